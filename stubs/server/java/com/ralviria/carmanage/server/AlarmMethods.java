// Stand-in for the fleet server: the GetInformation methods of the alarm and statistics screens (A1-A9), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** Alarm and statistics screens: monthly reports by company, department, car and driver; oil, mileage and time. */
class AlarmMethods {

	private final FleetState state;

	AlarmMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
