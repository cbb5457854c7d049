// Stand-in for the fleet server: its in-memory state, loaded from the one seed file (seed.json).
package com.ralviria.carmanage.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data: companies, departments, users, cars and applications ("Bizs") with their
 * workflow tasks, each record a JSON object keyed by the field names the app reads. Callers lock
 * on this object while they read or change it.
 *
 * <p>Applications: {@code ProcessStatus} "1" in progress, "2" done, "3" cancelled (the same codes
 * as GetTaskList's Status 1/2/3). Each application has {@code Tasks}: one per workflow step, with
 * {@code NodeId}, {@code Processor} (the UserId who must act), {@code Status} "0" open or "1" done,
 * {@code Result}, {@code Comments} and {@code WfDate} (yyyyMMddHHmmss).
 */
public class FleetState {

	public static final String SEED_PROPERTY = "carmanage.seed";
	static final String SEED_FILE = "stubs/server/seed.json";
	static final String SEED_RESOURCE = "seed.json";
	static final String DATA_FOLDER = "stubs/server/data";

	private final Path seedFile;
	private JsonObject root;
	/** Files uploaded since the seed was read (UploadPic), by their path under the data folder. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	FleetState() {
		String property = System.getProperty(SEED_PROPERTY);
		if (property != null && !property.isEmpty()) {
			seedFile = Paths.get(property);
		} else if (Files.isRegularFile(Paths.get(SEED_FILE))) {
			seedFile = Paths.get(SEED_FILE);
		} else {
			seedFile = null;
		}
		reload();
	}

	/** Forgets every change and reads the seed again. */
	public synchronized void reload() {
		try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(reader).getAsJsonObject();
			uploads.clear();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream openSeed() throws IOException {
		if (seedFile != null) {
			return Files.newInputStream(seedFile);
		}
		InputStream in = FleetState.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
		if (in == null) {
			throw new IOException("no seed: set -D" + SEED_PROPERTY + ", or run from the project folder ("
					+ SEED_FILE + "), or put " + SEED_RESOURCE + " on the class path");
		}
		return in;
	}

	/** The folder the images are served from: data/ next to the seed file. */
	Path dataFolder() {
		if (seedFile != null && seedFile.toAbsolutePath().getParent() != null) {
			return seedFile.toAbsolutePath().getParent().resolve("data");
		}
		return Paths.get(DATA_FOLDER).toAbsolutePath();
	}

	/** Keeps an uploaded file, served at /path (e.g. images/C01/x.jpg) until the seed is read again. */
	public synchronized void putUpload(String path, byte[] bytes) {
		uploads.put(path, bytes);
	}

	/** An uploaded file by its path under the data folder, or null. */
	public synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	// ---- records ----

	/** The records of one top-level list of the seed (Users, Cars, Bizs...), live. */
	public List<JsonObject> list(String name) {
		JsonArray array = root.getAsJsonArray(name);
		if (array == null) {
			array = new JsonArray();
			root.add(name, array);
		}
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			records.add(e.getAsJsonObject());
		}
		return records;
	}

	/** Appends a record to a top-level list (created when missing). */
	public void add(String name, JsonObject record) {
		list(name);
		root.getAsJsonArray(name).add(record);
	}

	/** The first record of a list whose field equals the value, or null. */
	public JsonObject find(String name, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject record : list(name)) {
			if (value.equals(text(record, field))) {
				return record;
			}
		}
		return null;
	}

	/** Removes a record from a top-level list; false when it was not there. */
	public boolean remove(String name, JsonObject record) {
		list(name);
		return root.getAsJsonArray(name).remove(record);
	}

	/** The departments of the seed, sub-departments (a department's SubDepts) included, live. */
	public List<JsonObject> depts() {
		List<JsonObject> depts = list("Depts");
		for (int i = 0; i < depts.size(); i++) {
			if (depts.get(i).has("SubDepts")) {
				for (JsonElement e : depts.get(i).getAsJsonArray("SubDepts")) {
					depts.add(e.getAsJsonObject());
				}
			}
		}
		return depts;
	}

	/** A department by id, sub-departments included, or null. */
	public JsonObject dept(String deptId) {
		for (JsonObject dept : depts()) {
			if (text(dept, "DeptId").equals(deptId)) {
				return dept;
			}
		}
		return null;
	}

	public JsonObject user(String userId) {
		return find("Users", "UserId", userId);
	}

	public JsonObject company(String companyId) {
		return find("Companies", "CompanyId", companyId);
	}

	/** The user who logs in as loginName@companyName (both compared ignoring case), or null. */
	public JsonObject userByLogin(String companyName, String loginName) {
		for (JsonObject company : list("Companies")) {
			if (!text(company, "CompanyName").equalsIgnoreCase(companyName)) {
				continue;
			}
			for (JsonObject user : list("Users")) {
				if (text(user, "CompanyId").equals(text(company, "CompanyId"))
						&& text(user, "LoginName").equalsIgnoreCase(loginName)) {
					return user;
				}
			}
		}
		return null;
	}

	public boolean companyExists(String companyName) {
		for (JsonObject company : list("Companies")) {
			if (text(company, "CompanyName").equalsIgnoreCase(companyName)) {
				return true;
			}
		}
		return false;
	}

	public List<JsonObject> carsOfCompany(String companyId) {
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : list("Cars")) {
			if (text(car, "CompanyId").equals(companyId)) {
				cars.add(car);
			}
		}
		return cars;
	}

	public List<JsonObject> carsOfDept(String deptId) {
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : list("Cars")) {
			if (text(car, "DeptId").equals(deptId)) {
				cars.add(car);
			}
		}
		return cars;
	}

	/**
	 * The cars a user may see on the map: the whole company for admin and leader (observer), the
	 * own department for deptleader, the cars assigned to the user (DriverId) for employee and
	 * driver.
	 */
	public List<JsonObject> carsOfUser(JsonObject user) {
		String role = text(user, "RoleCode");
		if ("admin".equals(role) || "leader".equals(role)) {
			return carsOfCompany(text(user, "CompanyId"));
		}
		if ("deptleader".equals(role)) {
			return carsOfDept(text(user, "DeptId"));
		}
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : list("Cars")) {
			if (text(car, "DriverId").equals(text(user, "UserId"))) {
				cars.add(car);
			}
		}
		return cars;
	}

	/** A car is not bound to a terminal when IsUnBind is "1" (it then has no KeyId). */
	public static boolean isUnbound(JsonObject car) {
		return "1".equals(text(car, "IsUnBind"));
	}

	// ---- workflow ----
	//
	// The task-count rule (GetTaskCount; the task lists follow the same rule):
	// - to-do (待办): the open tasks (Status "0") of applications in progress whose Processor is
	//   the user: a deptleader's approval (10001), the admin's car and driver assignment (10002) or
	//   repair/overtime approval (10007/10009), the assigned driver's start and end (10003/10004),
	//   the applicant's evaluation (10005) or a returned application to resubmit (10000).
	// - in progress (在办): the applications in progress that involve the user (as applicant, car
	//   user or processor of any of their steps) and wait on someone else, that is, have no open
	//   task for the user. The observer role "leader" acts on nothing (every step screen hides its
	//   buttons from it) and follows every application of the company in progress instead.

	public static boolean inProgress(JsonObject biz) {
		return "1".equals(text(biz, "ProcessStatus"));
	}

	public static List<JsonObject> tasks(JsonObject biz) {
		List<JsonObject> tasks = new ArrayList<JsonObject>();
		JsonArray array = biz.getAsJsonArray("Tasks");
		if (array != null) {
			for (JsonElement e : array) {
				tasks.add(e.getAsJsonObject());
			}
		}
		return tasks;
	}

	/** The open task of an application in progress that waits for this user, or null. */
	public static JsonObject openTaskFor(JsonObject biz, String userId) {
		if (!inProgress(biz)) {
			return null;
		}
		for (JsonObject task : tasks(biz)) {
			if ("0".equals(text(task, "Status")) && userId.equals(text(task, "Processor"))) {
				return task;
			}
		}
		return null;
	}

	public static boolean involves(JsonObject biz, String userId) {
		if (userId.equals(text(biz, "ApplyId")) || userId.equals(text(biz, "UserID"))) {
			return true;
		}
		for (JsonObject task : tasks(biz)) {
			if (userId.equals(text(task, "Processor"))) {
				return true;
			}
		}
		return false;
	}

	/** The company an application belongs to: its applicant's. */
	public String companyOf(JsonObject biz) {
		JsonObject applicant = user(text(biz, "ApplyId"));
		return applicant == null ? "" : text(applicant, "CompanyId");
	}

	public List<JsonObject> toDo(JsonObject user) {
		List<JsonObject> bizs = new ArrayList<JsonObject>();
		for (JsonObject biz : list("Bizs")) {
			if (openTaskFor(biz, text(user, "UserId")) != null) {
				bizs.add(biz);
			}
		}
		return bizs;
	}

	public List<JsonObject> doing(JsonObject user) {
		String userId = text(user, "UserId");
		boolean observer = "leader".equals(text(user, "RoleCode"));
		List<JsonObject> bizs = new ArrayList<JsonObject>();
		for (JsonObject biz : list("Bizs")) {
			if (!inProgress(biz) || openTaskFor(biz, userId) != null) {
				continue;
			}
			if (observer ? text(user, "CompanyId").equals(companyOf(biz)) : involves(biz, userId)) {
				bizs.add(biz);
			}
		}
		return bizs;
	}

	// ---- fields ----

	/** A field as text: "" when absent or null. */
	public static String text(JsonObject record, String field) {
		JsonElement e = record == null ? null : record.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
