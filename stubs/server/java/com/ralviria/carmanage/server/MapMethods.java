// Stand-in for the fleet server: the GetInformation methods of the map screens (M1-M12), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** Map screens: privileged car lists, tracking, trips, traces, drive events, stops, fences. */
class MapMethods {

	private final FleetState state;

	MapMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
