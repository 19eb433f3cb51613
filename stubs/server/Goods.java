// Part of the stand-in for the app's backend server: module "service_goods", the service catalogue.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "service_goods" (SERVICE_GOODS): regin_list (districts of a city plus the sort options
 * and property filters of a service category, see {@link Filters}), page_list (service goods of
 * table "goods": gid, sid supplier uid, goods_cid, goods_name, goods_images_id file ids
 * comma-separated, introduce, service_content, price, discount_price, region_id, lat/lon,
 * status 1 on sale) and get_supplier_list (suppliers with goods of a category, each with its
 * goods).
 */
public class Goods implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("service_goods", "regin_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return reginList(r);
			}
		});
		s.route("service_goods", "page_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return pageList(r);
			}
		});
		s.route("service_goods", "get_supplier_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return supplierList(r);
			}
		});
	}

	/** The leaf regions (districts) inside the region. */
	static JSONArray districts(Data data, int region) throws Exception {
		JSONArray out = new JSONArray();
		if (region == 0) {
			return out;
		}
		for (JSONObject r : data.table("regions")) {
			int id = Req.i(r, "region_id", 0);
			if (id == region || data.find("regions", "parent_id", id) != null) {
				continue;
			}
			if (data.regionWithin(id, region)) {
				JSONObject o = new JSONObject();
				o.put("region_id", id);
				o.put("region_name", Req.str(r, "region_name"));
				o.put("parent_id", Req.i(r, "parent_id", 0));
				out.put(o);
			}
		}
		return out;
	}

	static Reply reginList(Req req) throws Exception {
		Data data = req.data();
		JSONObject def = Filters.definition(data, req.i("goods_cid", 0));
		JSONObject res = new JSONObject();
		res.put("region_list", districts(data, req.i("region", 0)));
		JSONArray orders = new JSONArray();
		JSONArray og = Req.arr(def, "order_by_list");
		for (int i = 0; i < og.length(); i++) {
			JSONObject g = og.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("desc_id", Req.i(g, "desc_id", 0));
			o.put("desc_name", Req.str(g, "desc_name"));
			o.put("array_order_by", options(g, "array_order_by"));
			orders.put(o);
		}
		JSONArray props = new JSONArray();
		JSONArray pg = Req.arr(def, "property_list");
		for (int i = 0; i < pg.length(); i++) {
			JSONObject g = pg.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("desc_id", Req.i(g, "desc_id", 0));
			o.put("desc_name", Req.str(g, "desc_name"));
			JSONArray a = options(g, "array_filter");
			o.put("array_filter", a);
			o.put("array", a);
			props.put(o);
		}
		res.put("order_by_list", orders);
		res.put("property_list", props);
		res.put("filter_list", props);
		return Reply.ok(res);
	}

	/** A group's options as ArrayEntity rows (without the rule fields). */
	static JSONArray options(JSONObject group, String key) throws Exception {
		JSONArray in = Req.arr(group, key);
		JSONArray out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject p = in.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("property_id", Req.i(p, "property_id", 0));
			o.put("property_name", Req.str(p, "property_name"));
			o.put("desc_id", Req.i(group, "desc_id", 0));
			o.put("desc_name", Req.str(group, "desc_name"));
			out.put(o);
		}
		return out;
	}

	/** The goods as ServiceEntity (figures computed, image id resolved, distance from the request). */
	public static JSONObject out(Req req, JSONObject g) throws Exception {
		Data data = req.data();
		JSONObject o = Data.copy(g);
		JSONObject sup = data.user(Req.str(g, "sid"));
		JSONObject st = Comments.stats(data, Req.str(g, "gid"), 2);
		o.put("sid", Req.str(g, "sid"));
		o.put("gid", Req.i(g, "gid", 0));
		o.put("goods_cid", Req.i(g, "goods_cid", 0));
		o.put("goods_name", Req.str(g, "goods_name"));
		o.put("introduce", Req.str(g, "introduce"));
		o.put("service_content", Req.str(g, "service_content"));
		o.put("address", Req.has(g, "address") ? Req.str(g, "address") : Req.str(sup, "address"));
		o.put("price", Req.d(g, "price", 0));
		o.put("discount_price", Req.d(g, "discount_price", Req.d(g, "price", 0)));
		o.put("supplier_name", sup == null ? "" : Users.shownName(sup));
		o.put("goods_images_id", Collect.firstImage(req, Req.str(g, "goods_images_id")));
		JSONArray imgs = new JSONArray();
		for (String id : Req.str(g, "goods_images_id").split(",")) {
			if (id.trim().length() > 0) {
				imgs.put(Data.url(req, id.trim()));
			}
		}
		o.put("goods_images", imgs);
		o.put("total_average_score", st.getDouble("average"));
		o.put("comment_total_count", st.getInt("count"));
		o.put("comment_item1_score", st.getDouble("item1"));
		o.put("s_coupon_id", Req.i(g, "s_coupon_id", 0));
		o.put("t_coupon_id", Req.i(g, "t_coupon_id", 0));
		o.put("status", Req.i(g, "status", 1));
		double lat = Req.has(g, "lat") ? Req.d(g, "lat", 0) : Req.d(sup, "lat", 0);
		double lon = Req.has(g, "lon") ? Req.d(g, "lon", 0) : Req.d(sup, "lon", 0);
		o.put("lat", lat);
		o.put("lon", lon);
		o.put("juli", Data.juli(req.d("my_lat", 0), req.d("my_lon", 0), lat, lon));
		o.put("region_id", Req.has(g, "region_id") ? Req.str(g, "region_id") : Req.str(sup, "region_id"));
		return o;
	}

	static Reply pageList(Req req) throws Exception {
		Data data = req.data();
		int cid = req.i("goods_cid", 0);
		String sid = req.str("sid");
		boolean own = sid.length() > 0 && !sid.equals("0") && !req.has("goods_cid");
		JSONObject w = req.where();
		int pid = req.has("pid") ? req.i("pid", 0) : Req.i(w, "pid", 0);
		int district = req.has("cid") ? req.i("cid", 0) : Req.i(w, "cid", 0);
		int prop = req.has("goods_property") ? req.i("goods_property", 0) : req.i("sx_where_id", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : data.table("goods")) {
			if (!own && Req.i(g, "status", 1) != 1) {
				continue;
			}
			if (cid != 0 && Req.i(g, "goods_cid", 0) != cid) {
				continue;
			}
			if (sid.length() > 0 && !sid.equals("0") && !sid.equals(Req.str(g, "sid"))) {
				continue;
			}
			JSONObject o = out(req, g);
			int region = Req.i(o, "region_id", 0);
			if (!data.regionWithin(region, pid) || !data.regionWithin(region, district)) {
				continue;
			}
			if (!Filters.matches(data, o, prop)) {
				continue;
			}
			rows.add(o);
		}
		Filters.sort(data, rows, req.i("sx_order_by_id", 0), req.str("order_by"), "gid desc", req);
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	static Reply supplierList(Req req) throws Exception {
		Data data = req.data();
		int cid = req.i("goods_cid", 0);
		JSONObject w = req.where();
		int pid = Req.has(w, "pid") ? Req.i(w, "pid", 0) : req.i("pid", 0);
		int district = Req.has(w, "cid") ? Req.i(w, "cid", 0) : req.i("cid", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : data.table("users")) {
			if (Req.i(u, "status", 1) != 1) {
				continue;
			}
			int region = Req.i(u, "region_id", 0);
			if (!data.regionWithin(region, pid) || !data.regionWithin(region, district)) {
				continue;
			}
			JSONArray goods = new JSONArray();
			for (JSONObject g : data.table("goods")) {
				if (Req.str(u, "uid").equals(Req.str(g, "sid")) && Req.i(g, "status", 1) == 1
						&& (cid == 0 || Req.i(g, "goods_cid", 0) == cid)) {
					goods.put(out(req, g));
				}
			}
			if (goods.length() == 0) {
				continue;
			}
			JSONObject user = Users.out(req, u);
			JSONObject o = new JSONObject();
			o.put("uid", Req.i(u, "uid", 0));
			o.put("real_name", Users.shownName(u));
			o.put("nick_name", Req.str(u, "nick_name"));
			o.put("logo_url", Req.str(user, "logo_url"));
			o.put("address", Req.str(u, "address"));
			o.put("comment_total_count", Req.str(user, "comment_total_count"));
			o.put("total_average_score", Req.d(user, "total_average_score", 0));
			o.put("juli", Req.str(user, "juli"));
			o.put("lat", Req.d(u, "lat", 0));
			o.put("lon", Req.d(u, "lon", 0));
			o.put("price", Req.d(goods.getJSONObject(0), "discount_price", 0));
			o.put("goods_count", goods.length());
			o.put("goods_list", goods);
			rows.add(o);
		}
		Filters.sort(data, rows, req.i("sx_order_by_id", 0), null, "uid asc", req);
		JSONObject res = new JSONObject();
		res.put("supplier_list", Reply.page(rows, req.json()));
		return Reply.ok(res);
	}
}
