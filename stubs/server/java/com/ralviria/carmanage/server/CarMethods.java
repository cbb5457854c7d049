// Stand-in for the fleet server: the GetInformation methods of the car screens (C1-C15), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** Car screens: car trees, car records, add and edit, bindings, availability, condition, arming, fuel cards. */
class CarMethods {

	private final FleetState state;

	CarMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
