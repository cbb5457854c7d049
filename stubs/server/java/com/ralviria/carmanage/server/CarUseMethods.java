// Stand-in for the fleet server: the GetInformation methods of the car-use, repair and overtime screens (U1-U10), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** Car-use, repair and overtime screens: approvers, applications, use forms, repair and overtime records. */
class CarUseMethods {

	private final FleetState state;

	CarUseMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
