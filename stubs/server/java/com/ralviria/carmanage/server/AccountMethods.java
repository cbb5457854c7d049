// Stand-in for the fleet server: the GetInformation methods of the settings, account and system screens (S3-S16), each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** Settings, account and system screens: user info, passwords, feedback, versions, commands, regions, departments, photo upload. */
class AccountMethods {

	private final FleetState state;

	AccountMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
	}
}
