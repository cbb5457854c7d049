// Stand-in for the fleet server: the GetInformation methods of the map screens, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;
import static com.ralviria.carmanage.server.InfoMethods.result;

/** Map screens: privileged car lists, tracking, trips, traces, drive events, stops, fences. */
class MapMethods {

	/** Seconds a moving car drives between two CarTracking answers (the app polls every 20 s). */
	static final int TRACKING_STEP_SECONDS = 20;

	private final FleetState state;

	MapMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("QueryPrivilegeCarList", this::queryPrivilegeCarList);
		methods.put("QueryCarListByCarIds", this::queryCarListByCarIds);
		methods.put("CarTracking", this::carTracking);
		methods.put("QueryCarTracePerDay", this::queryCarTracePerDay);
		methods.put("QueryCarTraceByKeyId", this::queryCarTraceByTime);
		methods.put("QueryCarTraceByDayTime", this::queryCarTraceByTime);
		methods.put("QueryCarTrace", this::queryCarTrace);
		methods.put("QueryDriveBehavior", this::queryDriveBehavior);
		methods.put("QueryCarStopPosition", this::queryCarStopPosition);
		methods.put("QueryCarFence", this::queryCarFence);
		methods.put("QueryCarFenceDetail", this::queryCarFenceDetail);
		methods.put("SaveCarFence", this::saveCarFence);
		methods.put("DeleteCarFence", this::deleteCarFence);
		methods.put("QueryCarFenceAlarmType", this::queryCarFenceAlarmType);
	}

	// ---- car lists ----

	/** Request: CompanyId, UserId. Answer: Cars, the cars the user may see (FleetState.carsOfUser). */
	private JsonObject queryPrivilegeCarList(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null || !text(user, "CompanyId").equals(text(info, "CompanyId"))) {
			return result("110");
		}
		return carList(state.carsOfUser(user));
	}

	/** Request: CompanyId, CarId ("id1,id2"). Answer: Cars, those of the company among the ids, in their order. */
	private JsonObject queryCarListByCarIds(JsonObject info) {
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (String carId : text(info, "CarId").split(",")) {
			JsonObject car = state.find("Cars", "CarId", carId.trim());
			if (car != null && text(car, "CompanyId").equals(text(info, "CompanyId"))) {
				cars.add(car);
			}
		}
		return carList(cars);
	}

	private JsonObject carList(List<JsonObject> cars) {
		JsonArray array = new JsonArray();
		for (JsonObject car : cars) {
			JsonObject row = carFields(car);
			JsonObject alarm = openAlarm(car);
			if (alarm != null) {
				JsonObject alarmData = new JsonObject();
				alarmData.addProperty("AlarmType", text(alarm, "AlarmType"));
				row.add("AlarmData", alarmData);
			}
			array.add(row);
		}
		JsonObject answer = result("100");
		answer.add("Cars", array);
		return answer;
	}

	/** The fields of a car that the car lists and CarTracking share; the driver is the car's DriverId user. */
	private JsonObject carFields(JsonObject car) {
		JsonObject row = new JsonObject();
		for (String field : Arrays.asList("CarId", "CarNo", "KeyId", "TermStatus", "LastSpeed", "LastRecvtime",
				"EngineSpeed", "Direction", "ObdSupport", "LogoName", "LastLatitude", "LastLongitude")) {
			row.addProperty(field, text(car, field));
		}
		JsonObject driver = state.user(text(car, "DriverId"));
		row.addProperty("DriverName", text(driver, "UserName"));
		row.addProperty("DriverMibile", text(driver, "Mobile"));
		return row;
	}

	/** The car's latest alarm still open (Alarms record with its CarId and Handled not "1"), or null. */
	private JsonObject openAlarm(JsonObject car) {
		JsonObject latest = null;
		for (JsonObject alarm : state.list("Alarms")) {
			if (text(alarm, "CarId").equals(text(car, "CarId")) && !"1".equals(text(alarm, "Handled"))) {
				latest = alarm;
			}
		}
		return latest;
	}

	// ---- tracking ----

	/**
	 * Request: CarId. Answer: the car's last fix and state. A car that is on (TermStatus "1") with a
	 * speed drives on: each answer first moves it TRACKING_STEP_SECONDS along its Direction at
	 * LastSpeed and adds them to LastRecvtime and TotalMile, so successive calls give new fixes.
	 */
	private JsonObject carTracking(JsonObject info) {
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null) {
			return result("110");
		}
		drive(car, TRACKING_STEP_SECONDS);
		JsonObject answer = result("100");
		for (Map.Entry<String, com.google.gson.JsonElement> e : carFields(car).entrySet()) {
			answer.add(e.getKey(), e.getValue());
		}
		answer.addProperty("BatteryVoltage", text(car, "BatteryVoltage"));
		answer.addProperty("TotalMile", text(car, "TotalMile"));
		return answer;
	}

	private static void drive(JsonObject car, int seconds) {
		double speed = number(text(car, "LastSpeed"));
		if (!"1".equals(text(car, "TermStatus")) || speed <= 0 || text(car, "LastLatitude").isEmpty()) {
			return;
		}
		double km = speed * seconds / 3600.0;
		double heading = Math.toRadians(number(text(car, "Direction")));
		double lat = number(text(car, "LastLatitude"));
		double lon = number(text(car, "LastLongitude"));
		double dLat = km * Math.cos(heading) / 111.32;
		double dLon = km * Math.sin(heading) / (111.32 * Math.cos(Math.toRadians(lat)));
		car.addProperty("LastLatitude", String.format(Locale.ROOT, "%.6f", lat + dLat));
		car.addProperty("LastLongitude", String.format(Locale.ROOT, "%.6f", lon + dLon));
		car.addProperty("TotalMile", String.format(Locale.ROOT, "%.1f", number(text(car, "TotalMile")) + km));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date last = format.parse(text(car, "LastRecvtime"));
			car.addProperty("LastRecvtime", format.format(new Date(last.getTime() + seconds * 1000L)));
		} catch (ParseException e) {
			car.addProperty("LastRecvtime", format.format(new Date()));
		}
	}

	// ---- trips, traces, drive events, stops ----

	/**
	 * Request: KeyId, CompanyId, PerDate (yyyyMMdd). Answer: Data, the terminal's Trips that begin
	 * that day in time order, with the day's totals DayTripOil, DayTripMileage and DayOilAverage
	 * (litres per 100 km). A terminal of another company has no trips.
	 */
	private JsonObject queryCarTracePerDay(JsonObject info) {
		String keyId = text(info, "KeyId");
		JsonObject car = state.find("Cars", "KeyId", keyId);
		String day = text(info, "PerDate");
		JsonArray data = new JsonArray();
		double oil = 0;
		double mileage = 0;
		if (car != null && text(car, "CompanyId").equals(text(info, "CompanyId")) && day.length() == 8) {
			String prefix = day.substring(0, 4) + "/" + day.substring(4, 6) + "/" + day.substring(6);
			List<JsonObject> trips = new ArrayList<JsonObject>();
			for (JsonObject trip : state.list("Trips")) {
				if (keyId.equals(text(trip, "KeyId")) && text(trip, "BeginTime").startsWith(prefix)) {
					trips.add(trip);
				}
			}
			trips.sort((a, b) -> text(a, "BeginTime").compareTo(text(b, "BeginTime")));
			for (JsonObject trip : trips) {
				JsonObject row = trip.deepCopy();
				row.addProperty("TripOilAvg", per100(number(text(trip, "TripOil")), number(text(trip, "TripMileage"))));
				data.add(row);
				oil += number(text(trip, "TripOil"));
				mileage += number(text(trip, "TripMileage"));
			}
		}
		JsonObject answer = result("100");
		answer.addProperty("KeyId", keyId);
		answer.addProperty("DayTripOil", String.format(Locale.ROOT, "%.1f", oil));
		answer.addProperty("DayTripMileage", String.format(Locale.ROOT, "%.1f", mileage));
		answer.addProperty("DayOilAverage", per100(oil, mileage));
		answer.add("Data", data);
		return answer;
	}

	/**
	 * QueryCarTraceByKeyId (a trip's times) and QueryCarTraceByDayTime (an hour window). Request:
	 * KeyId, StartTime, EndTime. Answer: MsgRecv, the GPS fixes in the window in time order; the
	 * totals of the trips inside it (TripOil, TripMileage, TripOilAvg, TripAvgSpeed), TripGpsMile
	 * (the length of the fixes' line) and the counts of its drive events per type.
	 */
	private JsonObject queryCarTraceByTime(JsonObject info) {
		String keyId = text(info, "KeyId");
		long from = time(text(info, "StartTime"));
		long to = time(text(info, "EndTime"));
		JsonObject answer = trace(keyId, from, to);
		double oil = 0;
		double mileage = 0;
		long millis = 0;
		for (JsonObject trip : state.list("Trips")) {
			long begin = time(text(trip, "BeginTime"));
			long end = time(text(trip, "EndTime"));
			if (keyId.equals(text(trip, "KeyId")) && begin >= from && end <= to) {
				oil += number(text(trip, "TripOil"));
				mileage += number(text(trip, "TripMileage"));
				millis += end - begin;
			}
		}
		answer.addProperty("KeyId", keyId);
		answer.addProperty("TripOil", String.format(Locale.ROOT, "%.1f", oil));
		answer.addProperty("TripMileage", String.format(Locale.ROOT, "%.1f", mileage));
		answer.addProperty("TripOilAvg", per100(oil, mileage));
		answer.addProperty("TripAvgSpeed", millis == 0 ? "0" : String.format(Locale.ROOT, "%.1f", mileage / (millis / 3600000.0)));
		String[] counts = { "QuickStart", "QuickStop", "ShartTurn", "HignSpeed", "SpeedNotEqual", "LongIdle" };
		for (int type = 0; type < counts.length; type++) {
			answer.addProperty(counts[type], String.valueOf(driveEvents(keyId, from, to, String.valueOf(type)).size()));
		}
		return answer;
	}

	/** Request: CarId, StartTime, EndTime ("yyyy-MM-dd HH:mm"). Answer: MsgRecv (numbers) and TripGpsMile of the car's terminal. */
	private JsonObject queryCarTrace(JsonObject info) {
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null) {
			return result("110");
		}
		JsonObject answer = trace(text(car, "KeyId"), time(text(info, "StartTime")), time(text(info, "EndTime")));
		for (com.google.gson.JsonElement e : answer.getAsJsonArray("MsgRecv")) {
			JsonObject fix = e.getAsJsonObject();
			fix.addProperty("MsgLatitude", number(text(fix, "MsgLatitude")));
			fix.addProperty("MsgLongitude", number(text(fix, "MsgLongitude")));
		}
		answer.addProperty("CarNo", text(car, "CarNo"));
		return answer;
	}

	private JsonObject trace(String keyId, long from, long to) {
		List<JsonObject> fixes = new ArrayList<JsonObject>();
		for (JsonObject fix : state.list("GpsPoints")) {
			long at = time(text(fix, "MsgTimeNew"));
			if (!keyId.isEmpty() && keyId.equals(text(fix, "KeyId")) && at >= from && at <= to) {
				fixes.add(fix);
			}
		}
		fixes.sort((a, b) -> Long.compare(time(text(a, "MsgTimeNew")), time(text(b, "MsgTimeNew"))));
		JsonArray msgRecv = new JsonArray();
		double km = 0;
		for (int i = 0; i < fixes.size(); i++) {
			JsonObject fix = fixes.get(i).deepCopy();
			fix.remove("KeyId");
			msgRecv.add(fix);
			if (i > 0) {
				km += distanceKm(fixes.get(i - 1), fixes.get(i));
			}
		}
		JsonObject answer = result("100");
		answer.addProperty("TripGpsMile", String.format(Locale.ROOT, "%.1f", km));
		answer.add("MsgRecv", msgRecv);
		return answer;
	}

	/** Request: KeyId, BeginTime, EndTime, TypeId ("0,1,..."). Answer: Data, the drive events of those types in the window. */
	private JsonObject queryDriveBehavior(JsonObject info) {
		String keyId = text(info, "KeyId");
		long from = time(text(info, "BeginTime"));
		long to = time(text(info, "EndTime"));
		JsonArray data = new JsonArray();
		for (String type : text(info, "TypeId").split(",")) {
			for (JsonObject event : driveEvents(keyId, from, to, type.trim())) {
				data.add(event.deepCopy());
			}
		}
		JsonObject answer = result("100");
		answer.add("Data", data);
		return answer;
	}

	private List<JsonObject> driveEvents(String keyId, long from, long to, String type) {
		List<JsonObject> events = new ArrayList<JsonObject>();
		for (JsonObject event : state.list("DriveEvents")) {
			long at = time(text(event, "MsgTime"));
			if (keyId.equals(text(event, "KeyId")) && type.equals(text(event, "TypeId")) && at >= from && at <= to) {
				events.add(event);
			}
		}
		return events;
	}

	/** Request: CarId, PerDate (yyyy-MM-dd). Answer: Data, the car's Stops that begin that day, in time order. */
	private JsonObject queryCarStopPosition(JsonObject info) {
		String carId = text(info, "CarId");
		String day = text(info, "PerDate");
		List<JsonObject> stops = new ArrayList<JsonObject>();
		for (JsonObject stop : state.list("Stops")) {
			if (carId.equals(text(stop, "CarId")) && !day.isEmpty() && text(stop, "BeginTime").startsWith(day)) {
				stops.add(stop);
			}
		}
		stops.sort((a, b) -> text(a, "BeginTime").compareTo(text(b, "BeginTime")));
		JsonArray data = new JsonArray();
		for (JsonObject stop : stops) {
			data.add(stop.deepCopy());
		}
		JsonObject answer = result("100");
		answer.add("Data", data);
		return answer;
	}

	// ---- fences ----

	/** Request: CompanyId. Answer: Data, the company's fences as EId and EName, in the order they were made. */
	private JsonObject queryCarFence(JsonObject info) {
		JsonArray data = new JsonArray();
		for (JsonObject fence : state.list("Fences")) {
			if (text(fence, "CompanyId").equals(text(info, "CompanyId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("EId", text(fence, "FenceId"));
				row.addProperty("EName", text(fence, "FenceNm"));
				data.add(row);
			}
		}
		JsonObject answer = result("100");
		answer.add("Data", data);
		return answer;
	}

	/**
	 * Request: FenceId. Answer: the fence's fields, AlarmTypeNm (the trigger type's name) and the
	 * regions as "code|name" (EProvince, ECity, EArea); 110 unknown fence.
	 */
	private JsonObject queryCarFenceDetail(JsonObject info) {
		JsonObject fence = state.find("Fences", "FenceId", text(info, "FenceId"));
		if (fence == null) {
			return result("110");
		}
		JsonObject answer = result("100");
		for (String field : Arrays.asList("FenceId", "FenceNm", "FenceType", "FenceArea", "FenceRadius", "FenceCars",
				"BeginTime", "EndTime", "AlarmType")) {
			answer.addProperty(field, text(fence, field));
		}
		answer.addProperty("AlarmTypeNm", text(state.find("FenceAlarmTypes", "DicValue", text(fence, "AlarmType")), "DicName"));
		for (String field : Arrays.asList("EProvince", "ECity", "EArea")) {
			JsonObject region = state.find("Regions", "DicValue", text(fence, field));
			answer.addProperty(field, region == null ? "" : text(region, "DicValue") + "|" + text(region, "DicName"));
		}
		return answer;
	}

	/**
	 * Request: FenceId ("" for a new fence), FenceNm, FenceType, FenceArea, FenceRadius, AlarmType,
	 * FenceCars, BeginTime, EndTime, EProvince, ECity, EArea (region codes), CompanyId. A new fence
	 * gets the next free id. Answer: 100 with FenceId; 102 when the name, type, trigger type or
	 * cars are missing, when a rectangle or circle has no area or a region fence no region; 110
	 * an unknown fence or company.
	 */
	private JsonObject saveCarFence(JsonObject info) {
		String companyId = text(info, "CompanyId");
		String type = text(info, "FenceType");
		if (state.company(companyId) == null) {
			return result("110");
		}
		if (text(info, "FenceNm").isEmpty() || !Arrays.asList("1", "2", "3").contains(type)
				|| text(info, "AlarmType").isEmpty() || text(info, "FenceCars").isEmpty()
				|| (!"3".equals(type) && text(info, "FenceArea").isEmpty())
				|| ("3".equals(type) && (text(info, "EProvince") + text(info, "ECity") + text(info, "EArea")).isEmpty())) {
			return result("102");
		}
		JsonObject fence;
		if (text(info, "FenceId").isEmpty()) {
			int next = 1;
			for (JsonObject f : state.list("Fences")) {
				next = Math.max(next, (int) number(text(f, "FenceId").replaceAll("\\D", "")) + 1);
			}
			fence = new JsonObject();
			fence.addProperty("FenceId", String.format(Locale.ROOT, "F%03d", next));
			fence.addProperty("CompanyId", companyId);
			state.add("Fences", fence);
		} else {
			fence = state.find("Fences", "FenceId", text(info, "FenceId"));
			if (fence == null || !companyId.equals(text(fence, "CompanyId"))) {
				return result("110");
			}
		}
		for (String field : Arrays.asList("FenceNm", "FenceType", "FenceArea", "FenceRadius", "FenceCars", "BeginTime",
				"EndTime", "EProvince", "ECity", "EArea", "AlarmType")) {
			fence.addProperty(field, text(info, field));
		}
		if (!"2".equals(type)) {
			fence.addProperty("FenceRadius", "");
		}
		if (!"3".equals(type)) {
			fence.addProperty("EProvince", "");
			fence.addProperty("ECity", "");
			fence.addProperty("EArea", "");
		}
		JsonObject answer = result("100");
		answer.addProperty("FenceId", text(fence, "FenceId"));
		return answer;
	}

	/** Request: FenceId. Answer: 100 when the fence was removed, 110 when there is none. */
	private JsonObject deleteCarFence(JsonObject info) {
		JsonObject fence = state.find("Fences", "FenceId", text(info, "FenceId"));
		if (fence == null) {
			return result("110");
		}
		state.remove("Fences", fence);
		return result("100");
	}

	/** Answer: Data, the trigger types (DicValue, DicName) of FenceAlarmTypes. */
	private JsonObject queryCarFenceAlarmType(JsonObject info) {
		JsonArray data = new JsonArray();
		for (JsonObject type : state.list("FenceAlarmTypes")) {
			JsonObject row = type.deepCopy();
			row.addProperty("checked", false);
			data.add(row);
		}
		JsonObject answer = result("100");
		answer.add("Data", data);
		return answer;
	}

	private static String per100(double oil, double km) {
		return km == 0 ? "0" : String.format(Locale.ROOT, "%.1f", oil * 100 / km);
	}

	/**
	 * A time the screens send or the seed holds: "yyyy-MM-dd H:mm[:ss]" or "yyyy/MM/dd HH:mm:ss",
	 * in milliseconds; -1 when it cannot be read (then no window contains anything).
	 */
	static long time(String text) {
		String value = text.trim().replace('/', '-');
		for (String pattern : new String[] { "yyyy-M-d H:mm:ss", "yyyy-M-d H:mm" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(value).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		return -1;
	}

	private static double distanceKm(JsonObject a, JsonObject b) {
		double lat1 = Math.toRadians(number(text(a, "MsgLatitude")));
		double lat2 = Math.toRadians(number(text(b, "MsgLatitude")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(number(text(b, "MsgLongitude")) - number(text(a, "MsgLongitude")));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
