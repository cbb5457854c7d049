// Stand-in for the fleet server: the GetInformation methods of the settings, account and system screens, each computed from the state.
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.ralviria.carmanage.server.FleetState.text;
import static com.ralviria.carmanage.server.InfoMethods.result;

/** Settings, account and system screens: user info, passwords, feedback, versions, commands, regions, departments, photo upload. */
class AccountMethods {

	private final FleetState state;

	AccountMethods(FleetState state) {
		this.state = state;
	}

	void register(Map<String, Function<JsonObject, JsonObject>> methods) {
		methods.put("UploadPic", this::uploadPic);
		methods.put("sendService", this::sendService);
		methods.put("QueryAdminDivision", this::queryAdminDivision);
		methods.put("QueryComUserGroup", this::queryComUserGroup);
		methods.put("QueryUserInfo", this::queryUserInfo);
		methods.put("UpdatePwd", this::updatePwd);
		methods.put("ForgetPwd", this::forgetPwd);
		methods.put("QueryFeedBack", this::queryFeedBack);
		methods.put("SaveFeedBack", this::saveFeedBack);
		methods.put("QueryVersionHis", this::queryVersionHis);
		methods.put("QueryVersion", this::queryVersion);
		methods.put("orderService", this::orderService);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- photos ----

	/**
	 * Request: UserId, FileStream (Base64, line breaks allowed), FileName. Answer: fileName, the
	 * name the photo is kept under (served at /images/&lt;CompanyId&gt;/&lt;fileName&gt;); 110 unknown
	 * user; 140 when FileName is not a .jpg, .jpeg, .png, .gif or .bmp file or the data is empty.
	 */
	private JsonObject uploadPic(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String type = imageType(text(info, "FileName"));
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(text(info, "FileStream"));
		} catch (IllegalArgumentException e) {
			return result("140");
		}
		if (type == null || bytes.length == 0) {
			return result("140");
		}
		JsonObject answer = result("100");
		answer.addProperty("fileName", storePhoto(user, bytes, text(info, "FileName"), type));
		return answer;
	}

