// Part of the stand-in for the app's backend server: list filters and sort options.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The filter and sort definitions of table "filters" (one record per group of service
 * categories: goods_cid list, order_by_list, property_list), as regin_list hands them out and as
 * user_list, page_list and get_supplier_list apply the ids the app sends back (sx_where_id /
 * goods_property, sx_order_by_id). A property is a rule on a record field: "field" with "min"
 * (inclusive) / "max" (exclusive), "contains" (text or array member) or "equals"; a property
 * without a rule matches records whose "properties" array holds its id. A group id matches a
 * record that any of the group's properties matches. A sort option names "sort": "field asc|desc"
 * ("juli" sorts by distance).
 */
public class Filters {

	/** The definition for the service category (the record listing it, else the "default" one). */
	public static JSONObject definition(Data data, int goodsCid) {
		JSONObject def = null;
		for (JSONObject f : data.table("filters")) {
			if (Users.contains(Req.arr(f, "goods_cid"), goodsCid)) {
				return f;
			}
			if (f.optBoolean("default")) {
				def = f;
			}
		}
		return def == null ? new JSONObject() : def;
	}

	/** True when the record passes the filter id (0 = no filter). */
	public static boolean matches(Data data, JSONObject rec, int id) {
		if (id == 0) {
			return true;
		}
		for (JSONObject f : data.table("filters")) {
			JSONArray groups = Req.arr(f, "property_list");
			for (int g = 0; g < groups.length(); g++) {
				JSONObject group = groups.optJSONObject(g);
				JSONArray props = Req.arr(group, "array_filter");
				if (Req.i(group, "desc_id", -1) == id) {
					for (int p = 0; p < props.length(); p++) {
						if (rule(rec, props.optJSONObject(p))) {
							return true;
						}
					}
					return false;
				}
				for (int p = 0; p < props.length(); p++) {
					JSONObject prop = props.optJSONObject(p);
					if (Req.i(prop, "property_id", -1) == id) {
						return rule(rec, prop);
					}
				}
			}
		}
		return Users.contains(Req.arr(rec, "properties"), id);
	}

	private static boolean rule(JSONObject rec, JSONObject prop) {
		if (prop == null) {
			return false;
		}
		String field = prop.optString("field", "");
		if (field.length() == 0) {
			return Users.contains(Req.arr(rec, "properties"), Req.i(prop, "property_id", -1));
		}
		if (prop.has("contains")) {
			String want = prop.optString("contains");
			JSONArray a = rec.optJSONArray(field);
			if (a != null) {
				return Users.contains(a, want);
			}
			return Req.str(rec, field).contains(want);
		}
		if (prop.has("equals")) {
			return prop.optString("equals").equals(Req.str(rec, field));
		}
		if (!Req.has(rec, field)) {
			return false;
		}
		double v = Req.d(rec, field, 0);
		if (prop.has("min") && v < prop.optDouble("min")) {
			return false;
		}
		if (prop.has("max") && v >= prop.optDouble("max")) {
			return false;
		}
		return true;
	}

	/**
	 * Sorts the rows: by the sort option with this id when there is one, else by the order_by
	 * text when it is a plain "field asc|desc", else by the default text.
	 */
	public static void sort(Data data, List<JSONObject> rows, int optionId, String orderBy, String def, Req req) {
		String spec = null;
		if (optionId != 0) {
			for (JSONObject f : data.table("filters")) {
				JSONArray groups = Req.arr(f, "order_by_list");
				for (int g = 0; g < groups.length(); g++) {
					JSONArray opts = Req.arr(groups.optJSONObject(g), "array_order_by");
					for (int p = 0; p < opts.length(); p++) {
						JSONObject o = opts.optJSONObject(p);
						if (Req.i(o, "property_id", -1) == optionId) {
							spec = o.optString("sort", null);
						}
					}
				}
			}
		}
		if (spec == null && orderBy != null && orderBy.trim().toLowerCase().matches("[a-z_0-9]+( +(asc|desc))?")) {
			spec = orderBy.trim();
		}
		if (spec == null) {
			spec = def;
		}
		sortBy(rows, spec, req);
	}

	/** Sorts rows by "field [asc|desc]" (numbers as numbers; "juli" by distance from my_lat/my_lon). */
	public static void sortBy(List<JSONObject> rows, String spec, Req req) {
		if (spec == null || spec.trim().length() == 0) {
			return;
		}
		String[] p = spec.trim().split(" +");
		final String field = p[0];
		final boolean desc = p.length > 1 && p[1].equalsIgnoreCase("desc");
		final double lat = req == null ? 0 : req.d("my_lat", 0);
		final double lon = req == null ? 0 : req.d("my_lon", 0);
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c;
				if (field.equals("juli") || field.equals("distance")) {
					c = Double.compare(Data.km(lat, lon, Req.d(a, "lat", 0), Req.d(a, "lon", 0)),
							Data.km(lat, lon, Req.d(b, "lat", 0), Req.d(b, "lon", 0)));
				} else {
					String sa = Req.str(a, field), sb = Req.str(b, field);
					double da = Req.d(a, field, Double.NaN), db = Req.d(b, field, Double.NaN);
					if (!Double.isNaN(da) && !Double.isNaN(db) && sa.matches("-?[0-9.]+") && sb.matches("-?[0-9.]+")) {
						c = Double.compare(da, db);
					} else {
						c = sa.compareTo(sb);
					}
				}
				return desc ? -c : c;
			}
		});
	}
}
