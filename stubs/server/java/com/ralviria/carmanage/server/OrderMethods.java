// Stand-in for the fleet server: the GetInformation methods of the car-use order workflow, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;
import static com.ralviria.carmanage.server.InfoMethods.result;

/**
 * The car-use order workflow: task lists, history, task steps, free cars, trips for the end of a task.
 *
 * <p>The steps of each template (TemplateId), in order: 1 car use 10000 apply (also "returned",
 * to resubmit), 10001 dept leader approval, 10002 admin assigns car and driver, 10003 driver
 * starts, 10004 driver ends, 10005 applicant evaluates; 2 repair 10006 apply, 10007 admin
 * approval; 3 overtime 10008 apply, 10009 admin approval. CompleteTask closes the open task and:
 * pass opens the next step for the Processor sent (after the last step the application is done);
 * back opens the step before for the Processor sent, or, when none is sent or it is the acting
 * user, for whoever did that step; withdraw cancels the application.
 */
class OrderMethods {

	private static final List<List<String>> STEPS = Arrays.asList(
			Arrays.asList("10000", "10001", "10002", "10003", "10004", "10005"),
			Arrays.asList("10006", "10007"),
			Arrays.asList("10008", "10009"));

	private final FleetState state;

	OrderMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("GetTaskList", this::getTaskList);
		methods.put("CompleteTask", this::completeTask);
		methods.put("CancleTask", this::cancleTask);
		methods.put("QueryBizDataOfCar", this::queryBizDataOfCar);
		methods.put("QueryBizDataOfCarInfo", this::queryBizDataOfCarInfo);
		methods.put("QueryHisTask", this::queryHisTask);
		methods.put("HasFreeCar", this::hasFreeCar);
		methods.put("QueryCarListByBizId", this::queryCarListByBizId);
		methods.put("UpdateBizDataOfCar", this::updateBizDataOfCar);
		methods.put("UpdateBizCarAndDriverDataOfCar", this::updateBizCarAndDriverDataOfCar);
		methods.put("QueryCarApplyTrace", this::queryCarApplyTrace);
		methods.put("SaveBizCarTrace", this::saveBizCarTrace);
	}

	// ---- task lists ----

	/**
	 * Request: UserId, Status (0 to-do, 1 in progress, 2 done, 3 cancelled), PageNum (from 0) and
	 * PageSize (all rows when absent). Answer: Tasks, newest first; a to-do row carries its open
	 * task (TaskId, NodeId, Status "0").
	 */
	private JsonObject getTaskList(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String status = text(info, "Status");
		List<JsonObject> bizs;
		synchronized (state) {
			if ("0".equals(status)) {
				bizs = state.toDo(user);
			} else if ("1".equals(status)) {
				bizs = state.doing(user);
			} else if ("2".equals(status) || "3".equals(status)) {
				bizs = ended(user, status);
			} else {
				return result("102");
			}
		}
		bizs.sort(Comparator.comparing((JsonObject biz) -> text(biz, "Createdon")).reversed());
		int from = 0;
		int to = bizs.size();
		if (!text(info, "PageSize").isEmpty()) {
			int size = Integer.parseInt(text(info, "PageSize"));
			from = Math.min(bizs.size(), Integer.parseInt("0" + text(info, "PageNum")) * size);
			to = Math.min(bizs.size(), from + size);
		}
		JsonArray rows = new JsonArray();
		for (JsonObject biz : bizs.subList(from, to)) {
			JsonObject row = new JsonObject();
			for (String field : new String[] { "BizId", "ProcessId", "TemplateId", "BizTypeName", "Createdon", "StartPlace", "ToPlace" }) {
				row.addProperty(field, text(biz, field));
			}
			JsonObject task = FleetState.openTaskFor(biz, text(user, "UserId"));
			if ("0".equals(status) && task != null) {
				row.addProperty("TaskId", text(task, "TaskId"));
				row.addProperty("NodeId", text(task, "NodeId"));
			}
			row.addProperty("Status", status);
			rows.add(row);
		}
		JsonObject answer = result("100");
		answer.add("Tasks", rows);
		return answer;
	}

	/**
	 * The done (ProcessStatus "2") or cancelled ("3") applications that involve the user; for the
	 * observer role "leader", all of its company.
	 */
	private List<JsonObject> ended(JsonObject user, String processStatus) {
		String userId = text(user, "UserId");
		boolean observer = "leader".equals(text(user, "RoleCode"));
		List<JsonObject> bizs = new ArrayList<JsonObject>();
		for (JsonObject biz : state.list("Bizs")) {
			if (!processStatus.equals(text(biz, "ProcessStatus"))) {
				continue;
			}
			if (observer ? text(user, "CompanyId").equals(state.companyOf(biz)) : FleetState.involves(biz, userId)) {
				bizs.add(biz);
			}
		}
		return bizs;
	}

	// ---- workflow steps ----

	/**
	 * Request: CompleteType (pass, back, withdraw), ProcessId, TaskId, Processor, Comments. Answer:
	 * 100; 104 when the task is already done; 102 when there is no such task or step.
	 */
	private JsonObject completeTask(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "ProcessId", text(info, "ProcessId"));
			JsonObject task = null;
			for (JsonObject t : biz == null ? new ArrayList<JsonObject>() : FleetState.tasks(biz)) {
				if (text(t, "TaskId").equals(text(info, "TaskId"))) {
					task = t;
				}
			}
			if (task == null) {
				return result("102");
			}
			if (!"0".equals(text(task, "Status")) || !FleetState.inProgress(biz)) {
				return result("104");
			}
			String type = text(info, "CompleteType");
			List<String> steps = steps(biz);
			int at = steps.indexOf(text(task, "NodeId"));
			if (at < 0 || !Arrays.asList("pass", "back", "withdraw").contains(type)) {
				return result("102");
			}
			String actor = text(task, "Processor");
			task.addProperty("Status", "1");
			task.addProperty("Result", "pass".equals(type) ? "1" : "back".equals(type) ? "2" : "3");
			task.addProperty("Comments", text(info, "Comments"));
			task.addProperty("WfDate", now("yyyyMMddHHmmss"));
			String processor = text(info, "Processor");
			if ("withdraw".equals(type)) {
				biz.addProperty("ProcessStatus", "3");
			} else if ("pass".equals(type) && at == steps.size() - 1) {
				biz.addProperty("ProcessStatus", "2");
			} else if ("pass".equals(type)) {
				openTask(biz, steps.get(at + 1), processor.isEmpty() ? lastProcessor(biz, steps.get(at + 1)) : processor);
			} else {
				String node = steps.get(Math.max(0, at - 1));
				openTask(biz, node, processor.isEmpty() || processor.equals(actor) ? lastProcessor(biz, node) : processor);
			}
			return result("100");
		}
	}

	/** Request: BizId, ProcessId, UserId. Cancels an application in progress: 100, else 102. */
	private JsonObject cancleTask(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null || !FleetState.inProgress(biz)) {
				return result("102");
			}
			for (JsonObject task : FleetState.tasks(biz)) {
				if ("0".equals(text(task, "Status"))) {
					task.addProperty("Status", "1");
					task.addProperty("Result", "3");
					task.addProperty("Comments", "取消");
					task.addProperty("WfDate", now("yyyyMMddHHmmss"));
				}
			}
			biz.addProperty("ProcessStatus", "3");
			return result("100");
		}
	}

	private static List<String> steps(JsonObject biz) {
		String template = text(biz, "TemplateId");
		return STEPS.get("2".equals(template) ? 1 : "3".equals(template) ? 2 : 0);
	}

	/** Who did a step last; for a step never done, the applicant. */
	private static String lastProcessor(JsonObject biz, String node) {
		String processor = text(biz, "ApplyId");
		for (JsonObject task : FleetState.tasks(biz)) {
			if (node.equals(text(task, "NodeId")) && "1".equals(text(task, "Status"))) {
				processor = text(task, "Processor");
			}
		}
		return processor;
	}

	private static final String[][] NODE_NAMES = {
			{ "10000", "被退回申请" }, { "10001", "派单领导审批" }, { "10002", "车队填写车辆信息" }, { "10003", "司机出车" },
			{ "10004", "司机还车" }, { "10005", "车辆申请派单校核" }, { "10006", "车辆送修申请" }, { "10007", "车辆申请送修派单校核" },
			{ "10008", "加班申请" }, { "10009", "加班审批" } };

	private void openTask(JsonObject biz, String node, String processor) {
		int max = 0;
		for (JsonObject record : state.list("Bizs")) {
			for (JsonObject task : FleetState.tasks(record)) {
				max = Math.max(max, Integer.parseInt("0" + text(task, "TaskId").replaceAll("\\D", "")));
			}
		}
		JsonObject task = new JsonObject();
		task.addProperty("TaskId", String.format("T%04d", max + 1));
		task.addProperty("NodeId", node);
		for (String[] name : NODE_NAMES) {
			if (name[0].equals(node)) {
				task.addProperty("NodeName", name[1]);
			}
		}
		task.addProperty("Processor", processor);
		task.addProperty("Status", "0");
		task.addProperty("Result", "0");
		task.addProperty("Comments", "");
		task.addProperty("WfDate", now("yyyyMMddHHmmss"));
		biz.getAsJsonArray("Tasks").add(task);
	}

	/**
	 * Request: ProcessId. Answer: Tasks, the application's steps in order (NodeName, UserName and
	 * DeptName of the processor, Result "0" not yet done, WfDate, Comments); 102 when unknown.
	 */
	private JsonObject queryHisTask(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "ProcessId", text(info, "ProcessId"));
			if (biz == null) {
				return result("102");
			}
			JsonArray rows = new JsonArray();
			for (JsonObject task : FleetState.tasks(biz)) {
				JsonObject user = state.user(text(task, "Processor"));
				JsonObject dept = state.dept(text(user, "DeptId"));
				JsonObject row = new JsonObject();
				row.addProperty("NodeName", text(task, "NodeName"));
				row.addProperty("UserName", text(user, "UserName"));
				row.addProperty("DeptName", text(dept, "DeptNm"));
				row.addProperty("Result", text(task, "Result"));
				row.addProperty("WfDate", text(task, "WfDate"));
				row.addProperty("Comments", text(task, "Comments"));
				rows.add(row);
			}
			JsonObject answer = result("100");
			answer.add("Tasks", rows);
			return answer;
		}
	}

	// ---- applications ----

	private static final String[] BIZ_FIELDS = { "CARID", "DeptId", "DeptName", "CARNO", "DRIVERNAME", "DRIVERID", "PlaceType",
			"StartPlace", "ToPlace", "PreUseTime", "PreReturnTime", "RealUseTime", "UseEndTime", "UseReason", "CHARGE", "MILEAGE",
			"FACEGRADE", "SERVICEGRADE", "WORKGRAD", "MAINTAINGRADE", "TOTALGRADE", "UserID", "UserName", "UserMobile", "ApplyId",
			"ApplyName", "ApplyMobile", "DRIVERPHONE", "ImageName", "Estimate", "Estimaterule" };

	/**
	 * Request: BizId. Answer: the application's fields (BizDataOfCar's keys, "" when not yet
	 * set; PreUseTime and PreReturnTime as yyyy-MM-dd HH:mm), with ISOBD "1" when its car has an
	 * OBD terminal; 102 when there is no such application.
	 */
	private JsonObject queryBizDataOfCar(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return result("102");
			}
			JsonObject answer = result("100");
			for (Map.Entry<String, JsonElement> field : biz.entrySet()) {
				if (!"Tasks".equals(field.getKey())) {
					answer.add(field.getKey(), field.getValue().deepCopy());
				}
			}
			for (String field : BIZ_FIELDS) {
				answer.addProperty(field, text(biz, field));
			}
			// the screens take the application's window in minutes (the return screen adds ":00")
			for (String field : new String[] { "PreUseTime", "PreReturnTime" }) {
				String time = text(biz, field);
				answer.addProperty(field, time.length() > 16 ? time.substring(0, 16) : time);
			}
			JsonObject car = state.find("Cars", "CarId", text(biz, "CARID"));
			answer.addProperty("ISOBD", car != null && "1".equals(text(car, "ObdSupport")) ? "1" : "0");
			return answer;
		}
	}

	/**
	 * Request: BizId, UserId. Answer: as QueryBizDataOfCar, with IsEvaluate "true" (the evaluation
	 * asks for a text and a rating) and Cancle "1" when the user is the applicant and may still
	 * cancel: the application is in progress and its car has not left yet.
	 */
	private JsonObject queryBizDataOfCarInfo(JsonObject info) {
		JsonObject answer = queryBizDataOfCar(info);
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return answer;
			}
			boolean cancel = FleetState.inProgress(biz) && text(info, "UserId").equals(text(biz, "ApplyId"));
			for (JsonObject task : FleetState.tasks(biz)) {
				if ("10003".equals(text(task, "NodeId")) && "1".equals(text(task, "Status")) && "1".equals(text(task, "Result"))) {
					cancel = false;
				}
			}
			answer.addProperty("IsEvaluate", "true");
			answer.addProperty("Cancle", cancel ? "1" : "0");
			return answer;
		}
	}

	/** Request: CompanyId, PreUseTime, PreReturnTime. Answer: 100 when one of the company's cars is free then, else 103. */
	private JsonObject hasFreeCar(JsonObject info) {
		synchronized (state) {
			for (JsonObject car : state.carsOfCompany(text(info, "CompanyId"))) {
				if (!carBusy(text(car, "CarId"), text(info, "PreUseTime"), text(info, "PreReturnTime"), null)) {
					return result("100");
				}
			}
			return result("103");
		}
	}

	/** Request: BizId. Answer: Cars (CarId, CarNo), the cars of the applicant's company; 102 when unknown. */
	private JsonObject queryCarListByBizId(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return result("102");
			}
			JsonArray cars = new JsonArray();
			for (JsonObject car : state.carsOfCompany(state.companyOf(biz))) {
				JsonObject row = new JsonObject();
				row.addProperty("CarId", text(car, "CarId"));
				row.addProperty("CarNo", text(car, "CarNo"));
				cars.add(row);
			}
			JsonObject answer = result("100");
			answer.add("Cars", cars);
			return answer;
		}
	}

	/** The request keys of UpdateBizDataOfCar and the fields they set. */
	private static final String[][] UPDATES = { { "CarId", "CARID" }, { "CarNo", "CARNO" }, { "DriverId", "DRIVERID" },
			{ "DriverName", "DRIVERNAME" }, { "RealUseTime", "RealUseTime" }, { "UseEndTime", "UseEndTime" },
			{ "Mileage", "MILEAGE" }, { "ServiceGrade", "SERVICEGRADE" }, { "FaceGrade", "FACEGRADE" }, { "WorkGrad", "WORKGRAD" },
			{ "MaintainGrade", "MAINTAINGRADE" }, { "Estimate", "Estimate" }, { "PreUseTime", "PreUseTime" },
			{ "PreReturnTime", "PreReturnTime" }, { "StartPlace", "StartPlace" }, { "ToPlace", "ToPlace" },
			{ "PlaceType", "PlaceType" }, { "UseReason", "UseReason" }, { "UserName", "UserName" }, { "ImageName", "ImageName" },
			{ "UserMobile", "UserMobile" } };

	/**
	 * Request: BizId and the fields to change (car and driver, trip times and mileage, grades and
	 * evaluation, or the application's own fields). Answer: 100; 103 when the application's car
	 * would be busy in its time window then (nothing changes); 102 when unknown.
	 */
	private JsonObject updateBizDataOfCar(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return result("102");
			}
			JsonObject changed = biz.deepCopy();
			for (String[] update : UPDATES) {
				if (info.has(update[0])) {
					changed.addProperty(update[1], text(info, update[0]));
				}
			}
			if (!text(changed, "CARID").isEmpty()
					&& carBusy(text(changed, "CARID"), text(changed, "PreUseTime"), text(changed, "PreReturnTime"), biz)) {
				return result("103");
			}
			for (String[] update : UPDATES) {
				if (info.has(update[0])) {
					biz.addProperty(update[1], text(info, update[0]));
				}
			}
			// the application keeps its times in one form whatever the screen sent (trips come as
			// yyyy/MM/dd HH:mm:ss, pickers give no seconds)
			for (String[] field : new String[][] { { "RealUseTime", "yyyy-MM-dd HH:mm" }, { "UseEndTime", "yyyy-MM-dd HH:mm" },
					{ "PreUseTime", "yyyy-MM-dd HH:mm:ss" }, { "PreReturnTime", "yyyy-MM-dd HH:mm:ss" } }) {
				if (info.has(field[0]) && time(text(info, field[0])) >= 0) {
					biz.addProperty(field[0], new SimpleDateFormat(field[1]).format(new Date(time(text(info, field[0])))));
				}
			}
			if (info.has("DriverId")) {
				biz.addProperty("DRIVERPHONE", text(state.user(text(info, "DriverId")), "Mobile"));
			}
			if (info.has("ServiceGrade")) {
				int total = 0;
				for (String grade : new String[] { "SERVICEGRADE", "FACEGRADE", "WORKGRAD", "MAINTAINGRADE" }) {
					total += Math.round(Float.parseFloat("0" + text(biz, grade)));
				}
				biz.addProperty("TOTALGRADE", String.valueOf(total));
			}
			return result("100");
		}
	}

	/**
	 * The admin's re-assignment. Request: BizId, PreUseTime, PreReturnTime, CarId, CarNo, DriverId,
	 * DriverName. Answer: 100, and the driver's open step (start or end) passes to the new driver;
	 * 103 when the car is busy then; 1031 when the driver is; 102 when unknown.
	 */
	private JsonObject updateBizCarAndDriverDataOfCar(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return result("102");
			}
			String from = text(info, "PreUseTime");
			String to = text(info, "PreReturnTime");
			if (carBusy(text(info, "CarId"), from, to, biz)) {
				return result("103");
			}
			for (JsonObject other : state.list("Bizs")) {
				if (other != biz && FleetState.inProgress(other) && text(info, "DriverId").equals(text(other, "DRIVERID"))
						&& overlaps(text(other, "PreUseTime"), text(other, "PreReturnTime"), from, to)) {
					return result("1031");
				}
			}
			for (String[] update : new String[][] { { "CarId", "CARID" }, { "CarNo", "CARNO" }, { "DriverId", "DRIVERID" },
					{ "DriverName", "DRIVERNAME" } }) {
				biz.addProperty(update[1], text(info, update[0]));
			}
			biz.addProperty("DRIVERPHONE", text(state.user(text(info, "DriverId")), "Mobile"));
			for (JsonObject task : FleetState.tasks(biz)) {
				if ("0".equals(text(task, "Status")) && Arrays.asList("10003", "10004").contains(text(task, "NodeId"))) {
					task.addProperty("Processor", text(info, "DriverId"));
				}
			}
			return result("100");
		}
	}

	/**
	 * Whether a car is taken between two times by an application other than the one given: a car-use
	 * application in progress holding it in an overlapping window, or a repair application (in
	 * progress or approved) for it on a day of the window.
	 */
	boolean carBusy(String carId, String from, String to, JsonObject except) {
		for (JsonObject biz : state.list("Bizs")) {
			if (biz == except) {
				continue;
			}
			String template = text(biz, "TemplateId");
			if ("2".equals(template) && carId.equals(text(biz, "CarId")) && !"3".equals(text(biz, "ProcessStatus"))) {
				long day = time(text(biz, "MTime"));
				if (day >= 0 && overlaps(day, day + 24L * 3600 * 1000, time(from), time(to))) {
					return true;
				}
			} else if (!"2".equals(template) && !"3".equals(template) && FleetState.inProgress(biz)
					&& carId.equals(text(biz, "CARID"))
					&& overlaps(text(biz, "PreUseTime"), text(biz, "PreReturnTime"), from, to)) {
				return true;
			}
		}
		return false;
	}

	private static boolean overlaps(String from1, String to1, String from2, String to2) {
		return overlaps(time(from1), time(to1), time(from2), time(to2));
	}

	private static boolean overlaps(long from1, long to1, long from2, long to2) {
		return from1 >= 0 && to1 >= 0 && from2 >= 0 && to2 >= 0 && from1 < to2 && from2 < to1;
	}

	// ---- the trips that end a task ----

	/**
	 * Request: BizId, CarId, PageNum (from 1), PageSize. Answer: CarTrace, the trips of the car's terminal
	 * (the Trips list) that begin on the days of the application's window, in time order, one page;
	 * ResultCount, all of them.
	 */
	private JsonObject queryCarApplyTrace(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null) {
				return result("102");
			}
			List<JsonObject> trips = tripsOf(biz, text(info, "CarId"));
			int size = Integer.parseInt("0" + text(info, "PageSize"));
			int from = Math.min(trips.size(), Math.max(0, Integer.parseInt("0" + text(info, "PageNum")) - 1) * size);
			JsonArray rows = new JsonArray();
			for (JsonObject trip : trips.subList(from, size == 0 ? trips.size() : Math.min(trips.size(), from + size))) {
				JsonObject row = trip.deepCopy();
				row.remove("KeyId");
				rows.add(row);
			}
			JsonObject answer = result("100");
			answer.addProperty("CarId", text(info, "CarId"));
			answer.addProperty("ResultCount", String.valueOf(trips.size()));
			answer.add("CarTrace", rows);
			return answer;
		}
	}

	/**
	 * Request: BizId, CarId, SysTime (the chosen trips, comma-separated). Links the trips to the
	 * application: 100; 102 when none is given or one is not a trip of the car in its window.
	 */
	private JsonObject saveBizCarTrace(JsonObject info) {
		synchronized (state) {
			JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
			if (biz == null || text(info, "SysTime").isEmpty()) {
				return result("102");
			}
			List<String> known = new ArrayList<String>();
			for (JsonObject trip : tripsOf(biz, text(info, "CarId"))) {
				known.add(text(trip, "SysTime"));
			}
			if (!known.containsAll(Arrays.asList(text(info, "SysTime").split(",")))) {
				return result("102");
			}
			biz.addProperty("TraceSysTime", text(info, "SysTime"));
			return result("100");
		}
	}

	private List<JsonObject> tripsOf(JsonObject biz, String carId) {
		long from = time(text(biz, "PreUseTime").split(" ")[0]);
		long to = time(text(biz, "PreReturnTime").split(" ")[0]) + 24L * 3600 * 1000;
		String keyId = text(state.find("Cars", "CarId", carId), "KeyId");
		List<JsonObject> trips = new ArrayList<JsonObject>();
		for (JsonObject trip : state.list("Trips")) {
			long begin = time(text(trip, "BeginTime"));
			if (!keyId.isEmpty() && keyId.equals(text(trip, "KeyId")) && begin >= from && begin < to) {
				trips.add(trip);
			}
		}
		trips.sort(Comparator.comparing((JsonObject trip) -> time(text(trip, "BeginTime"))));
		return trips;
	}

	// ---- time ----

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A time of the app's forms (yyyy-MM-dd HH:mm[:ss], yyyy/MM/dd ..., or a day) in ms; -1 when unreadable. */
	static long time(String text) {
		String t = text.trim().replace('/', '-');
		for (String pattern : new String[] { "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(t).getTime();
			} catch (ParseException e) {
				// the next pattern
			}
		}
		return -1;
	}
}
