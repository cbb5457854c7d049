// Stand-in for the fleet server: the GetInformation methods of the car-use order workflow (O1-O8), each computed from the state.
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

	// ---- applications ----

	/**
	 * Request: BizId. Answer: the application's fields (BizDataOfCar's keys), with ISOBD "1" when
	 * its car has an OBD terminal; 102 when there is no such application.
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
			JsonObject car = state.find("Cars", "CarId", text(biz, "CARID"));
			answer.addProperty("ISOBD", car != null && "1".equals(text(car, "ObdSupport")) ? "1" : "0");
			return answer;
		}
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