	/** Hessian uploadPic: the same store (as a .jpg); an unknown user or an empty stream is refused. */
	String uploadPic(String userId, InputStream in) {
		JsonObject user = state.user(userId);
		if (user == null) {
			throw new IllegalArgumentException("unknown user " + userId);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			in.transferTo(bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (bytes.size() == 0) {
			throw new IllegalArgumentException("empty photo");
		}
		return storePhoto(user, bytes.toByteArray(), "", "jpg");
	}

	/** Keeps a photo under a new name in the user's company folder and returns the name. */
	private String storePhoto(JsonObject user, byte[] bytes, String fileName, String type) {
		List<JsonObject> uploads = state.list("Uploads");
		String name = text(user, "UserId") + "_" + (uploads.size() + 1) + "." + type;
		JsonObject record = new JsonObject();
		record.addProperty("FileName", name);
		record.addProperty("OriginalName", fileName);
		record.addProperty("UserId", text(user, "UserId"));
		record.addProperty("CompanyId", text(user, "CompanyId"));
		record.addProperty("Size", bytes.length);
		record.addProperty("UploadTime", now());
		state.add("Uploads", record);
		state.putUpload("images/" + text(user, "CompanyId") + "/" + name, bytes);
		return name;
	}

	/** The image type a file name ends with (jpg, png, gif, bmp), or null. */
	private static String imageType(String fileName) {
		String name = fileName.toLowerCase();
		for (String type : new String[] { "jpg", "jpeg", "png", "gif", "bmp" }) {
			if (name.endsWith("." + type)) {
				return "jpeg".equals(type) ? "jpg" : type;
			}
		}
		return null;
	}

	// ---- terminal commands ----

	/**
	 * A command to a car's terminal. Request: UserId, CompanyId, CarId, cmdId, para. The command is
	 * recorded (list "Commands"), nothing reaches a vehicle. 110 unknown user; 102 when the car is
	 * not the user's company's, has no terminal, the command is unknown, or para does not fit the
	 * command's parameters: for a command with Params, para is "index,value" pairs of whole numbers,
	 * each index a parameter (1..n) and each value within its Min..Max.
	 */
	private JsonObject sendService(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null || !text(car, "CompanyId").equals(text(user, "CompanyId")) || FleetState.isUnbound(car)) {
			return failure("车辆不存在或未绑定终端");
		}
		JsonObject type = state.find("CommandTypes", "DICTVALUE", text(info, "cmdId"));
		if (type == null) {
			return failure("未知指令");
		}
		String para = text(info, "para");
		if (type.has("Params") && !paraFits(para, type.getAsJsonArray("Params"))) {
			return failure("参数错误");
		}
		JsonObject command = new JsonObject();
		command.addProperty("CmdSeq", String.valueOf(state.list("Commands").size() + 1));
		command.addProperty("CmdId", text(type, "DICTVALUE"));
		command.addProperty("CarId", text(car, "CarId"));
		command.addProperty("KeyId", text(car, "KeyId"));
		command.addProperty("UserId", text(user, "UserId"));
		command.addProperty("Para", para);
		command.addProperty("SendTime", now());
		state.add("Commands", command);
		JsonObject answer = result("100");
		answer.addProperty("CmdSeq", text(command, "CmdSeq"));
		return answer;
	}

	private static boolean paraFits(String para, JsonArray params) {
		String[] parts = para.split(",", -1);
		if (parts.length == 0 || parts.length % 2 != 0) {
			return false;
		}
		try {
			for (int i = 0; i < parts.length; i += 2) {
				int index = Integer.parseInt(parts[i].trim());
				long value = Long.parseLong(parts[i + 1].trim());
				if (index < 1 || index > params.size()) {
					return false;
				}
				JsonObject param = params.get(index - 1).getAsJsonObject();
				if (value < param.get("Min").getAsLong() || value > param.get("Max").getAsLong()) {
					return false;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	static JsonObject failure(String message) {
		JsonObject answer = result("102");
		answer.addProperty("resultMsg", message);
		return answer;
	}

	// ---- regions ----

	/**
	 * Request: SearchType province, city or area; SearchText the parent's code (ignored for
	 * provinces). Answer: ProvinceList [{DicValue, DicName}] (empty when nothing matches).
	 */
	private JsonObject queryAdminDivision(JsonObject info) {
		String type = text(info, "SearchType");
		String parent = text(info, "SearchText");
		JsonArray list = new JsonArray();
		for (JsonObject region : state.list("Regions")) {
			if (type.equals(text(region, "Level")) && ("province".equals(type) || parent.equals(text(region, "Parent")))) {
				JsonObject item = new JsonObject();
				item.addProperty("DicValue", text(region, "DicValue"));
				item.addProperty("DicName", text(region, "DicName"));
				list.add(item);
			}
		}
		JsonObject answer = result("100");
		answer.add("ProvinceList", list);
		return answer;
	}

	// ---- departments ----

	/**
	 * Request: CompanyId, UserId. Answer: the company tree ComId, ComNm, SubDepts: the departments,
	 * each with SubDepts holding its cars (CarId, CarNo, keyId, ComesolarId, TermStatus, IsUnBind)
	 * and its sub-departments (a department's own SubDepts in the seed: DeptId, DeptNm, SubDepts).
	 * An unknown user or another company's id gives 110 with an empty ComId.
	 */
	private JsonObject queryComUserGroup(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null || !text(user, "CompanyId").equals(text(info, "CompanyId"))) {
			JsonObject answer = result("110");
			answer.addProperty("ComId", "");
			return answer;
		}
		JsonObject company = state.company(text(user, "CompanyId"));
		JsonArray depts = new JsonArray();
		for (JsonObject dept : state.list("Depts")) {
			if (text(dept, "CompanyId").equals(text(company, "CompanyId"))) {
				depts.add(dept);
			}
		}
		JsonObject answer = result("100");
		answer.addProperty("ComId", text(company, "CompanyId"));
		answer.addProperty("ComNm", text(company, "ComNm"));
		answer.add("SubDepts", deptNodes(depts));
		return answer;
	}

	private JsonArray deptNodes(JsonArray depts) {
		JsonArray nodes = new JsonArray();
		for (int i = 0; i < depts.size(); i++) {
			JsonObject dept = depts.get(i).getAsJsonObject();
			JsonObject node = new JsonObject();
			node.addProperty("DeptId", text(dept, "DeptId"));
			node.addProperty("DeptNm", text(dept, "DeptNm"));
			JsonArray children = new JsonArray();
			for (JsonObject car : state.carsOfDept(text(dept, "DeptId"))) {
				JsonObject carNode = new JsonObject();
				carNode.addProperty("CarId", text(car, "CarId"));
				carNode.addProperty("CarNo", text(car, "CarNo"));
				carNode.addProperty("keyId", text(car, "KeyId"));
				carNode.addProperty("ComesolarId", text(car, "Comesolarid"));
				carNode.addProperty("TermStatus", text(car, "TermStatus"));
				carNode.addProperty("IsUnBind", text(car, "IsUnBind"));
				children.add(carNode);
			}
			if (dept.has("SubDepts")) {
				children.addAll(deptNodes(dept.getAsJsonArray("SubDepts")));
			}
			node.add("SubDepts", children);
			nodes.add(node);
		}
		return nodes;
	}

	// ---- user and passwords ----

	/** Request: UserId. Answer: UserName, Mobile, Email, HeadIconUrl; 110 unknown user. */
	private JsonObject queryUserInfo(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		JsonObject answer = result("100");
		for (String field : new String[] { "UserName", "Mobile", "Email", "HeadIconUrl" }) {
			answer.addProperty(field, text(user, field));
		}
		return answer;
	}

	/**
	 * Request: UserId, UserPwd and UserNewPwd (lower-case hex MD5). The new password replaces the
	 * old one when the old one is right: 100; 102 wrong old password; 110 unknown user.
	 */
	private JsonObject updatePwd(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		if (!text(user, "UserPwd").equalsIgnoreCase(text(info, "UserPwd")) || text(info, "UserNewPwd").isEmpty()) {
			return failure("原密码错误");
		}
		user.addProperty("UserPwd", text(info, "UserNewPwd").toLowerCase());
		return result("100");
	}

	/**
	 * Request: CompanyName, LoginName, UserPhone. When the phone is the user's Mobile, a new
	 * six-digit password replaces the old one and goes out by SMS (recorded in list "Sms"): 100;
	 * 110 unknown user; 111 another phone.
	 */
	private JsonObject forgetPwd(JsonObject info) {
		JsonObject user = state.userByLogin(text(info, "CompanyName"), text(info, "LoginName"));
		if (user == null) {
			return result("110");
		}
		if (text(user, "Mobile").isEmpty() || !text(user, "Mobile").equals(text(info, "UserPhone").trim())) {
			return result("111");
		}
		String password = String.format("%06d", new java.util.Random().nextInt(1000000));
		user.addProperty("UserPwd", md5(password));
		JsonObject sms = new JsonObject();
		sms.addProperty("Mobile", text(user, "Mobile"));
		sms.addProperty("Text", "您的新密码为" + password);
		sms.addProperty("SendTime", now());
		state.add("Sms", sms);
		return result("100");
	}

	static String md5(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- feedback ----

	/**
	 * Request: UserId, CompanyId. Answer: FeedBackList, the user's feedback newest first (FdId,
	 * Content, FeedTime, Photos, Status "1" replied with Comments and ReplyTime, else "0").
	 */
	private JsonObject queryFeedBack(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		List<JsonObject> mine = new java.util.ArrayList<JsonObject>();
		for (JsonObject feedBack : state.list("FeedBacks")) {
			if (text(feedBack, "UserId").equals(text(user, "UserId"))) {
				mine.add(feedBack);
			}
		}
		mine.sort((a, b) -> text(b, "FeedTime").compareTo(text(a, "FeedTime")));
		JsonArray list = new JsonArray();
		for (JsonObject feedBack : mine) {
			JsonObject item = new JsonObject();
			for (String field : new String[] { "FdId", "Content", "FeedTime", "Photos", "Status", "Comments", "ReplyTime" }) {
				item.addProperty(field, text(feedBack, field));
			}
			list.add(item);
		}
		JsonObject answer = result("100");
		answer.add("FeedBackList", list);
		return answer;
	}

	/**
	 * Request: UserId, CompanyId, Content, Photos (names UploadPic gave, comma-separated). Saved
	 * unanswered; 102 when the content is empty or a photo was not uploaded by the user.
	 */
	private JsonObject saveFeedBack(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		String content = text(info, "Content").trim();
		String photos = text(info, "Photos");
		if (content.isEmpty()) {
			return failure("反馈内容为空");
		}
		for (String photo : photos.isEmpty() ? new String[0] : photos.split(",")) {
			JsonObject upload = state.find("Uploads", "FileName", photo);
			if (upload == null || !text(upload, "UserId").equals(text(user, "UserId"))) {
				return failure("图片不存在");
			}
		}
		JsonObject feedBack = new JsonObject();
		feedBack.addProperty("FdId", "F" + (state.list("FeedBacks").size() + 1) + "_" + System.nanoTime() % 100000);
		feedBack.addProperty("UserId", text(user, "UserId"));
		feedBack.addProperty("CompanyId", text(user, "CompanyId"));
		feedBack.addProperty("Content", content);
		feedBack.addProperty("FeedTime", now());
		feedBack.addProperty("Photos", photos);
		feedBack.addProperty("Status", "0");
		feedBack.addProperty("Comments", "");
		feedBack.addProperty("ReplyTime", "");
		state.add("FeedBacks", feedBack);
		return result("100");
	}

	// ---- versions ----

	/** Request: From. Answer: VersionList, the released versions newest first (VerCode, VerName, UpdateTime). */
	private JsonObject queryVersionHis(JsonObject info) {
		List<JsonObject> versions = versions();
		JsonArray list = new JsonArray();
		for (int i = versions.size() - 1; i >= 0; i--) {
			JsonObject item = new JsonObject();
			for (String field : new String[] { "VerCode", "VerName", "UpdateTime" }) {
				item.addProperty(field, text(versions.get(i), field));
			}
			list.add(item);
		}
		JsonObject answer = result("100");
		answer.add("VersionList", list);
		return answer;
	}

	/** Request: From. Answer: the newest version: VerCode, VerName, DownUrl, VersionInfo; 102 when there is none. */
	private JsonObject queryVersion(JsonObject info) {
		List<JsonObject> versions = versions();
		if (versions.isEmpty()) {
			return failure("暂无版本");
		}
		JsonObject newest = versions.get(versions.size() - 1);
		JsonObject answer = result("100");
		for (String field : new String[] { "VerCode", "VerName", "DownUrl", "VersionInfo" }) {
			answer.addProperty(field, text(newest, field));
		}
		return answer;
	}

	/**
	 * The package a version's DownUrl names (by its path, e.g. /apk/carmanage-178.apk), or null. It
	 * stands in for the app's package: a zip holding version.txt (VerCode, VerName, VersionInfo),
	 * not an installable APK.
	 */
	byte[] updatePackage(String path) {
		synchronized (state) {
			for (JsonObject version : versions()) {
				if (text(version, "DownUrl").endsWith(path)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
						zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
						zip.write(("VerCode=" + text(version, "VerCode") + "\nVerName=" + text(version, "VerName") + "\nVersionInfo="
								+ text(version, "VersionInfo") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
						zip.closeEntry();
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
					return bytes.toByteArray();
				}
			}
			return null;
		}
	}

	/** The versions by VerCode, oldest first. */
	private List<JsonObject> versions() {
		List<JsonObject> versions = state.list("Versions");
		versions.sort((a, b) -> Integer.compare(Integer.parseInt(text(a, "VerCode")), Integer.parseInt(text(b, "VerCode"))));
		return versions;
	}

	// ---- terminal commands: the car's list ----

	/**
	 * Request: CarId, UserId, CompanyId. Answer: Orders, the parameter commands (CommandTypes with
	 * Menu "1") the car's terminal takes: DICTVALUE, DESCRIPTION, COMMANDPARA; empty for a car with
	 * no terminal. 110 unknown user; 102 a car not of the user's company.
	 */
	private JsonObject orderService(JsonObject info) {
		JsonObject user = state.user(text(info, "UserId"));
		if (user == null) {
			return result("110");
		}
		JsonObject car = state.find("Cars", "CarId", text(info, "CarId"));
		if (car == null || !text(car, "CompanyId").equals(text(user, "CompanyId"))) {
			return failure("车辆不存在");
		}
		JsonArray orders = new JsonArray();
		if (!FleetState.isUnbound(car)) {
			for (JsonObject type : state.list("CommandTypes")) {
				if ("1".equals(text(type, "Menu"))) {
					JsonObject order = new JsonObject();
					for (String field : new String[] { "DICTVALUE", "DESCRIPTION", "COMMANDPARA" }) {
						order.addProperty(field, text(type, field));
					}
					orders.add(order);
				}
			}
		}
		JsonObject answer = result("100");
		answer.add("Orders", orders);
		return answer;
	}
}
