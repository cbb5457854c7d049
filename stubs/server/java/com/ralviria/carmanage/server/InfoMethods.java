// Stand-in for the fleet server: the methods of Service.asmx/GetInformation, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;

/**
 * One handler per MethodName. A handler gets Info[0] (the request fields) and returns the whole
 * answer. resultCode "100" is success; "110" an unknown user; "102" a failure (wrong password).
 */
class InfoMethods {

	private final FleetState state;
	private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<String, Function<JsonObject, JsonObject>>();

	InfoMethods(FleetState state) {
		this.state = state;
		methods.put("UserLogin", this::userLogin);
		methods.put("GetTaskCount", this::getTaskCount);
		methods.put("QueryUserCar", this::queryUserCar);
		methods.put("QueryCarUnBind", this::queryCarUnBind);
		new AccountMethods(state).register(methods);
		new CarMethods(state).register(methods);
		new MapMethods(state).register(methods);
		new AlarmMethods(state).register(methods);
		new CarUseMethods(state).register(methods);
		new OrderMethods(state).register(methods);
	}

	/** The answer to one request, or null when the method is unknown. */
	JsonObject call(String methodName, JsonObject info) {
		Function<JsonObject, JsonObject> method = methods.get(methodName);
		return method == null ? null : method.apply(info);
	}

	static JsonObject result(String code) {
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", code);
		return answer;
	}

	/**
	 * The login. Request: LoginName, CompanyName (the account is LoginName@CompanyName), UserPwd
	 * (lower-case hex MD5 of the password). Answer: 110 unknown company or user, 102 wrong password,
	 * 100 with the user's fields.
	 */
	private JsonObject userLogin(JsonObject info) {
		JsonObject user = state.userByLogin(text(info, "CompanyName"), text(info, "LoginName"));
		if (user == null) {
			return result("110");
		}
		if (!text(user, "UserPwd").equalsIgnoreCase(text(info, "UserPwd"))) {
			return result("102");
		}
		JsonObject company = state.company(text(user, "CompanyId"));
		JsonObject answer = result("100");
		answer.addProperty("UserId", text(user, "UserId"));
		answer.addProperty("CompanyId", text(user, "CompanyId"));
		answer.addProperty("CompanyName", text(company, "CompanyName"));
		answer.addProperty("UserName", text(user, "UserName"));
		answer.addProperty("RoleCode", text(user, "RoleCode"));
		answer.addProperty("Mobile", text(user, "Mobile"));
		answer.addProperty("IsBss", text(user, "IsBss"));
		answer.addProperty("Pri", text(user, "Pri"));
		answer.addProperty("IsShowMenu", text(user, "IsShowMenu"));
		answer.addProperty("HeadIconUrl", text(user, "HeadIconUrl"));
		return answer;
	}

	/** Request: UserId. Answer: TaskToDoCount, TaskDoingCount (rule in FleetState). */
	private JsonObject getTaskCount(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		JsonObject answer = result("100");
		answer.addProperty("TaskToDoCount", String.valueOf(state.toDo(user).size()));
		answer.addProperty("TaskDoingCount", String.valueOf(state.doing(user).size()));
		return answer;
	}

	/** Request: UserId. Answer: HasCar "1" when the user has cars to see, else "0". */
	private JsonObject queryUserCar(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		JsonObject answer = result("100");
		answer.addProperty("HasCar", state.carsOfUser(user).isEmpty() ? "0" : "1");
		return answer;
	}

	/** Request: UserId. Answer: ResultCount, the company's cars not bound to a terminal. */
	private JsonObject queryCarUnBind(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		int count = 0;
		List<JsonObject> cars = state.carsOfCompany(text(user, "CompanyId"));
		for (JsonObject car : cars) {
			if (FleetState.isUnbound(car)) {
				count++;
			}
		}
		JsonObject answer = result("100");
		answer.addProperty("ResultCount", String.valueOf(count));
		return answer;
	}
}
