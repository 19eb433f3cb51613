// Part of the stand-in for the app's backend server: module "baby_product", the product library.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "baby_product" (BABY_PRODUCT): the product lists get_info_page_list (by name),
 * get_info_page_by_bid (brand), info_page_list_by_label_id (third-level label or any label
 * above it), get_info_page_list_Label (product type or label name), each with price_type bands
 * and a whitelisted order_by; comment_insert (ratings), tips_insert (notes), follow_insert
 * (comments on a note), update_support_num (likes). Tables: "products" (pid, bid, name, pic file
 * id, price, brand, label_id, type, specification, effect, fit_type, fit_crowd, content,
 * attributes, create_date, popularity_num), "brands" (bid, brand_name), "product_comments",
 * "tips" (tid, uid, product_id, title, content, tips_pic, support_num), "follows" (fid, tid,
 * uid, pid, content). review_num, star_average and tips_num are counted.
 */
public class Products implements StubServer.Module {

	/** Price bands of price_type 1..5 (lower inclusive, upper exclusive). */
	static final double[][] BANDS = {{0, 1e12}, {0, 100}, {100, 200}, {200, 500}, {500, 1000}, {1000, 1e12}};
	static final String[] ORDER_FIELDS = {"create_date", "tips_num", "popularity_num", "review_num", "price",
		"star_average", "pid", "listed_date"};

