// Stand-in for the fleet server: the Hessian service /carManageService/remote/getAllMethod, computed from the state.
package com.ralviria.carmanage.server;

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
		throw new UnsupportedOperationException("getCarids");
	}

	@Override
	public int saveUserCarIds(String userId, String carIds) {
		throw new UnsupportedOperationException("saveUserCarIds");
	}
}
