// Part of the stand-in for the app's backend server: one incoming request.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: path split into module and action, query parameters, raw body, the body as a JSON
 * object (an empty object when there is none), and lenient typed readers for JSON values (the app
 * sends the same field as int in one screen and as String in another).
 */
public class Req {

	private final StubServer server;
	private final HttpExchange ex;
	private final String path;
	private final String[] segments;
	private final Map<String, String> query = new LinkedHashMap<String, String>();
	private final byte[] body;
	private JSONObject json;

	Req(StubServer server, HttpExchange ex, String path, byte[] body) {
		this.server = server;
		this.ex = ex;
		this.path = path;
		this.segments = path.split("/", -1);
		this.body = body;
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(decodeQuery(k), decodeQuery(v));
			}
		}
	}

	/** Decodes a path (a '+' stays a '+'). */
	static String decode(String s) {
		return decodeQuery(s.replace("+", "%2B"));
	}

	/** Decodes a query part (a '+' is a space). */
	static String decodeQuery(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	public StubServer server() {
		return server;
	}

	public Data data() {
		return server.data();
	}

	/** HTTP method (GET, POST, ...). */
	public String method() {
		return ex.getRequestMethod();
	}

	/** The decoded path without the leading '/'. */
	public String path() {
		return path;
	}

	/** The path split at '/'. */
	public String[] segments() {
		return segments;
	}

	/** Path segment i, or "" when there is none. */
	public String segment(int i) {
		return i < segments.length ? segments[i] : "";
	}

	public String module() {
		return segment(0);
	}

	public String action() {
		return segment(1);
	}

	/** A query parameter, or null. */
	public String query(String name) {
		return query.get(name);
	}

	/** A query parameter looked up without regard to case, or null. */
	public String queryIgnoreCase(String name) {
		for (Map.Entry<String, String> e : query.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	public Map<String, String> queryMap() {
		return query;
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	public byte[] body() {
		return body;
	}

	/**
	 * The server's address as this client reached it (from the Host header), ending with '/':
	 * URLs handed back (files, pages) use it, so an emulator or a device sees working links.
	 */
	public String baseUrl() {
		String host = header("Host");
		if (host == null || host.length() == 0) {
			return server.baseUrl();
		}
		return "http://" + host + "/";
	}

	/** The body as a JSON object, plus the query parameters; an empty object when neither. */
	public JSONObject json() {
		if (json == null) {
			json = new JSONObject();
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				try {
					json = new JSONObject(text);
				} catch (Exception e) {
					json = new JSONObject();
				}
			} else if (text.contains("=") && !text.contains("\n")) {
				// a form body (k=v&...): nested objects may come as JSON text
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					if (eq <= 0) {
						continue;
					}
					String v = decodeQuery(pair.substring(eq + 1));
					try {
						Object val = v.trim().startsWith("{") ? new JSONObject(v) : v;
						json.put(decodeQuery(pair.substring(0, eq)), val);
					} catch (Exception e) {
						try {
							json.put(decodeQuery(pair.substring(0, eq)), v);
						} catch (Exception ignored) {
						}
					}
				}
			}
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!json.has(e.getKey())) {
					try {
						json.put(e.getKey(), e.getValue());
					} catch (Exception ignored) {
					}
				}
			}
		}
		return json;
	}

	/** The "where" object of the body, or an empty one. */
	public JSONObject where() {
		JSONObject w = json().optJSONObject("where");
		return w == null ? new JSONObject() : w;
	}

	public boolean has(String key) {
		return has(json(), key);
	}

	public String str(String key) {
		return str(json(), key);
	}

	public int i(String key, int def) {
		return i(json(), key, def);
	}

	public double d(String key, double def) {
		return d(json(), key, def);
	}

	// ---- lenient readers usable on any JSON object ----

	/** True when the key is present with a non-null, non-empty value. */
	public static boolean has(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return false;
		}
		return o.opt(key).toString().length() > 0;
	}

	/** The value as text ("" when absent or null); whole doubles lose their ".0". */
	public static String str(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return "";
		}
		Object v = o.opt(key);
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
		}
		return v.toString();
	}

	/** The value as an int (numbers, numeric text, booleans); def when absent or not a number. */
	public static int i(JSONObject o, String key, int def) {
		return (int) l(o, key, def);
	}

	/** The value as a long; def when absent or not a number. */
	public static long l(JSONObject o, String key, long def) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return def;
		}
		Object v = o.opt(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		try {
			return (long) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The value as a double, reading amount texts like "￥12.5" or "30 元" too. */
	public static double d(JSONObject o, String key, double def) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return def;
		}
		Object v = o.opt(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		String s = v.toString().replaceAll("[^0-9.\\-]", "");
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A nested array, or an empty one. */
	public static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o == null ? null : o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** A nested object, or an empty one. */
	public static JSONObject obj(JSONObject o, String key) {
		JSONObject a = o == null ? null : o.optJSONObject(key);
		return a == null ? new JSONObject() : a;
	}
}
