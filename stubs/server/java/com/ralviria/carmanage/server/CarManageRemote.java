// Stand-in for the fleet server: the Hessian service /carManageService/remote/getAllMethod, computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;
import com.ralviria.carManageService.api.RemoteHessianService;

import java.util.Map;

/** The app's car-manage settings service: alarm switches and the cars whose alarms a user receives. */
class CarManageRemote implements RemoteHessianService {

	private final FleetState state;

	CarManageRemote(FleetState state) {
		this.state = state;
	}

	@Override
	public Map<String, String> getOnOffSetting(String userId) {
		return AlarmMethods.onOffSetting(state, userId);
	}

	@Override
	public void saveOnOffSetting(String userId, Map<String, String> setting) {
		AlarmMethods.saveOnOffSetting(state, userId, setting);
	}

	@Override
	public String getCarids(String userId) {
		JsonObject saved = state.find("UserCarIds", "UserId", userId);
		return saved == null ? "" : FleetState.text(saved, "CarIds");
	}

	/** Keeps the CSV of CarIds whose alarms the user receives: 1 saved, 0 unknown user. */
	@Override
	public int saveUserCarIds(String userId, String carIds) {
		if (state.user(userId) == null) {
			return 0;
		}
		JsonObject saved = state.find("UserCarIds", "UserId", userId);
		if (saved == null) {
			saved = new JsonObject();
			saved.addProperty("UserId", userId);
			state.add("UserCarIds", saved);
		}
		saved.addProperty("CarIds", carIds == null ? "" : carIds);
		return 1;
	}
}