	@Override
	public void register(StubServer s) {
		s.route("baby_product", "get_info_page_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, "name");
			}
		});
		s.route("baby_product", "get_info_page_by_bid", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, "bid");
			}
		});
		s.route("baby_product", "info_page_list_by_label_id", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, "label_id");
			}
		});
		s.route("baby_product", "get_info_page_list_Label", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r, "p_label");
			}
		});
		s.route("baby_product", "comment_insert", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return comment(r);
			}
		});
		s.route("baby_product", "tips_insert", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return tip(r);
			}
		});
		s.route("baby_product", "follow_insert", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return follow(r);
			}
		});
		s.route("baby_product", "update_support_num", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject t = r.data().find("tips", "tid", r.str("tid"));
				if (t == null) {
					return Reply.env(1, "心得不存在", false);
				}
				t.put("support_num", Req.i(t, "support_num", 0) + 1);
				return Reply.env(0, "点赞成功", true);
			}
		});
	}

	/** The product as Entity_Product_List (counts computed, picture resolved). */
	public static JSONObject out(Req req, JSONObject p) throws Exception {
		Data data = req.data();
		String pid = Req.str(p, "pid");
		JSONObject o = Data.copy(p);
		int n = 0;
		double sum = 0;
		for (JSONObject c : data.findAll("product_comments", "product_id", pid)) {
			n++;
			sum += Req.d(c, "level", 0);
		}
		o.put("pid", Req.i(p, "pid", 0));
		o.put("bid", Req.i(p, "bid", 0));
		o.put("pic", Data.url(req, Req.str(p, "pic")));
		o.put("name", Req.str(p, "name"));
		JSONObject b = data.find("brands", "bid", Req.str(p, "bid"));
		o.put("brand", Req.has(p, "brand") ? Req.str(p, "brand") : Req.str(b, "brand_name"));
		o.put("price", Req.d(p, "price", 0));
		o.put("review_num", n);
		o.put("star_average", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
		o.put("tips_num", data.findAll("tips", "product_id", pid).size());
		o.put("popularity_num", Req.i(p, "popularity_num", 0));
		o.put("create_date", Req.i(p, "create_date", 0));
		o.put("listed_date", Req.i(p, "listed_date", 0));
		o.put("is_using", Req.i(p, "is_using", 1));
		o.put("is_delete", 0);
		for (String k : new String[] {"specification", "effect", "fit_type", "fit_crowd", "type", "content", "attributes"}) {
			o.put(k, Req.str(p, k));
		}
		return o;
	}

	/** True when the product's label is the label or lies under it. */
	static boolean underLabel(Data data, int label, int target) {
		int l = label;
		for (int guard = 0; l != 0 && guard < 10; guard++) {
			if (l == target) {
				return true;
			}
			JSONObject o = data.find("labels", "label_id", l);
			l = o == null ? 0 : Req.i(o, "plable_id", 0);
		}
		return false;
	}

	static Reply list(Req req, String by) throws Exception {
		Data data = req.data();
		int band = req.i("price_type", 0);
		double[] range = band >= 1 && band <= 5 ? BANDS[band] : BANDS[0];
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : data.table("products")) {
			if (Req.i(p, "is_using", 1) != 1) {
				continue;
			}
			if (by.equals("name")) {
				String q = req.str("name").trim();
				if (q.length() > 0 && !Req.str(p, "name").contains(q) && !Req.str(p, "brand").contains(q)) {
					continue;
				}
			} else if (by.equals("bid")) {
				if (!req.str("bid").equals(Req.str(p, "bid"))) {
					continue;
				}
			} else if (by.equals("label_id")) {
				if (!underLabel(data, Req.i(p, "label_id", 0), req.i("label_id", -1))) {
					continue;
				}
			} else {
				String t = req.str("p_label").trim();
				JSONObject l = data.find("labels", "label_id", Req.str(p, "label_id"));
				boolean hit = t.equals(Req.str(p, "type"));
				while (!hit && l != null) {
					hit = t.equals(Req.str(l, "label_name"));
					l = data.find("labels", "label_id", Req.str(l, "plable_id"));
				}
				if (!hit) {
					continue;
				}
			}
			double price = Req.d(p, "price", 0);
			if (price < range[0] || price >= range[1]) {
				continue;
			}
			rows.add(out(req, p));
		}
		String order = req.str("order_by").trim();
		String spec = "create_date desc";
		String[] parts = order.split(" +");
		for (String f : ORDER_FIELDS) {
			if (parts.length > 0 && parts[0].equalsIgnoreCase(f)) {
				spec = f + (parts.length > 1 && parts[1].equalsIgnoreCase("asc") ? " asc" : " desc");
			}
		}
		Data.sortDesc(rows, "pid");
		Filters.sortBy(rows, spec, req);
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	/**
	 * Why the user's post about the target (a product, a note; null when absent) is refused: not
	 * logged in (1) or no such target (2, with the message given); null when it may be posted.
	 */
	static Reply refused(Req req, JSONObject target, String missing) throws Exception {
		if (req.data().user(req.str("uid")) == null) {
			return Reply.fail(1, "请先登录");
		}
		if (target == null) {
			return Reply.fail(2, missing);
		}
		return null;
	}

	static Reply comment(Req req) throws Exception {
		Data data = req.data();
		JSONObject p = data.find("products", "pid", req.str("product_id"));
		Reply refused = refused(req, p, "产品不存在");
		if (refused != null) {
			return refused;
		}
		double level = req.d("level", 0);
		if (level <= 0 || level > 5) {
			return Reply.fail(3, "请选择评分");
		}
		JSONObject c = new JSONObject();
		c.put("id", data.nextId("product_comments", "id", 1));
		c.put("uid", req.str("uid"));
		c.put("product_id", Req.i(p, "pid", 0));
		c.put("level", level);
		c.put("content", req.str("content"));
		c.put("create_date", Data.now());
		data.insert("product_comments", c);
		p.put("popularity_num", Req.i(p, "popularity_num", 0) + 1);
		return Reply.env(0, "评价成功", c.getInt("id"));
	}

	static Reply tip(Req req) throws Exception {
		Data data = req.data();
		JSONObject p = data.find("products", "pid", req.str("product_id"));
		Reply refused = refused(req, p, "产品不存在");
		if (refused != null) {
			return refused;
		}
		if (req.str("title").trim().length() == 0 || req.str("content").trim().length() == 0) {
			return Reply.fail(3, "标题和内容不能为空");
		}
		String pic = req.str("tips_pic");
		if (pic.length() > 0 && data.file(pic) == null) {
			return Reply.fail(4, "图片不存在，请重新上传");
		}
		JSONObject t = new JSONObject();
		t.put("tid", data.nextId("tips", "tid", 1));
		t.put("uid", req.str("uid"));
		t.put("product_id", Req.i(p, "pid", 0));
		t.put("title", req.str("title").trim());
		t.put("content", req.str("content"));
		t.put("tips_pic", pic);
		t.put("support_num", 0);
		t.put("create_date", Data.now());
		data.insert("tips", t);
		p.put("popularity_num", Req.i(p, "popularity_num", 0) + 1);
		return Reply.env(0, "发布成功", t.getInt("tid"));
	}

	static Reply follow(Req req) throws Exception {
		Data data = req.data();
		JSONObject t = data.find("tips", "tid", req.str("tid"));
		Reply refused = refused(req, t, "心得不存在");
		if (refused != null) {
			return refused;
		}
		if (req.str("content").trim().length() == 0) {
			return Reply.fail(3, "内容不能为空");
		}
		JSONObject f = new JSONObject();
		f.put("fid", data.nextId("follows", "fid", 1));
		f.put("tid", Req.i(t, "tid", 0));
		f.put("uid", req.str("uid"));
		f.put("pid", req.str("pid"));
		f.put("content", req.str("content").trim());
		f.put("create_date", Data.now());
		data.insert("follows", f);
		if (!Req.str(t, "uid").equals(req.str("uid"))) {
			Messages.push(data, Req.str(t, "uid"), -100, "心得有新评论", req.str("content").trim());
		}
		return Reply.env(0, "评论成功", f.getInt("fid"));
	}
}
