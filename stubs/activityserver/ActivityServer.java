// Stand-in for the game's activity server (not here), on the JDK's HttpServer. It answers the three
// exchange POSTs that WebViewDialog sends, from their form fields: the egg and wheel prizes it was
// started with, once per imsi and "0" after that, and each award code once.
package activityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServer {

	private final HttpServer server;
	private final Map<String, String> codes;
	private final String note;
	private final Set<String> usedCodes = new HashSet<String>();
	private final Set<String> eggsTaken = new HashSet<String>();
	private final Set<String> wheelTaken = new HashSet<String>();

	/** codes: award code -> typeAndNumber ("0610|02300"); note goes with each code exchanged. */
	public ActivityServer(int port, final String eggsPrize, final String wheelPrize,
			Map<String, String> codes, String note) throws IOException {
		this.codes = codes;
		this.note = note;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/yctkAct/eggs/isExchange.php", ex -> prize(ex, eggsPrize, eggsTaken));
		server.createContext("/yctkAct/award/isExchange.php", ex -> prize(ex, wheelPrize, wheelTaken));
		server.createContext("/yctkAct/Exchange/isExchange.php", this::awardCode);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void prize(HttpExchange ex, String prize, Set<String> taken) throws IOException {
		reply(ex, taken.add(form(ex).get("imsi")) ? prize : "0");
	}

	private synchronized void awardCode(HttpExchange ex) throws IOException {
		String code = form(ex).get("awardCode");
		JSONObject answer = new JSONObject();
		try {
			if (!codes.containsKey(code)) {
				answer.put("status", -1);
			} else if (!usedCodes.add(code)) {
				answer.put("status", 0);
			} else {
				answer.put("status", 1).put("typeAndNumber", codes.get(code)).put("note", note);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply(ex, answer.toString());
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void reply(HttpExchange ex, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
