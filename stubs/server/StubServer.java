package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the app's HTTP server: a small working replacement, for the tests and for local
 * runs. Every request is a POST with a JSON body to base URL + path (path case does not matter);
 * the reply is JSON text. The data live in memory, loaded from stubs/server/seed.json (or the file
 * named by the system property "stub.seed") and changed by the requests.
 * Each area of paths is a class with a static register(StubServer); add its call in the
 * constructor.
 * Run: mvn -o -q compile exec:java (port 8089, or the first argument).
 */
public class StubServer {
	public static final int DEFAULT_PORT = 8089;
	public static final String SEED_PROPERTY = "stub.seed";
	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	private static StubServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, String> rawReplies = new HashMap<String, String>();
	private Store store;
	private boolean log;

	private StubServer(int port) throws Exception {
		store = new Store(seedPath());
		UserApi.register(this);
		MineApi.register(this);
		ApplyApi.register(this);
		ShiftApi.register(this);
		AtndApi.register(this);
		LocationApi.register(this);
		OverTimeApi.register(this);
		LeaveApi.register(this);
		AddressApi.register(this);
		ApprovalApi.register(this);
		HomeApi.register(this);

		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server once per JVM (later calls return the running one, whatever the port). */
	public static synchronized StubServer start(int port) {
		if (running == null) {
			try {
				running = new StubServer(port);
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start on port " + port, e);
			}
		}
		return running;
	}

	/** Reloads the seed, dropping every change, SMS code and raw reply. */
	public synchronized void reset() {
		rawReplies.clear();
		try {
			store = new Store(seedPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The current data, for reading and changing in tests. */
	public synchronized Store store() {
		return store;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL the app puts before its paths; ends with "/". */
	public String baseUrl() {
		return "http://localhost:" + port() + "/";
	}

	/** Adds a path; the handlers of all paths run one at a time. */
	public void route(String path, Route route) {
		if (routes.put(path.toLowerCase(Locale.ROOT), route) != null) {
			throw new IllegalStateException("path registered twice: " + path);
		}
	}

	/** Until the next reset, the path answers with this text as it is (e.g. an error page that is not JSON). */
	public synchronized void replyRaw(String path, String text) {
		rawReplies.put(path.toLowerCase(Locale.ROOT), text);
	}

	private static String seedPath() {
		return System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			String key = path.toLowerCase(Locale.ROOT);
			Route route = routes.get(key);
			int code = 200;
			String reply = "";
			if (route == null) {
				code = 404;
			} else {
				JsonElement body;
				try {
					body = JsonParser.parseString(read(ex.getRequestBody()));
				} catch (JsonParseException e) {
					body = null;
					code = 400;
				}
				try {
					if (body != null) {
						synchronized (this) {
							reply = rawReplies.containsKey(key) ? rawReplies.get(key) : route.handle(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject()).toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					code = 500;
				}
			}
			if (log) {
				System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			date.setTimeZone(TimeZone.getTimeZone("GMT"));
			ex.getResponseHeaders().set("Date", date.format(new Date()));
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.log = true;
		System.out.println("stub server at " + server.baseUrl());
	}
}
