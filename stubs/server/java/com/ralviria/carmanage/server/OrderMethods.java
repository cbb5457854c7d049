// Stand-in for the fleet server: the GetInformation methods of the car-use order workflow (O1-O8), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** The car-use order workflow: task lists, history, task steps, free cars, trips for the end of a task. */
class OrderMethods {

	private final FleetState state;

	OrderMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
