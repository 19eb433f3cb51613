// Part of the stand-in for the app's backend server: module "collect", favourites, feedback, banners.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "collect" (COLLEAT_URL): get_dict_list and get_dict_list_onedottwo (banners of table
 * "dict": pic_type, group "server"|"adv", sort, title, pic file id, link_address), add_freeback
 * (table "feedback"), and the favourites of table "collects" (collect_id, uid, type, bid, bname,
 * create_date): add_collect, is_collect, cancel_collect_bid, cancel_collect, collect_list,
 * GET_ALL_COLLAGE. Collection types: 1 person, 2 service goods, 3 product, 4 event, 5 doctor,
 * 6 homemaking person, 7 seller; list rows are filled from the collected record.
 */
public class Collect implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("collect", "get_dict_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return Reply.ok(banners(r, r.i("Pic_type", 1), null));
			}
		});
		s.route("collect", "get_dict_list_onedottwo", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				int type = r.i("Pic_type", 2);
				JSONObject res = new JSONObject();
				res.put("ServerArray", banners(r, type, "server"));
				res.put("AdvArray", banners(r, type, "adv"));
				return Reply.ok(res);
			}
		});
		s.route("collect", "add_freeback", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return feedback(r);
			}
		});
		s.route("collect", "add_collect", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return add(r);
			}
		});
		s.route("collect", "is_collect", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject c = findCollect(r.data(), r.str("uid"), r.i("type", 0), r.str("bid"));
				return c == null ? Reply.env(0, "未收藏", false) : Reply.env(1, "已收藏", c.getInt("collect_id"));
			}
		});
		s.route("collect", "cancel_collect_bid", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cancelByBid(r);
			}
		});
		s.route("collect", "cancel_collect", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cancel(r);
			}
		});
		s.route("collect", "collect_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, r.has("type") ? r.i("type", 0) : 0);
			}
		});
		s.route("collect", "GET_ALL_COLLAGE", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, r.has("type") ? r.i("type", 0) : 0);
			}
		});
	}

	/** The banners of a picture type (and group, when given), in "sort" order. */
	static JSONArray banners(Req req, int picType, String group) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : req.data().table("dict")) {
			if (Req.i(d, "pic_type", 1) != picType) {
				continue;
			}
			if (group != null && !group.equals(d.optString("group", "server"))) {
				continue;
			}
			rows.add(d);
		}
		Data.sortAsc(rows, "sort");
		JSONArray out = new JSONArray();
		for (JSONObject d : rows) {
			JSONObject o = new JSONObject();
			o.put("dict_id", Req.i(d, "dict_id", 0));
			o.put("title", Req.str(d, "title"));
			o.put("pic_path", Data.url(req, Req.str(d, "pic")));
			String link = Req.str(d, "link_address");
			if (link.length() > 0 && !link.startsWith("http")) {
				link = req.baseUrl() + link;
			}
			o.put("link_address", link);
			out.put(o);
		}
		return out;
	}

	static Reply feedback(Req req) throws Exception {
		String content = req.str("content").trim();
		if (content.length() == 0) {
			return Reply.fail(1, "请填写反馈内容");
		}
		Data data = req.data();
		JSONObject f = new JSONObject();
		f.put("id", data.nextId("feedback", "id", 1));
		f.put("uid", req.str("uid"));
		f.put("content", content);
		f.put("contact", req.str("contact"));
		f.put("create_date", Data.now());
		data.insert("feedback", f);
		return Reply.env(0, "感谢您的反馈", f.getInt("id"));
	}

	/** The user's favourites of (type, bid); type 0 matches every type. */
	static List<JSONObject> findCollects(Data data, String uid, int type, String bid) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("collects")) {
			if (uid.equals(Req.str(c, "uid")) && bid.equals(Req.str(c, "bid"))
					&& (type == 0 || Req.i(c, "type", 0) == type)) {
				rows.add(c);
			}
		}
		return rows;
	}

	static JSONObject findCollect(Data data, String uid, int type, String bid) {
		List<JSONObject> rows = findCollects(data, uid, type, bid);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The collected record of (type, bid), or null when there is none. */
	static JSONObject target(Data data, int type, String bid) {
		switch (type) {
		case 2:
			return data.find("goods", "gid", bid);
		case 3:
			return data.find("products", "pid", bid);
		case 4:
			return data.find("activities", "activity_id", bid);
		default:
			return data.user(bid);
		}
	}

	static Reply add(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		int type = req.i("type", 0);
		String bid = req.str("bid");
		if (data.user(uid) == null) {
			return Reply.fail(1, "请先登录");
		}
		if (type < 1 || type > 7 || target(data, type, bid) == null) {
			return Reply.fail(3, "收藏的对象不存在");
		}
		if (findCollect(data, uid, type, bid) != null) {
			return Reply.fail(2, "您已经收藏过了");
		}
		JSONObject c = new JSONObject();
		c.put("collect_id", data.nextId("collects", "collect_id", 1));
		c.put("uid", uid);
		c.put("type", type);
		c.put("bid", bid);
		c.put("bname", req.str("bname"));
		c.put("create_date", Data.now());
		data.insert("collects", c);
		return Reply.env(0, "收藏成功", c.getInt("collect_id"));
	}

	static Reply cancelByBid(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		String bid = req.str("bid");
		int type = req.has("type") ? req.i("type", 0) : 0;
		List<JSONObject> gone = findCollects(data, uid, type, bid);
		if (gone.isEmpty()) {
			return Reply.fail(1, "没有收藏");
		}
		data.table("collects").removeAll(gone);
		return Reply.env(0, "已取消收藏", true);
	}

	static Reply cancel(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		String cid = req.has("cid") ? req.str("cid") : req.str("collect_id");
		JSONObject c = data.find("collects", "collect_id", cid);
		if (c == null || (uid.length() > 0 && !uid.equals(Req.str(c, "uid")))) {
			return Reply.fail(1, "没有收藏");
		}
		data.table("collects").remove(c);
		return Reply.env(0, "已取消收藏", true);
	}

	static Reply list(Req req, int type) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("collects")) {
			if (uid.equals(Req.str(c, "uid")) && (type == 0 || Req.i(c, "type", 0) == type)) {
				rows.add(c);
			}
		}
		Data.sortDesc(rows, "collect_id");
		JSONArray page = Reply.page(rows, req.json());
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(row(req, page.getJSONObject(i)));
		}
		return Reply.ok(Reply.wrap(out));
	}

	/** A favourite as a CollentiU row, filled from the collected record. */
	static JSONObject row(Req req, JSONObject c) throws Exception {
		Data data = req.data();
		int type = Req.i(c, "type", 0);
		String bid = Req.str(c, "bid");
		JSONObject t = target(data, type, bid);
		JSONObject o = new JSONObject();
		o.put("collect_id", Req.i(c, "collect_id", 0));
		o.put("uid", Req.str(c, "uid"));
		o.put("type", type);
		o.put("business_id", bid);
		o.put("business_name", Req.str(c, "bname"));
		o.put("create_date", Data.format(Req.l(c, "create_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("status", t == null ? 0 : 1);
		String name = Req.str(c, "bname");
		String pic = "";
		String intro = "";
		double price = 0;
		String sid = "";
		int cid = 0;
		JSONObject st = null;
		String link = "";
		if (t != null) {
			if (type == 2) {
				name = Req.str(t, "goods_name");
				pic = firstImage(req, Req.str(t, "goods_images_id"));
				intro = Req.str(t, "introduce");
				price = Req.d(t, "discount_price", 0);
				sid = Req.str(t, "sid");
				cid = Req.i(t, "goods_cid", 0);
				st = Comments.stats(data, bid, 2);
				link = "web/service_goods/goods_details/" + bid;
			} else if (type == 3) {
				JSONObject p = Products.out(req, t);
				name = Req.str(p, "name");
				pic = Req.str(p, "pic");
				intro = Req.str(t, "effect");
				price = Req.d(t, "price", 0);
				o.put("product_name", name);
				o.put("product_pic", pic);
				o.put("product_star_average", Req.d(p, "star_average", 0));
				st = new JSONObject().put("average", Req.d(p, "star_average", 0)).put("count", Req.i(p, "review_num", 0));
				link = "web/baby_product/goods_details/" + bid;
			} else if (type == 4) {
				name = Req.str(t, "name");
				pic = Data.url(req, Req.str(t, "image"));
				intro = Req.str(t, "introduce");
				price = Req.d(t, "price", 0);
				link = "web/same_city/activity_details/" + bid;
			} else {
				name = Req.has(t, "real_name") ? Req.str(t, "real_name") : Req.str(t, "nick_name");
				if (type == 7) {
					name = Users.shownName(t);
				}
				pic = Data.url(req, Req.str(t, "logo"));
				intro = Req.has(t, "introduce") ? Req.str(t, "introduce") : Req.str(t, "personal_brief");
				price = Req.d(t, "discount_price", Req.d(t, "price", 0));
				sid = Req.str(t, "sid");
				cid = Req.i(t, "user_type", 0);
				st = Comments.stats(data, bid, 1);
				link = type == 7 ? "web/user/seller_details/" + bid
						: type == 6 ? "web/user/nanny_details/" + bid : "web/user/employee_details/" + bid;
			}
		}
		o.put("goods_name", name);
		o.put("goods_images_id", pic);
		o.put("goods_introduce", intro);
		o.put("discount_price", price);
		o.put("sid", sid);
		o.put("goods_cid", cid);
		o.put("total_average_score", st == null ? "0" : String.valueOf(st.getDouble("average")));
		o.put("comment_total_count", st == null ? "0" : String.valueOf(st.getInt("count")));
		o.put("link_url", link.length() == 0 ? "" : req.baseUrl() + link);
		if (!o.has("product_name")) {
			o.put("product_name", name);
			o.put("product_pic", pic);
			o.put("product_star_average", st == null ? 0 : st.getDouble("average"));
		}
		return o;
	}

	/** The URL of the first id of a comma-separated id list. */
	static String firstImage(Req req, String ids) {
		String first = ids.split(",")[0].trim();
		return Data.url(req, first);
	}
}
