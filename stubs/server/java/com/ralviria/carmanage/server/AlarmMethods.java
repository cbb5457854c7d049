// Stand-in for the fleet server: the GetInformation methods of the alarm and statistics screens, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralviria.domain.MsgAlarminfoDomainNew;
import com.ralviria.domain.MsgAlarminfoDomainNewList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;

/** Alarm and statistics screens: monthly reports by company, department, car and driver; oil, mileage and time. */
class AlarmMethods {

	/** The alarm codes of the fire (ignition 300, flameout 301) and fence (in 220, out 221) lists. */
	static final List<String> FIRE = Arrays.asList("300", "301");
	static final List<String> FENCE = Arrays.asList("220", "221");

	private final FleetState state;

	AlarmMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("ReportAnalysisByGroup", this::reportAnalysisByGroup);
		methods.put("QueryCarOilCardConsDetail", this::queryCarOilCardConsDetail);
		methods.put("ReportAnalysisByDept", this::reportAnalysisByDept);
		methods.put("ReportAnalysisByDriver", this::reportAnalysisByDriver);
		methods.put("ReportAnalysisGroupAll", this::reportAnalysisGroupAll);
	}

	// ---- monthly statistics ----
	//
	// Sources: "CarDays" (per car and day: Date yyyy-MM-dd, DriverId, Mile km, Oil L, Seconds driven
	// and the driving events QuickStart, QuickStop, SharpTurn, HighSpeed, LongIdle, SpeedNotEqual),
	// "Alarms" (overspeed 0, fence 220/221, interrupt 7, in the month), "Bizs" (a car use counts in
	// the month of its RealUseTime, with MILEAGE and CHARGE; repairs TemplateId 2 by MTime;
	// overtime TemplateId 3 by OverDate, OverType 0 workday, 1 weekend, 2 holiday, OverTime hours)
	// and "OilCardRecords". Month is yyyyMM. The reference fuel cost is the oil times OIL_PRICE.

	static final double OIL_PRICE = 7.85;

	private static final DecimalFormat NUMBER = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

	private static String number(double value) {
		return NUMBER.format(value);
	}

	/** yyyyMM as the prefix yyyy-MM of the dates in the state. */
	private static String monthPrefix(JsonObject info) {
		String month = text(info, "Month");
		return month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
	}

	private static boolean inMonth(String date, String prefix) {
		return date.replace('/', '-').startsWith(prefix);
	}

	private List<JsonObject> carDays(Collection<String> carIds, String prefix) {
		List<JsonObject> days = new ArrayList<JsonObject>();
		for (JsonObject day : state.list("CarDays")) {
			if (carIds.contains(text(day, "CarId")) && inMonth(text(day, "Date"), prefix)) {
				days.add(day);
			}
		}
		return days;
	}

	private static double sum(List<JsonObject> records, String field) {
		double total = 0;
		for (JsonObject record : records) {
			String value = text(record, field);
			total += value.isEmpty() ? 0 : Double.parseDouble(value);
		}
		return total;
	}

	private int alarmCount(Collection<String> carIds, String prefix, List<String> codes) {
		int count = 0;
		for (JsonObject alarm : state.list("Alarms")) {
			if (carIds.contains(text(alarm, "CarId")) && codes.contains(text(alarm, "AlarmType"))
					&& inMonth(text(alarm, "AlarmDate"), prefix)) {
				count++;
			}
		}
		return count;
	}

	private int repairCount(Collection<String> carIds, String prefix) {
		int count = 0;
		for (JsonObject biz : state.list("Bizs")) {
			if ("2".equals(text(biz, "TemplateId")) && carIds.contains(text(biz, "CarId"))
					&& inMonth(text(biz, "MTime"), prefix)) {
				count++;
			}
		}
		return count;
	}

	private static List<String> ids(List<JsonObject> cars) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject car : cars) {
			ids.add(text(car, "CarId"));
		}
		return ids;
	}

	/** The figures of ReportAnalysisByGroup for a set of cars. */
	private JsonObject figures(List<String> carIds, String prefix) {
		List<JsonObject> days = carDays(carIds, prefix);
		double oil = sum(days, "Oil");
		double mile = sum(days, "Mile");
		double seconds = sum(days, "Seconds");
		JsonObject row = new JsonObject();
		row.addProperty("TotalOil", number(oil));
		row.addProperty("OilAverage", number(mile == 0 ? 0 : oil * 100 / mile));
		row.addProperty("TotalMileage", number(mile));
		row.addProperty("TotalTime", number(seconds / 3600));
		row.addProperty("OverSpeedNum", String.valueOf(alarmCount(carIds, prefix, Collections.singletonList("0"))));
		row.addProperty("MatainNum", String.valueOf(repairCount(carIds, prefix)));
		row.addProperty("TroubleNum", "0");
		row.addProperty("CrossNum", String.valueOf(alarmCount(carIds, prefix, FENCE)));
		row.addProperty("PullNum", String.valueOf(alarmCount(carIds, prefix, Collections.singletonList("7"))));
		row.addProperty("LongIdleNo", number(sum(days, "LongIdle")));
		row.addProperty("SpeedAverage", number(seconds == 0 ? 0 : mile * 3600 / seconds));
		row.addProperty("OilCharge", number(oil * OIL_PRICE));
		return row;
	}

	/**
	 * Request: CompanyId, GroupId (a department) or CarId, Month. Answer: for the company, Company
	 * (its totals) and GroupList (each department); for a department, CurrGroup (its totals, with
	 * GroupName) and CarList (its cars); for a car, CarList with that car. 110 for an unknown target.
	 */
	private JsonObject reportAnalysisByGroup(JsonObject info) {
		String prefix = monthPrefix(info);
		String companyId = text(info, "CompanyId");
		JsonObject answer = InfoMethods.result("100");
		if (!text(info, "CarId").isEmpty()) {
			JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
			if (car == null || !companyId.equals(text(car, "CompanyId"))) {
				return InfoMethods.result("110");
			}
			JsonArray cars = new JsonArray();
			cars.add(carRow(car, prefix));
			answer.add("CarList", cars);
		} else if (!text(info, "GroupId").isEmpty()) {
			JsonObject dept = state.dept(text(info, "GroupId"));
			if (dept == null || !companyId.equals(text(dept, "CompanyId"))) {
				return InfoMethods.result("110");
			}
			List<JsonObject> deptCars = state.carsOfDept(text(dept, "DeptId"));
			JsonObject group = figures(ids(deptCars), prefix);
			group.addProperty("GroupId", text(dept, "DeptId"));
			group.addProperty("GroupName", text(dept, "DeptNm"));
			JsonArray currGroup = new JsonArray();
			currGroup.add(group);
			answer.add("CurrGroup", currGroup);
			JsonArray cars = new JsonArray();
			for (JsonObject car : deptCars) {
				cars.add(carRow(car, prefix));
			}
			answer.add("CarList", cars);
		} else {
			if (state.company(companyId) == null) {
				return InfoMethods.result("110");
			}
			JsonArray company = new JsonArray();
			company.add(figures(ids(state.carsOfCompany(companyId)), prefix));
			answer.add("Company", company);
			JsonArray groups = new JsonArray();
			for (JsonObject dept : state.depts()) {
				if (companyId.equals(text(dept, "CompanyId"))) {
					JsonObject group = figures(ids(state.carsOfDept(text(dept, "DeptId"))), prefix);
					group.addProperty("GroupId", text(dept, "DeptId"));
					group.addProperty("GroupName", text(dept, "DeptNm"));
					groups.add(group);
				}
			}
			answer.add("GroupList", groups);
		}
		return answer;
	}

	private JsonObject carRow(JsonObject car, String prefix) {
		JsonObject row = figures(Collections.singletonList(text(car, "CarId")), prefix);
		row.addProperty("CarId", text(car, "CarId"));
		row.addProperty("CarNo", text(car, "CarNo"));
		row.addProperty("KeyId", text(car, "KeyId"));
		return row;
	}

	/**
	 * Request: CarId, Month. Answer: the car's oil card (CardNo), the card's fillings in the month (Data:
	 * OpeTime, OilNo, Littler, Price, Amount, Balance, Address) and their TotalLittler and
	 * TotalAmount; 101 when the car has no oil card, 110 for an unknown car.
	 */
	private JsonObject queryCarOilCardConsDetail(JsonObject info) {
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null) {
			return InfoMethods.result("110");
		}
		if (text(car, "OilCardNo").isEmpty()) {
			return InfoMethods.result("101");
		}
		String prefix = monthPrefix(info);
		JsonArray data = new JsonArray();
		double littler = 0;
		double amount = 0;
		for (JsonObject record : state.list("OilCardRecords")) {
			if (text(car, "OilCardNo").equals(text(record, "CardNo")) && inMonth(text(record, "OpeTime"), prefix)) {
				JsonObject row = record.deepCopy();
				row.remove("CarId");
				row.remove("CardNo");
				data.add(row);
				littler += Double.parseDouble(text(record, "Littler"));
				amount += Double.parseDouble(text(record, "Amount"));
			}
		}
		JsonObject answer = InfoMethods.result("100");
		answer.addProperty("CardNo", text(car, "OilCardNo"));
		answer.addProperty("TotalLittler", number(littler));
		answer.addProperty("TotalAmount", number(amount));
		answer.add("Data", data);
		return answer;
	}

	/** The car uses (car-use applications with a RealUseTime in the month) matching a test. */
	private List<JsonObject> carUses(String prefix, java.util.function.Predicate<JsonObject> test) {
		List<JsonObject> uses = new ArrayList<JsonObject>();
		for (JsonObject biz : state.list("Bizs")) {
			if ("1".equals(text(biz, "TemplateId")) && inMonth(text(biz, "RealUseTime"), prefix) && test.test(biz)) {
				uses.add(biz);
			}
		}
		return uses;
	}

	/** Dispatch figures: UseNum, ConfirmMile and Charge of the uses, TotalOil and TotalTime of the cars. */
	private JsonObject dispatch(List<JsonObject> uses, List<String> carIds, String prefix) {
		List<JsonObject> days = carDays(carIds, prefix);
		JsonObject row = new JsonObject();
		row.addProperty("UseNum", String.valueOf(uses.size()));
		row.addProperty("ConfirmMile", number(sum(uses, "MILEAGE")));
		row.addProperty("Charge", number(sum(uses, "CHARGE")));
		row.addProperty("TotalOil", number(sum(days, "Oil")));
		row.addProperty("TotalTime", number(sum(days, "Seconds") / 3600));
		return row;
	}

	/**
	 * Request: CompanyId, DeptId (empty for the whole company), Month. Answer: Company (the
	 * company's dispatch figures, only without DeptId) and Groups (each department, or the one
	 * asked for, with DeptId and DeptName); a use counts for its applicant's department.
	 */
	private JsonObject reportAnalysisByDept(JsonObject info) {
		String prefix = monthPrefix(info);
		String companyId = text(info, "CompanyId");
		if (state.company(companyId) == null) {
			return InfoMethods.result("110");
		}
		JsonObject answer = InfoMethods.result("100");
		String deptId = text(info, "DeptId");
		if (deptId.isEmpty()) {
			JsonArray company = new JsonArray();
			company.add(dispatch(carUses(prefix, biz -> companyId.equals(state.companyOf(biz))),
					ids(state.carsOfCompany(companyId)), prefix));
			answer.add("Company", company);
		}
		JsonArray groups = new JsonArray();
		for (JsonObject dept : state.depts()) {
			String id = text(dept, "DeptId");
			if (companyId.equals(text(dept, "CompanyId")) && (deptId.isEmpty() || deptId.equals(id))) {
				JsonObject row = dispatch(carUses(prefix, biz -> id.equals(text(biz, "DeptId"))),
						ids(state.carsOfDept(id)), prefix);
				row.addProperty("DeptId", id);
				row.addProperty("DeptName", text(dept, "DeptNm"));
				groups.add(row);
			}
		}
		answer.add("Groups", groups);
		return answer;
	}

	/**
	 * Request: CompanyId, Month. Answer: Drivers, one row per driver of the company: the uses they
	 * drove (UseNum, ConfirmMile), their driving days (TotalOil, TotalTime and the driving events)
	 * and their overtime hours by kind (OverWorkDay, OverWorkWeekend, OverWorkHoliday).
	 */
	private JsonObject reportAnalysisByDriver(JsonObject info) {
		String prefix = monthPrefix(info);
		String companyId = text(info, "CompanyId");
		if (state.company(companyId) == null) {
			return InfoMethods.result("110");
		}
		JsonArray drivers = new JsonArray();
		for (JsonObject user : state.list("Users")) {
			String userId = text(user, "UserId");
			if (!companyId.equals(text(user, "CompanyId")) || !"driver".equals(text(user, "RoleCode"))) {
				continue;
			}
			List<JsonObject> uses = carUses(prefix, biz -> userId.equals(text(biz, "DRIVERID")));
			List<JsonObject> days = new ArrayList<JsonObject>();
			for (JsonObject day : state.list("CarDays")) {
				if (userId.equals(text(day, "DriverId")) && inMonth(text(day, "Date"), prefix)) {
					days.add(day);
				}
			}
			double[] overtime = new double[3];
			for (JsonObject biz : state.list("Bizs")) {
				if ("3".equals(text(biz, "TemplateId")) && userId.equals(text(biz, "DriverId"))
						&& inMonth(text(biz, "OverDate"), prefix)) {
					overtime[Integer.parseInt(text(biz, "OverType"))] += Double.parseDouble(text(biz, "OverTime"));
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("DriverId", userId);
			row.addProperty("DriverName", text(user, "UserName"));
			row.addProperty("DriverMobile", text(user, "Mobile"));
			row.addProperty("UseNum", String.valueOf(uses.size()));
			row.addProperty("ConfirmMile", number(sum(uses, "MILEAGE")));
			row.addProperty("TotalOil", number(sum(days, "Oil")));
			row.addProperty("TotalTime", number(sum(days, "Seconds") / 3600));
			for (String event : new String[] {"QuickStart", "QuickStop", "SharpTurn", "HighSpeed", "LongIdle", "SpeedNotEqual"}) {
				row.addProperty(event, number(sum(days, event)));
			}
			row.addProperty("OverWorkDay", number(overtime[0]));
			row.addProperty("OverWorkWeekend", number(overtime[1]));
			row.addProperty("OverWorkHoliday", number(overtime[2]));
			drivers.add(row);
		}
		JsonObject answer = InfoMethods.result("100");
		answer.add("Drivers", drivers);
		return answer;
	}

	/** Seconds as the report's "h小时min分钟s秒". */
	private static String duration(double seconds) {
		long s = Math.round(seconds);
		return (s / 3600) + "小时" + (s % 3600 / 60) + "分钟" + (s % 60) + "秒";
	}

	/**
	 * Request: ReportId, SearchType (0 company, 1 department, 2 car), Month. Answer: Data, one row
	 * per day with driving (ReportDate yyyy-MM-dd, TripMile, TripOil, TripOilAvg, TripTime as
	 * "h小时min分钟s秒") over the target's cars, and the month's TotalMile, TotalOil, TotalOilAvg
	 * and TotalTime.
	 */
	private JsonObject reportAnalysisGroupAll(JsonObject info) {
		String prefix = monthPrefix(info);
		String id = text(info, "ReportId");
		List<JsonObject> cars;
		if ("2".equals(text(info, "SearchType"))) {
			JsonObject car = state.find("Cars", "CarId", id);
			cars = car == null ? new ArrayList<JsonObject>() : Collections.singletonList(car);
		} else if ("1".equals(text(info, "SearchType"))) {
			cars = state.carsOfDept(id);
		} else {
			cars = state.carsOfCompany(id);
		}
		Map<String, List<JsonObject>> byDate = new TreeMap<String, List<JsonObject>>();
		for (JsonObject day : carDays(ids(cars), prefix)) {
			byDate.computeIfAbsent(text(day, "Date"), d -> new ArrayList<JsonObject>()).add(day);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : byDate.entrySet()) {
			double mile = sum(e.getValue(), "Mile");
			double oil = sum(e.getValue(), "Oil");
			JsonObject row = new JsonObject();
			row.addProperty("ReportDate", e.getKey());
			row.addProperty("TripMile", number(mile));
			row.addProperty("TripOil", number(oil));
			row.addProperty("TripOilAvg", number(mile == 0 ? 0 : oil * 100 / mile));
			row.addProperty("TripTime", duration(sum(e.getValue(), "Seconds")));
			data.add(row);
		}
		List<JsonObject> days = carDays(ids(cars), prefix);
		double mile = sum(days, "Mile");
		double oil = sum(days, "Oil");
		JsonObject answer = InfoMethods.result("100");
		answer.add("Data", data);
		answer.addProperty("TotalMile", number(mile));
		answer.addProperty("TotalOil", number(oil));
		answer.addProperty("TotalOilAvg", number(mile == 0 ? 0 : oil * 100 / mile));
		answer.addProperty("TotalTime", duration(sum(days, "Seconds")));
		return answer;
	}

	// ---- alarms (Hessian, ObdDriverRemote) ----

	/**
	 * One page of the alarms ("Alarms": CarId, KeyId, CompanyId, AlarmType code, AlarmDate
	 * yyyy-MM-dd HH:mm:ss, Latitude, Longitude, AlarmDesc) whose code is one of codes, newest first:
	 * of the company's cars, or of the cars the user may see when userId is given, or of the one
	 * terminal keyId when it is given. pages holds the number of matching alarms (AlarmInfoActivity
	 * compares it with pageNo * PAGE_SIZE).
	 */
	static MsgAlarminfoDomainNewList alarms(FleetState state, String companyId, String userId, String keyId,
			Collection<String> codes, int page, int size) {
		List<String> carIds = new ArrayList<String>();
		JsonObject user = userId == null || userId.isEmpty() ? null : state.user(userId);
		for (JsonObject car : user != null ? state.carsOfUser(user) : state.carsOfCompany(companyId)) {
			carIds.add(text(car, "CarId"));
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject alarm : state.list("Alarms")) {
			if (codes.contains(text(alarm, "AlarmType")) && carIds.contains(text(alarm, "CarId"))
					&& (keyId == null || keyId.isEmpty() || keyId.equals(text(alarm, "KeyId")))) {
				found.add(alarm);
			}
		}
		Collections.sort(found, (a, b) -> text(b, "AlarmDate").compareTo(text(a, "AlarmDate")));
		List<MsgAlarminfoDomainNew> rows = new ArrayList<MsgAlarminfoDomainNew>();
		for (int i = Math.max(page - 1, 0) * size; i < found.size() && i < Math.max(page, 1) * size; i++) {
			JsonObject alarm = found.get(i);
			MsgAlarminfoDomainNew row = new MsgAlarminfoDomainNew();
			row.setAlarmType(text(alarm, "AlarmType"));
			row.setAlarmDate(text(alarm, "AlarmDate"));
			row.setAlarminfoLatitude(text(alarm, "Latitude"));
			row.setAlarminfoLongitude(text(alarm, "Longitude"));
			row.setAlarmDesc(text(alarm, "AlarmDesc"));
			rows.add(row);
		}
		MsgAlarminfoDomainNewList answer = new MsgAlarminfoDomainNewList();
		answer.setAlarminfoList(rows);
		answer.setPages(found.size());
		return answer;
	}

	// ---- alarm switches (Hessian, CarManageRemote) ----

	/** The user's switches ("AlarmSwitches": UserId and one field per alarm key), or null when never saved. */
	static Map<String, String> onOffSetting(FleetState state, String userId) {
		JsonObject record = state.find("AlarmSwitches", "UserId", userId);
		if (record == null) {
			return null;
		}
		Map<String, String> setting = new HashMap<String, String>();
		for (String key : record.keySet()) {
			if (!"UserId".equals(key)) {
				setting.put(key, text(record, key));
			}
		}
		return setting;
	}

	/** Stores the user's switches, replacing the keys given. An unknown user is refused. */
	static void saveOnOffSetting(FleetState state, String userId, Map<String, String> setting) {
		if (state.user(userId) == null) {
			throw new IllegalArgumentException("unknown user " + userId);
		}
		JsonObject record = state.find("AlarmSwitches", "UserId", userId);
		if (record == null) {
			record = new JsonObject();
			record.addProperty("UserId", userId);
			state.add("AlarmSwitches", record);
		}
		for (Map.Entry<String, String> e : setting.entrySet()) {
			record.addProperty(e.getKey(), e.getValue());
		}
	}
}
