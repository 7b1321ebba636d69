// Stand-in for the app's server (MyApp.getBaseUrl(), c.a.a.g.api.PrinterApi), which cannot be had here.
// A plain HTTP server on this machine (the JDK's com.sun.net.httpserver) that answers the three calls the app
// makes, GET /api/myprinter/?func=getConfig|setFeedback|uui&v=1.0&..., with uncompressed JSON objects made
// from its own state: the config it is given, and the feedback and statistics it has received.
// Written from the app's callers (PrinterApi, PrinterConfig, BaseResponse): code 0 means OK.
package cn.torvorio.btprinter.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at the given port. getConfig answers the config it was given (a JSON object with the
 * fields of PrinterConfig and BaseResponse); setFeedback stores the feedback's fields and answers the code and
 * message it is set to give (0 and "" until set otherwise); uui records the (uuid, imei) pair and answers code 0.
 */
public final class PrinterServer {
	private static final String PATH = "/api/myprinter/";

	private final HttpServer server;
	private volatile JsonObject config;
	private volatile int feedbackCode = 0;
	private volatile String feedbackMessage = "";
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> statistics = new CopyOnWriteArrayList<>();

	public PrinterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
	}

	/** The config getConfig answers from now on: a JSON object. */
	public PrinterServer setConfig(String json) {
		config = JsonParser.parseString(json).getAsJsonObject();
		return this;
	}

	/** The code and message setFeedback answers from now on, after it has stored the feedback. */
	public PrinterServer setFeedbackReply(int code, String message) {
		feedbackCode = code;
		feedbackMessage = message;
		return this;
	}

	public PrinterServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The query of each request received, in order. */
	public List<String> requests() {
		return requests;
	}

	/** Each feedback received: its FeedbackVersionCode, FeedbackIMEI, FeedbackUUID, FeedbackBDChannelID, FeedbackContent. */
	public List<Map<String, String>> feedback() {
		return feedback;
	}

	/** Each statistics call received: its uuid and imei (null when the app sent none). */
	public List<Map<String, String>> statistics() {
		return statistics;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query);
		Map<String, String> params = parse(query);
		String func = params.get("func");
		JsonObject reply;
		if ("getConfig".equals(func)) {
			reply = config != null ? config : reply(1, "no config");
		} else if ("setFeedback".equals(func)) {
			Map<String, String> fields = new LinkedHashMap<>();
			for (String name : new String[]{"FeedbackVersionCode", "FeedbackIMEI", "FeedbackUUID", "FeedbackBDChannelID", "FeedbackContent"}) {
				fields.put(name, params.get(name));
			}
			feedback.add(fields);
			reply = reply(feedbackCode, feedbackMessage);
		} else {
			// uui
			Map<String, String> pair = new LinkedHashMap<>();
			pair.put("uuid", params.get("uuid"));
			pair.put("imei", params.get("imei"));
			statistics.add(pair);
			reply = reply(0, "");
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject reply(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String part : query.split("&")) {
			int eq = part.indexOf('=');
			params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
