// Part of the stand-in for the app's backend server: one response and the envelope helpers.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A response: HTTP code, content type and bytes, with builders for the JSON envelope
 * {"status","message","result"}, raw JSON, HTML pages and files, plus the paging helper.
 */
public class Reply {

	public static final String JSON = "application/json; charset=utf-8";
	public static final String HTML = "text/html; charset=utf-8";

	private final int code;
	private final String type;
	private final byte[] bytes;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int code, String type, byte[] bytes) {
		this.code = code;
		this.type = type;
		this.bytes = bytes;
	}

	/** Adds a response header; returns this reply. */
	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	/** The extra response headers. */
	public Map<String, String> headers() {
		return headers;
	}

	public int code() {
		return code;
	}

	public String type() {
		return type;
	}

	public byte[] bytes() {
		return bytes;
	}

	/** The body as text (for tests and logs). */
	public String text() {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Any JSON object, as it is. */
	public static Reply json(JSONObject o) {
		return new Reply(200, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The envelope {"status","message","result"}; a null result is left out. */
	public static Reply env(int status, String message, Object result) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", status);
			o.put("message", message == null ? "" : message);
			if (result != null) {
				o.put("result", result);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json(o);
	}

	/** Status 0, message "操作成功", the given result. */
	public static Reply ok(Object result) {
		return env(0, "操作成功", result);
	}

	/** A failure with the status and message and no result. */
	public static Reply fail(int status, String message) {
		return env(status, message, null);
	}

	/** {"result": {"result": rows}} style wrapper object. */
	public static JSONObject wrap(JSONArray rows) {
		JSONObject o = new JSONObject();
		try {
			o.put("result", rows);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** An HTML page. */
	public static Reply html(String page) {
		return new Reply(200, HTML, page.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain text answer with the HTTP code. */
	public static Reply status(int code, String text) {
		return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** A redirect to the location. */
	public static Reply redirect(String location) {
		Reply r = html("<html><body><a href=\"" + Pages.esc(location) + "\">continue</a></body></html>");
		return new Reply(302, HTML, r.bytes).header("Location", location);
	}

	/**
	 * One page of rows: page_index is 1-based (missing or below 1 = 1), page_size is honoured
	 * exactly (missing or below 1 = every row).
	 */
	public static JSONArray page(List<JSONObject> rows, JSONObject request) {
		int index = Req.i(request, "page_index", 1);
		int size = Req.i(request, "page_size", 0);
		if (index < 1) {
			index = 1;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (size < 1) {
			out.addAll(rows);
		} else {
			long from = (long) (index - 1) * size;
			for (long k = from; k < rows.size() && k < from + size; k++) {
				out.add(rows.get((int) k));
			}
		}
		return new JSONArray(out);
	}
}
