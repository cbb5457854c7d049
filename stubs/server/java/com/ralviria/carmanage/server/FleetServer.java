// Stand-in for the fleet server: listens on 127.0.0.1 ports 8091 (JSON, images) and 20003 (Hessian, images).
package com.ralviria.carmanage.server;

import com.caucho.hessian.server.HessianSkeleton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The fleet server the app talks to, in memory, started once per JVM. Requests:
 * <ul>
 * <li>POST .../Service.asmx/GetInformation (port 8091): form fields username, password and
 * reqData = {"Info":[{"MethodName":...,...}]}, either raw (values not url-encoded, any order,
 * e.g. {@code userName=""&passWord=""&reqData={...}}) or url-encoded; the answer is JSON.</li>
 * <li>GET /images/..., /obddriverService/carlogo/..., /obddriverService/headIcons/... (both
 * ports): files of the data folder next to the seed (stubs/server/data).</li>
 * <li>GET /apk/... (port 8091): the update package of a version (its DownUrl).</li>
 * <li>POST /obddriverService/remote/getAllMethod and /carManageService/remote/getAllMethod (port
 * 20003): Hessian calls of the app's two RemoteHessianService interfaces.</li>
 * </ul>
 */
public class FleetServer {

	/** The loopback address to listen on: the one the app is pointed at (carmanage.server), else 127.0.0.1. */
	public static final String HOST = System.getProperty("carmanage.server", "127.0.0.1");
	public static final int INFO_PORT = 8091;
	public static final int REMOTE_PORT = 20003;
	static final String INFO_PATH = "/Service.asmx/GetInformation";
	static final String PACKAGE_PATH = "/apk/";
	static final String[] IMAGE_PATHS = { "/images/", "/obddriverService/carlogo/", "/obddriverService/headIcons/" };

	private static FleetServer running;
	private static final String STOPPER = "carmanage.server.stopper";

	private final FleetState state;
	private final InfoMethods methods;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private FleetServer() {
		state = new FleetState();
		methods = new InfoMethods(state);
	}

	/** Starts the server once per JVM and loads the seed; later calls return the running one. */
	public static synchronized FleetServer start() {
		if (running == null) {
			FleetServer server = new FleetServer();
			try {
				server.listen();
			} catch (IOException e) {
				throw new UncheckedIOException("fleet server stand-in: cannot listen on " + HOST + ":"
						+ INFO_PORT + " and :" + REMOTE_PORT, e);
			}
			running = server;
		}
		return running;
	}

	/** Reloads the state from the seed (starting the server if it is not running yet). */
	public static synchronized void reset() {
		start().state.reload();
	}

	public FleetState state() {
		return state;
	}

	public static void main(String[] args) throws InterruptedException {
		FleetServer server = start();
		System.out.println("Fleet server stand-in on http://" + HOST + ":" + INFO_PORT + " and http://" + HOST + ":"
				+ REMOTE_PORT + ", images from " + server.state.dataFolder());
		Thread.currentThread().join();
	}

	/**
	 * Listens on both ports. Robolectric loads this class once per sandbox (a test with another
	 * graphics mode or SDK gets another copy), so the copy that listens leaves a stopper in the
	 * system properties: the next copy stops it first, and the stopped copy starts afresh when
	 * it is called again.
	 */
	private void listen() throws IOException {
		Object stopper = System.getProperties().get(STOPPER);
		if (stopper instanceof Runnable) {
			((Runnable) stopper).run();
		}
		HttpServer info = HttpServer.create(new InetSocketAddress(HOST, INFO_PORT), 0);
		info.createContext("/", this::serveInfoPort);
		HttpServer remote = HttpServer.create(new InetSocketAddress(HOST, REMOTE_PORT), 0);
		remoteContexts(remote);
		info.start();
		remote.start();
		System.getProperties().put(STOPPER, (Runnable) () -> {
			synchronized (FleetServer.class) {
				info.stop(0);
				remote.stop(0);
				if (running == this) {
					running = null;
				}
			}
		});
	}

