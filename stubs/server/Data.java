// Part of the stand-in for the app's backend server: its in-memory store.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The in-memory store, loaded from the plain data file (stubs/server/data.json): every top-level
 * array of the file is a table of JSON records ("users", "regions", "goods", ...), "config" holds
 * settings. It also keeps the uploaded and generated files, the SMS codes and the id counters.
 * Handlers run one at a time (the server locks this object), so nothing here is synchronised.
 */
public class Data {

	/** A stored file: uploaded bytes, or a generated placeholder picture. */
	public static class StoredFile {
		public final String id;
		public final String name;
		public final String type;
		public byte[] bytes;
		/** Colour and size of a generated picture (bytes made on first use). */
		public int color, width, height;

		StoredFile(String id, String name, String type, byte[] bytes) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** An SMS code sent to a mobile for one operate. */
	public static class Code {
		public final String code;
		public final long sentAt;

		Code(String code, long sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final JSONObject config;
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final SecureRandom random = new SecureRandom();
	private int fileCounter = 0;
	/** Time zone of the dates the server writes and reads (config "timezone", default Asia/Shanghai). */
	private static TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");

	private Data(JSONObject root) throws Exception {
		JSONObject cfg = root.optJSONObject("config");
		config = cfg == null ? new JSONObject() : cfg;
		zone = TimeZone.getTimeZone(config.optString("timezone", "Asia/Shanghai"));
		Iterator<String> keys = root.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			JSONArray a = root.optJSONArray(k);
			if (a == null) {
				continue;
			}
			List<JSONObject> rows = table(k);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				if (o != null) {
					rows.add(o);
				}
			}
		}
		for (JSONObject u : table("users")) {
			if (u.has("password")) {
				setPassword(u, u.getString("password"));
				u.remove("password");
			}
		}
		for (JSONObject img : table("images")) {
			StoredFile f = new StoredFile(img.getString("id"), img.getString("id"), "image/png", null);
			f.width = img.optInt("width", 400);
			f.height = img.optInt("height", 400);
			f.color = Integer.parseInt(img.optString("color", "#E88AA8").replace("#", ""), 16);
			files.put(f.id, f);
		}
	}

	/** Reads the data file. */
	public static Data load(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("stub server data file not found: " + file.getAbsolutePath()
					+ " (set -Dmuyin.data=<path to stubs/server/data.json>)");
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		try {
			return new Data(new JSONObject(text));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad data file " + file + ": " + e, e);
		}
	}

	/** The "config" object of the data file. */
	public JSONObject config() {
		return config;
	}

