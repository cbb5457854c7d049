// Stand-in for the fleet server: the GetInformation methods of the alarm and statistics screens (A1-A9), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;
import com.ralviria.domain.MsgAlarminfoDomainNew;
import com.ralviria.domain.MsgAlarminfoDomainNewList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
