// Stand-in for the fleet server: the GetInformation methods of the car screens, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;
import static com.ralviria.carmanage.server.InfoMethods.result;

/** Car screens: car trees, car records, add and edit, bindings, availability, condition. */
class CarMethods {

	private final FleetState state;

	CarMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("QueryCarGroupTree", info -> carGroupTree(info, false));
		methods.put("QueryCarGroupTreeForUnbind", info -> carGroupTree(info, true));
		methods.put("QueryCarInfoByCarId", this::queryCarInfoByCarId);
		methods.put("AddCar", this::addCar);
		methods.put("UpdateCarInfo", this::updateCarInfo);
		methods.put("LoadCarChooseByPageList", this::loadCarChooseByPageList);
		methods.put("QueryVehicleCondition", this::queryVehicleCondition);
	}

	/**
	 * Request: CompanyId, UserId. Answer: ComId, ComNm and SubDepts, the company's departments
	 * [{DeptId, DeptNm, SubDepts: [{CarId, CarNo, keyId, ComesolarId, TermStatus, IsUnBind}]}] with
	 * the cars the user may see (FleetState.carsOfUser); admin and leader get every department,
	 * the others the departments of their cars; sub-departments (a department's SubDepts in the
	 * seed) sit in their department's SubDepts after its cars. ComId is "" when the user sees no car. With
	 * unboundOnly (QueryCarGroupTreeForUnbind) only the cars without a terminal, in the
	 * departments that have one.
	 */
	private JsonObject carGroupTree(JsonObject info, boolean unboundOnly) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null || !text(user, "CompanyId").equals(text(info, "CompanyId"))) {
			return result("110");
		}
		String role = text(user, "RoleCode");
		boolean wholeCompany = !unboundOnly && ("admin".equals(role) || "leader".equals(role));
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : state.carsOfUser(user)) {
			if (!unboundOnly || FleetState.isUnbound(car)) {
				cars.add(car);
			}
		}
		JsonObject company = state.company(text(user, "CompanyId"));
		JsonObject answer = result("100");
		answer.addProperty("ComId", cars.isEmpty() ? "" : text(company, "CompanyId"));
		answer.addProperty("ComNm", text(company, "ComNm"));
		JsonArray depts = new JsonArray();
		for (JsonObject dept : state.list("Depts")) {
			if (text(dept, "CompanyId").equals(text(company, "CompanyId"))) {
				depts.add(dept);
			}
		}
		depts = deptNodes(depts, cars, wholeCompany);
		answer.add("SubDepts", depts);
		return answer;
	}

	/** The tree nodes of departments (and their SubDepts): the cars in each, then its sub-departments. */
	private static JsonArray deptNodes(JsonArray depts, List<JsonObject> cars, boolean wholeCompany) {
		JsonArray nodes = new JsonArray();
		for (JsonElement e : depts) {
			JsonObject dept = e.getAsJsonObject();
			JsonArray children = new JsonArray();
			for (JsonObject car : cars) {
				if (text(car, "DeptId").equals(text(dept, "DeptId"))) {
					JsonObject node = new JsonObject();
					node.addProperty("CarId", text(car, "CarId"));
					node.addProperty("CarNo", text(car, "CarNo"));
					node.addProperty("keyId", text(car, "KeyId"));
					node.addProperty("ComesolarId", text(car, "Comesolarid"));
					node.addProperty("TermStatus", text(car, "TermStatus"));
					node.addProperty("IsUnBind", text(car, "IsUnBind"));
					children.add(node);
				}
			}
			if (dept.has("SubDepts")) {
				children.addAll(deptNodes(dept.getAsJsonArray("SubDepts"), cars, wholeCompany));
			}
			if (children.size() > 0 || wholeCompany) {
				JsonObject node = new JsonObject();
				node.addProperty("DeptId", text(dept, "DeptId"));
				node.addProperty("DeptNm", text(dept, "DeptNm"));
				node.add("SubDepts", children);
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Request: CarId. Answer: CarInfoList, the car's record (empty when there is no such car) with
	 * its model, series and brand from the model library, its department's name and the OBD
	 * install location of its model.
	 */
	private JsonObject queryCarInfoByCarId(JsonObject info) {
		JsonObject answer = result("100");
		JsonArray list = new JsonArray();
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car != null) {
			JsonObject model = state.find("CarModels", "modelId", text(car, "CarModelId"));
			JsonObject serial = model == null ? null : state.find("CarSerials", "serialId", text(model, "serialId"));
			JsonObject brand = serial == null ? null : state.find("CarBrands", "brandId", text(serial, "brandId"));
			JsonObject dept = state.dept(text(car, "DeptId"));
			JsonObject record = new JsonObject();
			record.addProperty("CarNo", text(car, "CarNo"));
			record.addProperty("BrandId", text(brand, "brandId"));
			record.addProperty("BrandName", text(brand, "brandName"));
			record.addProperty("SerialId", text(serial, "serialId"));
			record.addProperty("SerialName", text(serial, "serialName"));
			record.addProperty("ModelYear", text(model, "modelYear"));
			record.addProperty("ModelYears", text(serial, "modelYears"));
			record.addProperty("CarModelId", text(model, "modelId"));
			record.addProperty("ModelName", text(model, "modelName"));
			record.addProperty("GroupId", text(car, "DeptId"));
			record.addProperty("GroupName", text(dept, "DeptNm"));
			record.addProperty("BuyDate", text(car, "BuyDate"));
			record.addProperty("InsDate", text(car, "InsDate"));
			record.addProperty("EngineId", text(car, "EngineId"));
			record.addProperty("Vin", text(car, "Vin"));
			record.addProperty("KeyId", text(car, "KeyId"));
			record.addProperty("Comesolarid", text(car, "Comesolarid"));
			record.addProperty("OilCardNo", text(car, "OilCardNo"));
			record.addProperty("Location", model == null ? "" : text(car, "Location"));
			list.add(record);
		}
		answer.add("CarInfoList", list);
		return answer;
	}

	/**
	 * Request: CompanyId, CarNo, KeyId (terminal), Comesolarid (its SIM), GroupId, CarModelId ("0"
	 * none), EngineId, Vin, BuyDate, InsDate. A number of a car of the company that has no
	 * terminal binds the terminal to that car (the fields left empty keep its values); any other
	 * known number is refused. Answer: 100, or
	 * the first refusal of {@link #refusal}.
	 */
	private JsonObject addCar(JsonObject info) {
		String companyId = text(info, "CompanyId");
		JsonObject car = null;
		for (JsonObject c : state.list("Cars")) {
			if (text(c, "CarNo").equalsIgnoreCase(text(info, "CarNo").trim())) {
				if (!FleetState.isUnbound(c) || !text(c, "CompanyId").equals(companyId)) {
					return result("118");
				}
				car = c;
			}
		}
		String refused = refusal(info, car);
		if (refused != null) {
			return result(refused);
		}
		if (car == null) {
			car = new JsonObject();
			car.addProperty("CarId", nextCarId());
			car.addProperty("CompanyId", companyId);
			for (String field : new String[] { "TermStatus", "ObdSupport", "DriverId", "LastLatitude", "LastLongitude",
					"LastSpeed", "Direction", "EngineSpeed", "LastRecvtime", "OilCardNo", "Location" }) {
				car.addProperty(field, "");
			}
			car.addProperty("TermStatus", "0");
			car.addProperty("ObdSupport", "0");
			state.add("Cars", car);
		}
		car.addProperty("IsUnBind", "0");
		for (String field : new String[] { "EngineId", "Vin", "BuyDate", "InsDate" }) {
			if (text(info, field).isEmpty()) {
				info.addProperty(field, text(car, field));
			}
		}
		write(car, info);
		return result("100");
	}

	/**
	 * Request: CarId and the fields of AddCar plus OilCardNo. Answer: 100 with the car changed,
	 * 102 for an unknown car, 118 for the number of another car, or the refusal of
	 * {@link #refusal}.
	 */
	private JsonObject updateCarInfo(JsonObject info) {
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null || !text(car, "CompanyId").equals(text(info, "CompanyId"))) {
			return result("102");
		}
		for (JsonObject c : state.list("Cars")) {
			if (c != car && text(c, "CarNo").equalsIgnoreCase(text(info, "CarNo").trim())) {
				return result("118");
			}
		}
		String refused = refusal(info, car);
		if (refused != null) {
			return result(refused);
		}
		write(car, info);
		car.addProperty("OilCardNo", text(info, "OilCardNo"));
		return result("100");
	}

	/**
	 * Why a terminal and SIM cannot go on the car (null if they can): 115 the terminal is not in
	 * stock, 116 it is on another car, 119 the SIM is not registered, 120 the SIM is registered
	 * to another company, 117 the SIM is on another car.
	 */
	private String refusal(JsonObject info, JsonObject car) {
		String keyId = text(info, "KeyId");
		String sim = text(info, "Comesolarid");
		if (state.find("Terminals", "KeyId", keyId) == null) {
			return "115";
		}
		JsonObject holder = state.find("Cars", "KeyId", keyId);
		if (holder != null && holder != car) {
			return "116";
		}
		JsonObject registered = state.find("Sims", "Comesolarid", sim);
		if (registered == null) {
			return "119";
		}
		if (!text(registered, "CompanyId").equals(text(info, "CompanyId"))) {
			return "120";
		}
		holder = state.find("Cars", "Comesolarid", sim);
		if (holder != null && holder != car) {
			return "117";
		}
		return null;
	}

	private static void write(JsonObject car, JsonObject info) {
		car.addProperty("CarNo", text(info, "CarNo").trim());
		car.addProperty("KeyId", text(info, "KeyId"));
		car.addProperty("Comesolarid", text(info, "Comesolarid"));
		car.addProperty("DeptId", text(info, "GroupId"));
		car.addProperty("CarModelId", "0".equals(text(info, "CarModelId")) ? "" : text(info, "CarModelId"));
		car.addProperty("EngineId", text(info, "EngineId"));
		car.addProperty("Vin", text(info, "Vin"));
		car.addProperty("BuyDate", text(info, "BuyDate"));
		car.addProperty("InsDate", text(info, "InsDate"));
	}

	private String nextCarId() {
		int max = 0;
		for (JsonObject car : state.list("Cars")) {
			String id = text(car, "CarId");
			if (id.matches("CAR\\d+")) {
				max = Math.max(max, Integer.parseInt(id.substring(3)));
			}
		}
		return String.format(Locale.ROOT, "CAR%02d", max + 1);
	}

	/**
	 * Request: UserId, CompanyId, CarNo (part of the number, may be ""), PreUseTime and
	 * PreReturnTime (yyyy-MM-dd HH:mm), PageIndex (from 0), PageSize. Answer: dataList, the
	 * company's cars with a terminal, each IsUse "1" when the car is busy in the window (an
	 * application in progress holds it for an overlapping time, or a repair has it on a day of the
	 * window); totalRecordNum, pages and pageNo.
	 */
	private JsonObject loadCarChooseByPageList(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String start = minutes(text(info, "PreUseTime"));
		String end = minutes(text(info, "PreReturnTime"));
		String part = text(info, "CarNo").trim().toUpperCase(Locale.ROOT);
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : state.carsOfCompany(text(user, "CompanyId"))) {
			if (!FleetState.isUnbound(car) && text(car, "CarNo").toUpperCase(Locale.ROOT).contains(part)) {
				cars.add(car);
			}
		}
		int size = Math.max(1, intOf(text(info, "PageSize"), 10));
		int page = Math.max(0, intOf(text(info, "PageIndex"), 0));
		JsonArray rows = new JsonArray();
		for (int i = page * size; i < Math.min(cars.size(), (page + 1) * size); i++) {
			JsonObject car = cars.get(i);
			JsonObject dept = state.dept(text(car, "DeptId"));
			JsonObject row = new JsonObject();
			row.addProperty("CarId", text(car, "CarId"));
			row.addProperty("CarNo", text(car, "CarNo"));
			row.addProperty("TERMCOMPANY", text(state.company(text(car, "CompanyId")), "ComNm"));
			row.addProperty("key_id", text(car, "KeyId"));
			row.addProperty("COMESOLARID", text(car, "Comesolarid"));
			row.addProperty("GROUPNAME", text(dept, "DeptNm"));
			row.addProperty("last_speed", text(car, "LastSpeed"));
			row.addProperty("status", "1".equals(text(car, "TermStatus")) ? "在线" : "离线");
			row.addProperty("obd", text(car, "ObdSupport"));
			row.addProperty("ignition", intOf(text(car, "EngineSpeed"), 0) > 0 ? "1" : "0");
			row.addProperty("IsUse", inUse(car, start, end) ? "1" : "0");
			row.addProperty("locFlag", text(car, "LastLatitude").isEmpty() ? "0" : "1");
			rows.add(row);
		}
		JsonObject answer = result("100");
		answer.addProperty("totalRecordNum", String.valueOf(cars.size()));
		answer.addProperty("pages", (cars.size() + size - 1) / size);
		answer.addProperty("pageNo", page);
		answer.add("dataList", rows);
		return answer;
	}

	/** The rule of the dispatch check: {@link OrderMethods#carBusy}. */
	private boolean inUse(JsonObject car, String start, String end) {
		return new OrderMethods(state).carBusy(text(car, "CarId"), start, end, null);
	}

	/** A time as yyyy-MM-dd HH:mm, for comparing as text. */
	private static String minutes(String time) {
		return time.length() > 16 ? time.substring(0, 16) : time;
	}

	private static int intOf(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * Request: CarId. Answer: Data, the car's totals [{CarNo, TotalMile, TotalOil, TotalOilAvg
	 * (L/100km), TotalTime (hours), TAvgSpeed (km/h), TQuickStart, TQuickStop, TSharpTurn}], empty
	 * when the car has none.
	 */
	private JsonObject queryVehicleCondition(JsonObject info) {
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		JsonObject totals = car == null ? null : state.find("VehicleConditions", "CarId", text(car, "CarId"));
		JsonArray data = new JsonArray();
		if (totals != null) {
			double mile = Double.parseDouble(text(totals, "TotalMile"));
			double oil = Double.parseDouble(text(totals, "TotalOil"));
			double time = Double.parseDouble(text(totals, "TotalTime"));
			JsonObject row = new JsonObject();
			row.addProperty("CarNo", text(car, "CarNo"));
			row.addProperty("TotalMile", text(totals, "TotalMile"));
			row.addProperty("TotalOil", text(totals, "TotalOil"));
			row.addProperty("TotalOilAvg", String.format(Locale.ROOT, "%.1f", mile > 0 ? oil * 100 / mile : 0));
			row.addProperty("TotalTime", text(totals, "TotalTime"));
			row.addProperty("TAvgSpeed", String.format(Locale.ROOT, "%.1f", time > 0 ? mile / time : 0));
			row.addProperty("TQuickStart", text(totals, "TQuickStart"));
			row.addProperty("TQuickStop", text(totals, "TQuickStop"));
			row.addProperty("TSharpTurn", text(totals, "TSharpTurn"));
			data.add(row);
		}
		JsonObject answer = result("100");
		answer.add("Data", data);
		return answer;
	}
}