	/** A table (created empty when the data file has none). */
	public List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The first record whose key equals the value (compared as text), or null. */
	public JSONObject find(String table, String key, Object value) {
		String v = value == null ? "" : value.toString();
		if (v.length() == 0) {
			return null;
		}
		for (JSONObject o : table(table)) {
			if (v.equals(Req.str(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** Every record whose key equals the value (compared as text). */
	public List<JSONObject> findAll(String table, String key, Object value) {
		String v = value == null ? "" : value.toString();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (v.equals(Req.str(o, key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The next free integer id of the table's key (at least base). */
	public int nextId(String table, String key, int base) {
		int max = base - 1;
		for (JSONObject o : table(table)) {
			max = Math.max(max, Req.i(o, key, 0));
		}
		return max + 1;
	}

	/** Appends a record to a table and returns it. */
	public JSONObject insert(String table, JSONObject record) {
		table(table).add(record);
		return record;
	}

	// ---- users and passwords ----

	/** The user with this uid, or null. */
	public JSONObject user(Object uid) {
		return find("users", "uid", uid);
	}

	/** The user whose login name or mobile is this, or null. */
	public JSONObject userByMobile(String mobile) {
		if (mobile == null || mobile.trim().length() == 0) {
			return null;
		}
		JSONObject u = find("users", "user_name", mobile.trim());
		return u != null ? u : find("users", "mobile", mobile.trim());
	}

	/** Stores a salted hash of the password on the user. */
	public void setPassword(JSONObject user, String password) throws Exception {
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		String s = hex(salt);
		user.put("password_salt", s);
		user.put("password_hash", hash(s, password));
	}

	/** True when the password matches the user's stored hash. */
	public boolean checkPassword(JSONObject user, String password) {
		if (user == null || password == null || !user.has("password_hash")) {
			return false;
		}
		return hash(user.optString("password_salt"), password).equals(user.optString("password_hash"));
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return hex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---- SMS codes ----

	/** Makes a new 6-digit code for (mobile, operate), keeps it and prints it on stdout. */
	public String newCode(String mobile, int operate) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + "|" + operate, new Code(code, System.currentTimeMillis()));
		StubServer.rememberCode(mobile, code);
		System.out.println("[SMS] to " + mobile + " (operate " + operate + "): your code is " + code);
		return code;
	}

	/** The code last sent for (mobile, operate), or null. */
	public Code code(String mobile, int operate) {
		return codes.get(mobile + "|" + operate);
	}

	/**
	 * True when the code is the one last sent for (mobile, operate) and is still valid
	 * (config "sms_code_valid_seconds", default 1800). A matching code is used up.
	 */
	public boolean useCode(String mobile, int operate, String code) {
		Code c = codes.get(mobile + "|" + operate);
		if (c == null || code == null || !c.code.equals(code.trim())) {
			return false;
		}
		if (System.currentTimeMillis() - c.sentAt > config.optLong("sms_code_valid_seconds", 1800) * 1000L) {
			return false;
		}
		codes.remove(mobile + "|" + operate);
		return true;
	}

	// ---- files ----

	/** Stores uploaded bytes under a new id (keeping the name's extension) and returns it. */
	public StoredFile storeFile(String name, byte[] bytes) {
		String ext = "";
		if (name != null) {
			int dot = name.lastIndexOf('.');
			if (dot >= 0 && name.length() - dot <= 6) {
				ext = name.substring(dot).toLowerCase().replaceAll("[^a-z0-9.]", "");
			}
		}
		String id;
		do {
			fileCounter++;
			id = "up" + fileCounter + ext;
		} while (files.containsKey(id));
		StoredFile f = new StoredFile(id, name == null ? id : name, typeOf(id), bytes);
		files.put(id, f);
		return f;
	}

	/** Registers bytes under a fixed id (replacing what was there). */
	public StoredFile putFile(String id, byte[] bytes) {
		StoredFile f = new StoredFile(id, id, typeOf(id), bytes);
		files.put(id, f);
		return f;
	}

	/** The stored file with this id, or null. */
	public StoredFile file(String id) {
		return files.get(id);
	}

	/** A content type guessed from the file name. */
	public static String typeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".mp4")) return "video/mp4";
		if (n.endsWith(".3gp")) return "video/3gpp";
		if (n.endsWith(".amr")) return "audio/amr";
		if (n.endsWith(".mp3")) return "audio/mpeg";
		if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/mp4";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (n.endsWith(".html")) return Reply.HTML;
		return "application/octet-stream";
	}

	/**
	 * The URL of a file id for this request's client: "" for none, a full URL stays as it is,
	 * anything else becomes base + "files/" + id.
	 */
	public static String url(Req req, String fileId) {
		if (fileId == null || fileId.trim().length() == 0 || "null".equals(fileId)) {
			return "";
		}
		if (fileId.startsWith("http://") || fileId.startsWith("https://")) {
			return fileId;
		}
		return req.baseUrl() + "files/" + fileId;
	}

	// ---- time ----

	/** The server's time zone. */
	public static TimeZone zone() {
		return zone;
	}

	/** Now, in Unix seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Unix seconds formatted with the pattern (e.g. "yyyy-MM-dd HH:mm"). */
	public static String format(long seconds, String pattern) {
		if (seconds <= 0) {
			return "";
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(zone);
		return f.format(new Date(seconds * 1000L));
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前" or the date, for *_diff fields. */
	public static String diff(long seconds) {
		long d = now() - seconds;
		if (seconds <= 0) {
			return "";
		}
		if (d < 60) return "刚刚";
		if (d < 3600) return (d / 60) + "分钟前";
		if (d < 86400) return (d / 3600) + "小时前";
		if (d < 86400L * 30) return (d / 86400) + "天前";
		return format(seconds, "yyyy-MM-dd");
	}

	/** Parses "y-m-d", "y/m/d", with optional " h:mm[:ss]", into Unix seconds; 0 when not a date. */
	public static long parseDate(String text) {
		if (text == null) {
			return 0;
		}
		String t = text.trim().replace('/', '-');
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setTimeZone(zone);
				f.setLenient(false);
				Date d = f.parse(t);
				return d.getTime() / 1000L;
			} catch (Exception ignored) {
			}
		}
		return 0;
	}

	// ---- misc helpers used by several modules ----

	/** A copy of the record (so answers never expose or change the stored one). */
	public static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sorts rows by an integer key, descending (newest first for ids and dates). */
	public static void sortDesc(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Req.d(b, key, 0), Req.d(a, key, 0));
			}
		});
	}

	/** Sorts rows by a numeric key, ascending. */
	public static void sortAsc(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Req.d(a, key, 0), Req.d(b, key, 0));
			}
		});
	}

	/** True when the region is the ancestor region itself or lies inside it (0 = anywhere). */
	public boolean regionWithin(int region, int ancestor) {
		if (ancestor == 0) {
			return true;
		}
		int r = region;
		for (int guard = 0; r != 0 && guard < 10; guard++) {
			if (r == ancestor) {
				return true;
			}
			JSONObject o = find("regions", "region_id", r);
			if (o == null) {
				return false;
			}
			r = Req.i(o, "parent_id", 0);
		}
		return false;
	}

	/** Distance text between two points ("" when either is unknown). */
	public static String juli(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return "";
		}
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (km < 1) {
			return Math.round(km * 1000) + "m";
		}
		return String.format("%.1fkm", km);
	}

	/** Distance in km (a large number when either point is unknown), for sorting by nearness. */
	public static double km(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return 1e9;
		}
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
