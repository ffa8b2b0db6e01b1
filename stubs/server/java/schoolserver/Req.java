package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the school server stand-in. A parameter is looked up, in this order, in the query
 * string and in an url-encoded or JSON body or the text parts of a multipart body, because the
 * app's callers put the same fields in any of these. Values are trimmed.
 */
final class Req {
	private final Map<String, String> query = new HashMap<>();
	private final Map<String, String> body = new HashMap<>();
	private final HttpExchange exchange;
	/** The first file part of a multipart body ("photo" in the app), or null. */
	byte[] file;
	String fileName = "";

	Req(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		parseQuery(exchange.getRequestURI().getRawQuery(), query);
		byte[] bytes = exchange.getRequestBody().readAllBytes();
		String type = header("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (type.startsWith("multipart/")) {
			parseMultipart(bytes, boundary(exchange.getRequestHeaders().getFirst("Content-Type")));
		} else if (type.contains("json")) {
			JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
			if (json.isJsonObject()) {
				JsonObject object = json.getAsJsonObject();
				for (String key : object.keySet()) {
					JsonElement value = object.get(key);
					if (value.isJsonPrimitive()) {
						body.put(key, value.getAsString());
					}
				}
			}
		} else if (bytes.length > 0) {
			parseQuery(new String(bytes, StandardCharsets.UTF_8), body);
		}
	}

	/** The trimmed value, or null when the request holds no such parameter. */
	String get(String name) {
		String value = query.get(name);
		if (value == null) {
			value = body.get(name);
		}
		return value == null ? null : value.trim();
	}

	/** The trimmed value, or "" when absent. */
	String text(String name) {
		String value = get(name);
		return value == null ? "" : value;
	}

	int number(String name, int fallback) {
		try {
			return Integer.parseInt(text(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Whether the request carries a location ("lng", "lat") other than none or 0,0. */
	boolean located() {
		try {
			return Double.parseDouble(text("lng")) != 0 || Double.parseDouble(text("lat")) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The host name the client asked for, without port. */
	String host() {
		String host = header("Host");
		if (host == null || host.isEmpty()) {
			return "app.campus.example";
		}
		int colon = host.lastIndexOf(':');
		return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
	}

	/** A header value; raw UTF-8 bytes (read by the HTTP server as Latin-1) are decoded again. */
	private String header(String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		if (value == null) {
			return null;
		}
		String decoded = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		return decoded.indexOf('\uFFFD') >= 0 ? value : decoded;
	}

	private static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				into.putIfAbsent(decode(key), decode(value));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | IOException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private void parseMultipart(byte[] bytes, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(bytes, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(bytes, delimiter, start);
			int headEnd = indexOf(bytes, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(bytes, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(bytes, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename != null) {
				if (file == null || "photo".equals(name)) {
					file = content;
					fileName = filename;
				}
			} else if (name != null) {
				body.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
