package com.ralviria.carManageService.api;

import java.util.Map;

/**
 * 车管设置服务的Hessian接口（…/carManageService/remote/getAllMethod）：
 * 提醒开关和提醒车辆。
 */
public interface RemoteHessianService {

	/**
	 * 用户的提醒开关，键为提醒类型的GUID，值为"true"或"false"
	 */
	Map<String, String> getOnOffSetting(String userId);

	/**
	 * 保存用户的提醒开关
	 */
	void saveOnOffSetting(String userId, Map<String, String> setting);

	/**
	 * 用户接收提醒的车辆id，逗号分隔
	 */
	String getCarids(String userId);

	/**
	 * 保存用户接收提醒的车辆id（逗号分隔），返回保存的车辆数
	 */
	int saveUserCarIds(String userId, String carIds);
}
