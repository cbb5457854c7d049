// Stand-in for the fleet server: the GetInformation methods of the map screens (M1-M12), each computed from the state.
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

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