	/** The contexts of port 20003: the two Hessian services and the images. */
	private void remoteContexts(HttpServer remote) {
		hessian(remote, "/obddriverService/remote/getAllMethod", new ObdDriverRemote(state),
				com.ralviria.carmanage.hessian.RemoteHessianService.class);
		hessian(remote, "/carManageService/remote/getAllMethod", new CarManageRemote(state),
				com.ralviria.carManageService.api.RemoteHessianService.class);
		remote.createContext("/", exchange -> {
			try {
				if (isImagePath(exchange.getRequestURI().getPath())) {
					serveImage(exchange);
				} else {
					send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} finally {
				exchange.close();
			}
		});
	}

	/** Serves one Hessian interface at a path; each call holds the state's lock. */
	private void hessian(HttpServer remote, String path, Object service, Class<?> api) {
		HessianSkeleton skeleton = new HessianSkeleton(service, api);
		remote.createContext(path, exchange -> {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					synchronized (state) {
						skeleton.invoke(exchange.getRequestBody(), out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(exchange, 200, "x-application/hessian", out.toByteArray());
			} finally {
				exchange.close();
			}
		});
	}

	private void serveInfoPort(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith(INFO_PATH)) {
				if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
					send(exchange, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer = gson.toJson(answer(body));
				send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (isImagePath(path)) {
				serveImage(exchange);
			} else if (path.startsWith(PACKAGE_PATH)) {
				byte[] apk = new AccountMethods(state).updatePackage(path);
				if (apk == null) {
					send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/vnd.android.package-archive", apk);
				}
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	// ---- GetInformation ----

	/** The answer to one GetInformation body. */
	JsonObject answer(String body) {
		JsonObject info;
		String methodName;
		try {
			info = readReqData(body).getAsJsonObject().getAsJsonArray("Info").get(0).getAsJsonObject();
			methodName = FleetState.text(info, "MethodName");
		} catch (RuntimeException e) {
			JsonObject answer = InfoMethods.result("101");
			answer.addProperty("resultMsg", "bad reqData");
			return answer;
		}
		JsonObject answer;
		try {
			synchronized (state) {
				answer = methods.call(methodName, info);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = InfoMethods.result("102");
			answer.addProperty("resultMsg", String.valueOf(e));
			return answer;
		}
		if (answer == null) {
			answer = InfoMethods.result("101");
			answer.addProperty("resultMsg", "unknown method");
		}
		return answer;
	}

	/**
	 * The one JSON value after the form field reqData=. A url-encoded value (it starts with %7B)
	 * is decoded up to the next '&amp;'; a raw one is read as it is, and whatever follows the value
	 * (such as {@code &username=}) is ignored.
	 */
	static JsonElement readReqData(String body) {
		int at = 0;
		if (!body.startsWith("reqData=")) {
			at = body.indexOf("&reqData=");
			if (at < 0) {
				throw new IllegalArgumentException("no reqData");
			}
			at++;
		}
		String value = body.substring(at + "reqData=".length());
		if (value.startsWith("%7B") || value.startsWith("%7b")) {
			int end = value.indexOf('&');
			value = URLDecoder.decode(end < 0 ? value : value.substring(0, end), StandardCharsets.UTF_8);
		}
		JsonReader reader = new JsonReader(new StringReader(value));
		reader.setLenient(true);
		return JsonParser.parseReader(reader);
	}

	// ---- images ----

	static boolean isImagePath(String path) {
		for (String prefix : IMAGE_PATHS) {
			if (path.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private void serveImage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] uploaded = state.upload(name);
		if (uploaded != null) {
			String type = URLConnection.guessContentTypeFromName(name);
			send(exchange, 200, type == null ? "application/octet-stream" : type, uploaded);
			return;
		}
		Path folder = state.dataFolder().normalize();
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
		send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
