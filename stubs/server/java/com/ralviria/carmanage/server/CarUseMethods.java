// Stand-in for the fleet server: the GetInformation methods of the car-use, repair and overtime screens, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;
import static com.ralviria.carmanage.server.InfoMethods.result;

/**
 * Car-use, repair and overtime screens: approvers, applications, use forms, repair and overtime records.
 *
 * <p>An application (car use TemplateId 1, repair 2, overtime 3) is saved into "Bizs" with its
 * first step done by the applicant (10000, 10006, 10008) and the next step open for the chosen
 * approver (10001 the department leader, 10007 and 10009 the admin). Use forms are the records of
 * "ApplyInfos", keyed by the field names of the app's CarUseDetailBean. Answers: 100 done, 102
 * refused (unknown user, record, approver or car, or a required field empty).
 */
class CarUseMethods {

	static final String[] APPLY_INFO_FIELDS = { "groupid", "linkman", "Linkmanphone", "Usereasons", "Departuretime",
			"Returntime", "Vehicleroute", "Vehiclepersonnel", "Approvalopinion", "Driverid", "Driverphone",
			"Boardingreadings", "Alightreading", "Kilometernumber", "Passingbridges", "Parkingrate", "Cashrefuelingfee",
			"Realdeparturetime", "Realreturntime", "Remarks", "Signatureconfirmation" };
	static final String[] APPLY_INFO_TIMES = { "Departuretime", "Returntime", "Realdeparturetime", "Realreturntime" };

	private final FleetState state;

	CarUseMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("SelectApprover", this::selectApprover);
		methods.put("SaveBizDataOfCarNew", this::saveBizDataOfCarNew);
		methods.put("GetApplyInfoList", this::getApplyInfoList);
		methods.put("GetCarApplyInfoDetial", this::getCarApplyInfoDetial);
		methods.put("CarApplyInfoSubmit", this::carApplyInfoSubmit);
		methods.put("CarApplyInfoUpdate", this::carApplyInfoUpdate);
		methods.put("DelApplyInfo", this::delApplyInfo);
		methods.put("SaveCarMaintain", this::saveCarMaintain);
		methods.put("QueryCarMaintain", this::queryCarMaintain);
		methods.put("UpdateCarMaintain", this::updateCarMaintain);
		methods.put("SaveOverTime", this::saveOverTime);
		methods.put("QueryOverTime", this::queryOverTime);
		methods.put("UpdateOverTime", this::updateOverTime);
	}

	// ---- approvers ----

	/**
	 * Request: UserId, SelectType (a role: deptleader, admin, driver). Answer: Approvers
	 * [{UserId, UserName}], the users of the requester's company with that role (not the visitor),
	 * those of the requester's own department first.
	 */
	private JsonObject selectApprover(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String role = text(info, "SelectType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject candidate : state.list("Users")) {
			if (text(candidate, "CompanyId").equals(text(user, "CompanyId")) && role.equals(text(candidate, "RoleCode"))
					&& !"1".equals(text(candidate, "IsVisitor"))) {
				if (text(candidate, "DeptId").equals(text(user, "DeptId"))) {
					found.add(0, candidate);
				} else {
					found.add(candidate);
				}
			}
		}
		JsonArray approvers = new JsonArray();
		for (JsonObject candidate : found) {
			JsonObject approver = new JsonObject();
			approver.addProperty("UserId", text(candidate, "UserId"));
			approver.addProperty("UserName", text(candidate, "UserName"));
			approvers.add(approver);
		}
		JsonObject answer = result("100");
		answer.add("Approvers", approvers);
		return answer;
	}

	/** The approver a step goes to: a user of the applicant's company with that role, or null. */
	private JsonObject approver(JsonObject applicant, String userId, String role) {
		JsonObject processor = state.user(userId);
		if (processor == null || !text(processor, "CompanyId").equals(text(applicant, "CompanyId"))
				|| !role.equals(text(processor, "RoleCode")) || "1".equals(text(processor, "IsVisitor"))) {
			return null;
		}
		return processor;
	}

	// ---- applications (workflow) ----

	/**
	 * Car use. Request: ApplyId (the applicant), UserId (the car user, "" = the applicant),
	 * UserName, UserMobile, PreUseTime, PreReturnTime, StartPlace, ToPlace, PlaceType, UseReason,
	 * ImageName (the uploaded photos' names, comma-joined), BizType, TemplateId, Processor (the
	 * department leader who approves). The application is saved in progress, with the applicant's
	 * step 10000 done and the leader's approval 10001 open.
	 */
	private JsonObject saveBizDataOfCarNew(JsonObject info) {
		JsonObject applicant = state.user(text(info, "ApplyId"));
		if (applicant == null) {
			return result("110");
		}
		JsonObject leader = approver(applicant, text(info, "Processor"), "deptleader");
		if (leader == null || text(info, "PreUseTime").isEmpty() || text(info, "PreReturnTime").isEmpty()
				|| text(info, "StartPlace").isEmpty() || text(info, "ToPlace").isEmpty()
				|| text(info, "UseReason").isEmpty()) {
			return result("102");
		}
		JsonObject carUser = text(info, "UserId").isEmpty() ? applicant : state.user(text(info, "UserId"));
		if (carUser == null) {
			return result("102");
		}
		JsonObject dept = state.dept(text(applicant, "DeptId"));
		JsonObject biz = newBiz("B", "1", "1", "用车申请", applicant);
		biz.addProperty("UserID", text(carUser, "UserId"));
		biz.addProperty("UserName", text(info, "UserName"));
		biz.addProperty("UserMobile", text(info, "UserMobile"));
		biz.addProperty("DeptId", text(applicant, "DeptId"));
		biz.addProperty("DeptName", text(dept, "DeptNm"));
		for (String field : new String[] { "PlaceType", "StartPlace", "ToPlace", "PreUseTime", "PreReturnTime", "UseReason", "ImageName" }) {
			biz.addProperty(field, text(info, field));
		}
		for (String field : new String[] { "CARID", "CARNO", "DRIVERID", "DRIVERNAME", "DRIVERPHONE" }) {
			biz.addProperty(field, "");
		}
		addTask(biz, "10000", "提交申请", applicant, "1", "提交");
		addTask(biz, "10001", "派单领导审批", leader, "0", "");
		state.add("Bizs", biz);
		JsonObject answer = result("100");
		answer.addProperty("BizId", text(biz, "BizId"));
		return answer;
	}

	/** A new application in progress: BizId prefix + yyMMdd + a number, its ProcessId, applicant. */
	private JsonObject newBiz(String prefix, String templateId, String bizType, String typeName, JsonObject applicant) {
		String day = new SimpleDateFormat("yyMMdd").format(new Date());
		String bizId;
		int n = state.list("Bizs").size();
		do {
			n++;
			bizId = prefix + day + String.format("%03d", n);
		} while (state.find("Bizs", "BizId", bizId) != null || state.find("Bizs", "ProcessId", "P" + bizId.substring(1)) != null);
		JsonObject biz = new JsonObject();
		biz.addProperty("BizId", bizId);
		biz.addProperty("ProcessId", "P" + bizId.substring(1));
		biz.addProperty("TemplateId", templateId);
		biz.addProperty("BizType", bizType);
		biz.addProperty("BizTypeName", typeName);
		biz.addProperty("ProcessStatus", "1");
		biz.addProperty("Createdon", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		biz.addProperty("ApplyId", text(applicant, "UserId"));
		biz.addProperty("ApplyName", text(applicant, "UserName"));
		biz.addProperty("ApplyMobile", text(applicant, "Mobile"));
		biz.add("Tasks", new JsonArray());
		return biz;
	}

	/** Appends a workflow step; TaskIds are T + a number above every one in use. */
	private void addTask(JsonObject biz, String nodeId, String nodeName, JsonObject processor, String status, String comments) {
		int max = 0;
		for (JsonObject other : state.list("Bizs")) {
			for (JsonObject task : FleetState.tasks(other)) {
				max = Math.max(max, number(text(task, "TaskId")));
			}
		}
		for (JsonObject task : FleetState.tasks(biz)) {
			max = Math.max(max, number(text(task, "TaskId")));
		}
		JsonObject task = new JsonObject();
		task.addProperty("TaskId", String.format("T%04d", max + 1));
		task.addProperty("NodeId", nodeId);
		task.addProperty("NodeName", nodeName);
		task.addProperty("Processor", text(processor, "UserId"));
		task.addProperty("Status", status);
		task.addProperty("Result", status);
		task.addProperty("Comments", comments);
		task.addProperty("WfDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		biz.getAsJsonArray("Tasks").add(task);
	}

	private static int number(String id) {
		try {
			return Integer.parseInt(id.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An application of a template by BizId, or null. */
	private JsonObject biz(JsonObject info, String templateId) {
		JsonObject biz = state.find("Bizs", "BizId", text(info, "BizId"));
		return biz != null && templateId.equals(text(biz, "TemplateId")) ? biz : null;
	}

	// ---- repair (template 2) ----

	/**
	 * Repair apply. Request: DriverId, CompanyId, CarId, MTime, MContent, BizType, TemplateId,
	 * Processor (an admin). Saved with the driver's 10006 done and the admin's 10007 open.
	 */
	private JsonObject saveCarMaintain(JsonObject info) {
		JsonObject driver = state.user(text(info, "DriverId"));
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		JsonObject admin = driver == null ? null : approver(driver, text(info, "Processor"), "admin");
		if (admin == null || car == null || !text(car, "CompanyId").equals(text(driver, "CompanyId"))
				|| text(info, "MTime").isEmpty() || text(info, "MContent").isEmpty()) {
			return result("102");
		}
		JsonObject biz = newBiz("R", "2", "3", "车辆维修申请", driver);
		biz.addProperty("DriverId", text(driver, "UserId"));
		biz.addProperty("DriverName", text(driver, "UserName"));
		biz.addProperty("CarId", text(car, "CarId"));
		biz.addProperty("CarNo", text(car, "CarNo"));
		biz.addProperty("MTime", text(info, "MTime"));
		biz.addProperty("MContent", text(info, "MContent"));
		addTask(biz, "10006", "车辆送修申请", driver, "1", "提交");
		addTask(biz, "10007", "车辆申请送修派单校核", admin, "0", "");
		state.add("Bizs", biz);
		return result("100");
	}

	/** Request: BizId. Answer: DriverId, DriverName, CarId, CarNo, MTime, MContent. */
	private JsonObject queryCarMaintain(JsonObject info) {
		JsonObject biz = biz(info, "2");
		if (biz == null) {
			return result("102");
		}
		JsonObject answer = result("100");
		for (String field : new String[] { "BizId", "DriverId", "DriverName", "CarId", "CarNo", "MTime", "MContent" }) {
			answer.addProperty(field, text(biz, field));
		}
		return answer;
	}

	/** Request: BizId, CarId, MTime, MContent: the record takes them (the car from the company). */
	private JsonObject updateCarMaintain(JsonObject info) {
		JsonObject biz = biz(info, "2");
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (biz == null || !FleetState.inProgress(biz) || car == null || !text(car, "CompanyId").equals(state.companyOf(biz))
				|| text(info, "MTime").isEmpty() || text(info, "MContent").isEmpty()) {
			return result("102");
		}
		biz.addProperty("CarId", text(car, "CarId"));
		biz.addProperty("CarNo", text(car, "CarNo"));
		biz.addProperty("MTime", text(info, "MTime"));
		biz.addProperty("MContent", text(info, "MContent"));
		return result("100");
	}

	// ---- overtime (template 3) ----

	/**
	 * Overtime apply. Request: DriverId, OverType (0 weekday, 1 weekend, 2 holiday), OverTime
	 * (hours), OverDate, OverEndDate, BizType, TemplateId, Processor (an admin). Saved with the
	 * driver's 10008 done and the admin's 10009 open.
	 */
	private JsonObject saveOverTime(JsonObject info) {
		JsonObject driver = state.user(text(info, "DriverId"));
		JsonObject admin = driver == null ? null : approver(driver, text(info, "Processor"), "admin");
		if (admin == null || !validOvertime(info)) {
			return result("102");
		}
		JsonObject biz = newBiz("O", "3", "2", "加班申请", driver);
		biz.addProperty("DriverId", text(driver, "UserId"));
		biz.addProperty("DriverName", text(driver, "UserName"));
		for (String field : new String[] { "OverType", "OverDate", "OverEndDate", "OverTime" }) {
			biz.addProperty(field, text(info, field));
		}
		addTask(biz, "10008", "加班申请", driver, "1", "提交");
		addTask(biz, "10009", "加班审批", admin, "0", "");
		state.add("Bizs", biz);
		return result("100");
	}

	/** A type of 0-2, both times given and the end not before the begin. */
	private static boolean validOvertime(JsonObject info) {
		Date begin = parse(text(info, "OverDate"));
		Date end = parse(text(info, "OverEndDate"));
		return text(info, "OverType").matches("[012]") && begin != null && end != null && !end.before(begin)
				&& !text(info, "OverTime").isEmpty();
	}

	/** Request: BizId. Answer: DriverId, DriverName, OverType, OverDate, OverEndDate, OverTime. */
	private JsonObject queryOverTime(JsonObject info) {
		JsonObject biz = biz(info, "3");
		if (biz == null) {
			return result("102");
		}
		JsonObject answer = result("100");
		for (String field : new String[] { "BizId", "DriverId", "DriverName", "OverType", "OverDate", "OverEndDate", "OverTime" }) {
			answer.addProperty(field, text(biz, field));
		}
		return answer;
	}

	/** Request: BizId, OverType, OverDate, OverEndDate, OverTime: the record takes them. */
	private JsonObject updateOverTime(JsonObject info) {
		JsonObject biz = biz(info, "3");
		if (biz == null || !FleetState.inProgress(biz) || !validOvertime(info)) {
			return result("102");
		}
		for (String field : new String[] { "OverType", "OverDate", "OverEndDate", "OverTime" }) {
			biz.addProperty(field, text(info, field));
		}
		return result("100");
	}

	// ---- use forms (ApplyInfos) ----

	/**
	 * Request: UserId, CompanyId, BeginTime, EndTime (yyyy-MM-dd, both days included), PageIndex
	 * (from 0), PageSize. Answer: Tasks [{BizId, linkman, Usereasons, Departuretime}], the
	 * company's forms departing in the window, newest first; a driver sees only his own.
	 */
	private JsonObject getApplyInfoList(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String begin = text(info, "BeginTime");
		String end = text(info, "EndTime");
		boolean driver = "driver".equals(text(user, "RoleCode"));
		List<JsonObject> forms = new ArrayList<JsonObject>();
		for (JsonObject form : state.list("ApplyInfos")) {
			String day = text(form, "Departuretime").length() >= 10 ? text(form, "Departuretime").substring(0, 10) : "";
			if (text(form, "companyid").equals(text(user, "CompanyId")) && day.compareTo(begin) >= 0
					&& (end.isEmpty() || day.compareTo(end) <= 0)
					&& (!driver || text(form, "Driverid").equals(text(user, "UserId")))) {
				forms.add(form);
			}
		}
		forms.sort((a, b) -> text(b, "Departuretime").compareTo(text(a, "Departuretime")));
		int size = Math.max(1, number(text(info, "PageSize")));
		int from = number(text(info, "PageIndex")) * size;
		JsonArray tasks = new JsonArray();
		for (int i = from; i < forms.size() && i < from + size; i++) {
			JsonObject row = new JsonObject();
			for (String field : new String[] { "BizId", "linkman", "Usereasons" }) {
				row.addProperty(field, text(forms.get(i), field));
			}
			row.addProperty("Departuretime", shown(text(forms.get(i), "Departuretime")));
			tasks.add(row);
		}
		JsonObject answer = result("100");
		answer.add("Tasks", tasks);
		return answer;
	}

	/** Request: BizId. Answer: every field of the form, the department's name and the driver's. */
	private JsonObject getCarApplyInfoDetial(JsonObject info) {
		JsonObject form = state.find("ApplyInfos", "BizId", text(info, "BizId"));
		if (form == null) {
			return result("102");
		}
		JsonObject answer = result("100");
		answer.addProperty("BizId", text(form, "BizId"));
		for (String field : APPLY_INFO_FIELDS) {
			answer.addProperty(field, text(form, field));
		}
		for (String field : APPLY_INFO_TIMES) {
			answer.addProperty(field, shown(text(form, field)));
		}
		answer.addProperty("groupname", text(state.dept(text(form, "groupid")), "DeptNm"));
		answer.addProperty("Drivername", text(state.user(text(form, "Driverid")), "UserName"));
		return answer;
	}

	/** A new form: the fields of APPLY_INFO_FIELDS and companyid; the driver and department must exist. */
	private JsonObject carApplyInfoSubmit(JsonObject info) {
		JsonObject form = new JsonObject();
		int n = state.list("ApplyInfos").size();
		String bizId;
		do {
			n++;
			bizId = "A" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%03d", n);
		} while (state.find("ApplyInfos", "BizId", bizId) != null);
		form.addProperty("BizId", bizId);
		form.addProperty("companyid", text(info, "companyid"));
		if (!fill(form, info)) {
			return result("102");
		}
		state.add("ApplyInfos", form);
		JsonObject answer = result("100");
		answer.addProperty("BizId", bizId);
		return answer;
	}

	/** Request: BizId and the fields of a new form: the form takes them. */
	private JsonObject carApplyInfoUpdate(JsonObject info) {
		JsonObject form = state.find("ApplyInfos", "BizId", text(info, "BizId"));
		if (form == null || !text(form, "companyid").equals(text(info, "companyid"))) {
			return result("102");
		}
		JsonObject changed = form.deepCopy();
		if (!fill(changed, info)) {
			return result("102");
		}
		for (String field : changed.keySet()) {
			form.add(field, changed.get(field));
		}
		return result("100");
	}

	/** Copies a request's form fields into the form; false when the department or driver is not the company's. */
	private boolean fill(JsonObject form, JsonObject info) {
		JsonObject dept = state.dept(text(info, "groupid"));
		JsonObject driver = state.user(text(info, "Driverid"));
		String company = text(form, "companyid");
		if (dept == null || driver == null || !company.equals(text(dept, "CompanyId"))
				|| !company.equals(text(driver, "CompanyId"))) {
			return false;
		}
		for (String field : APPLY_INFO_FIELDS) {
			form.addProperty(field, text(info, field));
		}
		for (String field : APPLY_INFO_TIMES) {
			String time = text(info, field);
			form.addProperty(field, time.length() == 16 ? time + ":00" : time);
		}
		return true;
	}

	/** Request: BizId: the form is deleted. */
	private JsonObject delApplyInfo(JsonObject info) {
		JsonObject form = state.find("ApplyInfos", "BizId", text(info, "BizId"));
		if (form == null) {
			return result("102");
		}
		state.remove("ApplyInfos", form);
		return result("100");
	}

	/** A stored time (yyyy-MM-dd HH:mm:ss) as the screens' pickers write it: yyyy-MM-dd HH:mm. */
	private static String shown(String time) {
		return time.length() == 19 ? time.substring(0, 16) : time;
	}

	private static Date parse(String time) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				return new SimpleDateFormat(pattern).parse(time);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
