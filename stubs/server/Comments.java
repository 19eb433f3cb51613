// Part of the stand-in for the app's backend server: module "comment", reviews.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "comment" (COMMENT_URL): comment_page_list, comment_list, add_comment. Reviews live in
 * table "comments" (comment_id, uid, bid, btype 1 person/doctor | 2 service goods, type =
 * service category, item1..item6 scores, average, content, fid image ids, create_date); the rating
 * item names per category in table "comment_items" ({type, items:[names]}, one with type 0 as the
 * default). {@link #stats} gives the figures other modules show (count, averages).
 */
public class Comments implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("comment", "comment_page_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return pageList(r);
			}
		});
		s.route("comment", "comment_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return items(r);
			}
		});
		s.route("comment", "add_comment", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return add(r);
			}
		});
	}

	/** The reviews of (bid, btype), in table order. */
	static List<JSONObject> reviews(Data data, Object bid, int btype) {
		String b = String.valueOf(bid);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("comments")) {
			if (b.equals(Req.str(c, "bid")) && Req.i(c, "btype", 1) == btype) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** {count, average, item1..item3} over the reviews of (bid, btype). */
	public static JSONObject stats(Data data, Object bid, int btype) throws Exception {
		int n = 0;
		double sum = 0, i1 = 0, i2 = 0, i3 = 0;
		for (JSONObject c : reviews(data, bid, btype)) {
			n++;
			sum += Req.d(c, "average", 0);
			i1 += Req.d(c, "item1", 0);
			i2 += Req.d(c, "item2", 0);
			i3 += Req.d(c, "item3", 0);
		}
		JSONObject o = new JSONObject();
		o.put("count", n);
		o.put("average", n == 0 ? 0 : round1(sum / n));
		o.put("item1", n == 0 ? 0 : round1(i1 / n));
		o.put("item2", n == 0 ? 0 : round1(i2 / n));
		o.put("item3", n == 0 ? 0 : round1(i3 / n));
		return o;
	}

	static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	static Reply pageList(Req req) throws Exception {
		Data data = req.data();
		List<JSONObject> rows = reviews(data, req.str("bid"), req.i("btype", 1));
		Data.sortDesc(rows, "comment_id");
		JSONArray page = Reply.page(rows, req.json());
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject c = page.getJSONObject(i);
			JSONObject u = data.user(Req.str(c, "uid"));
			JSONObject o = new JSONObject();
			o.put("comment_id", Req.i(c, "comment_id", 0));
			o.put("uid", Req.str(c, "uid"));
			o.put("nick_name", u == null ? "匿名用户" : Users.shownName(u));
			o.put("logo", u == null ? "" : Data.url(req, Req.str(u, "logo")));
			o.put("content", Req.str(c, "content"));
			o.put("comment_average_score", Req.d(c, "average", 0));
			o.put("create_date", Req.l(c, "create_date", 0));
			o.put("create_date_str", Data.format(Req.l(c, "create_date", 0), "yyyy-MM-dd HH:mm"));
			JSONArray pics = new JSONArray();
			for (String f : Req.str(c, "fid").split(",")) {
				if (f.trim().length() > 0) {
					pics.put(Data.url(req, f.trim()));
				}
			}
			o.put("pics", pics);
			out.put(o);
		}
		return Reply.ok(Reply.wrap(out));
	}

	static Reply items(Req req) throws Exception {
		Data data = req.data();
		int type = req.i("type", 0);
		JSONArray names = null;
		for (JSONObject ci : data.table("comment_items")) {
			if (Users.contains(Req.arr(ci, "type"), type) || Req.i(ci, "type", -1) == type) {
				names = Req.arr(ci, "items");
			}
		}
		if (names == null) {
			for (JSONObject ci : data.table("comment_items")) {
				if (Req.i(ci, "type", -1) == 0) {
					names = Req.arr(ci, "items");
				}
			}
		}
		JSONArray out = new JSONArray();
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				JSONObject o = new JSONObject();
				o.put("comment_item_id", i + 1);
				o.put("comment_item_name", names.optString(i));
				out.put(o);
			}
		}
		return Reply.ok(out);
	}

	static Reply add(Req req) throws Exception {
		Data data = req.data();
		JSONObject j = req.json();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "请先登录");
		}
		int btype = req.i("btype", 1);
		String bid = req.str("bid");
		if (btype == 2 ? data.find("goods", "gid", bid) == null : data.user(bid) == null) {
			return Reply.fail(2, "评价的对象不存在");
		}
		double[] items = new double[6];
		double sum = 0;
		int n = 0;
		for (int k = 1; k <= 6; k++) {
			double v = Req.d(j, "item" + k + "score", Req.d(j, "Item" + k + "score", 0));
			v = Math.max(0, Math.min(5, v));
			items[k - 1] = v;
			if (v > 0) {
				sum += v;
				n++;
			}
		}
		if (n == 0 && req.str("content").trim().length() == 0) {
			return Reply.fail(3, "请填写评价内容或评分");
		}
		JSONObject c = new JSONObject();
		c.put("comment_id", data.nextId("comments", "comment_id", 1));
		c.put("uid", Req.str(u, "uid"));
		c.put("bid", bid);
		c.put("btype", btype);
		c.put("type", req.i("type", 0));
		for (int k = 1; k <= 6; k++) {
			c.put("item" + k, items[k - 1]);
		}
		c.put("average", n == 0 ? 0 : round1(sum / n));
		c.put("content", req.str("content"));
		c.put("pid", req.str("pid"));
		c.put("fid", req.str("fid"));
		c.put("create_date", Data.now());
		data.insert("comments", c);
		if (btype == 1) {
			Ask.closeWith(data, Req.str(u, "uid"), bid);
		}
		String targetUid = btype == 2 ? Req.str(data.find("goods", "gid", bid), "sid") : bid;
		Messages.push(data, targetUid, -100, "收到新的评价", Req.str(u, "nick_name") + "评价了您：" + req.str("content"));
		return Reply.env(0, "评价成功", c.getInt("comment_id"));
	}
}
