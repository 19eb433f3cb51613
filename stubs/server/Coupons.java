// Part of the stand-in for the app's backend server: module "coupon_user", vouchers and the lucky draw.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Module "coupon_user" (COUPON_USER): user_coupon_list, user_lottery, user_lottery_status.
 * Vouchers live in table "coupons" (coupon_id, uid, coupon_name, coupon_amount, coupon_type
 * 1 deduction | 2 spend-and-save with min_amount, sid 0 = any supplier, item_kind "" any |
 * "person" | "goods", start_date/end_date seconds (end 0 = no end), coupon_status 1 valid |
 * 2 frozen | 3 void, used_date, business_id = order number once used). The draw is set up by
 * config "lottery" (is_open, prizes [{prize_name, amount, weight, stock}], lose_weight,
 * coupon_days) and records each user's draw in table "lottery_draws".
 */
public class Coupons implements StubServer.Module {

	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public void register(StubServer s) {
		s.route("coupon_user", "user_coupon_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r);
			}
		});
		s.route("coupon_user", "user_lottery", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return draw(r);
			}
		});
		s.route("coupon_user", "user_lottery_status", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return drawState(r);
			}
		});
	}

	/** 1 usable, 2 used, 3 expired (or void). */
	static int state(JSONObject c) {
		if (Req.has(c, "used_date") || Req.has(c, "business_id")) {
			return 2;
		}
		long end = Req.l(c, "end_date", 0);
		if ((end > 0 && end < Data.now()) || Req.i(c, "coupon_status", 1) == 3) {
			return 3;
		}
		return 1;
	}

	/** Creates a voucher for the user and returns it. */
	public static JSONObject grant(Data data, Object uid, String name, int amount, int type, int days,
			double minAmount) throws Exception {
		JSONObject c = new JSONObject();
		int id = data.nextId("coupons", "coupon_id", 1);
		long now = Data.now();
		c.put("coupon_id", id);
		c.put("record_id", id);
		c.put("coupon_no", "C" + now + id);
		c.put("coupon_batch_no", "B" + Data.format(now, "yyyyMMdd"));
		c.put("uid", Integer.parseInt(uid.toString()));
		c.put("sid", 0);
		c.put("coupon_name", name);
		c.put("coupon_amount", amount);
		c.put("coupon_type", type);
		c.put("min_amount", minAmount);
		c.put("start_date", now);
		c.put("end_date", days > 0 ? now + days * 86400L : 0);
		c.put("coupon_status", 1);
		c.put("create_date", now);
		data.insert("coupons", c);
		return c;
	}

	/** Gives a new mother the vouchers of config "register_coupons"; returns how many. */
	public static int grantRegisterCoupons(Data data, Object uid) throws Exception {
		JSONArray a = data.config().optJSONArray("register_coupons");
		int n = 0;
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject t = a.getJSONObject(i);
			int count = t.optInt("count", 1);
			for (int k = 0; k < count; k++) {
				grant(data, uid, t.optString("coupon_name", "新人券"), t.optInt("coupon_amount", 10),
						t.optInt("coupon_type", 1), t.optInt("days", 0), t.optDouble("min_amount", 0));
				n++;
			}
		}
		return n;
	}

	/**
	 * The best usable voucher of the user for this supplier and kind of item at this order amount
	 * (amount &lt;= 0: any amount), or null.
	 */
	public static JSONObject best(Data data, String uid, String sid, String kind, double amount) {
		JSONObject best = null;
		for (JSONObject c : data.table("coupons")) {
			if (!uid.equals(Req.str(c, "uid")) || state(c) != 1 || Req.i(c, "coupon_status", 1) != 1) {
				continue;
			}
			int csid = Req.i(c, "sid", 0);
			if (csid != 0 && !String.valueOf(csid).equals(sid)) {
				continue;
			}
			String k = Req.str(c, "item_kind");
			if (k.length() > 0 && !k.equals(kind)) {
				continue;
			}
			if (amount > 0 && (Req.d(c, "min_amount", 0) > amount || Req.i(c, "coupon_amount", 0) > amount)) {
				continue;
			}
			if (best == null || Req.i(c, "coupon_amount", 0) > Req.i(best, "coupon_amount", 0)) {
				best = c;
			}
		}
		return best;
	}

	static JSONObject out(JSONObject c, int state) throws Exception {
		JSONObject o = Data.copy(c);
		o.put("status", state == 1 ? 1 : 3);
		o.put("start_date_str", Data.format(Req.l(c, "start_date", 0), "yyyy-MM-dd"));
		o.put("end_date_str", Req.l(c, "end_date", 0) == 0 ? "长期有效" : Data.format(Req.l(c, "end_date", 0), "yyyy-MM-dd"));
		o.put("used_date", Req.str(c, "used_date"));
		o.put("business_id", Req.str(c, "business_id"));
		o.put("business_type", Req.str(c, "item_kind"));
		return o;
	}

	static Reply list(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		int want = req.i("status", 1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("coupons")) {
			if (!uid.equals(Req.str(c, "uid"))) {
				continue;
			}
			int st = state(c);
			if ((want == 1 && st == 1) || (want != 1 && st != 1)) {
				rows.add(out(c, st));
			}
		}
		Data.sortDesc(rows, "coupon_id");
		Filters.sortBy(rows, req.has("order_by") && req.str("order_by").toLowerCase().matches("[a-z_]+( (asc|desc))?")
				? req.str("order_by") : null, req);
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	static JSONObject lottery(Data data) {
		JSONObject l = data.config().optJSONObject("lottery");
		return l == null ? new JSONObject() : l;
	}

	static boolean lotteryOpen(Data data) {
		JSONObject l = lottery(data);
		long now = Data.now();
		long start = Data.parseDate(l.optString("start_date", ""));
		long end = Data.parseDate(l.optString("end_date", ""));
		return l.optBoolean("is_open", false) && (start == 0 || now >= start) && (end == 0 || now < end);
	}

	static Reply drawState(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "用户不存在");
		}
		JSONObject res = new JSONObject();
		res.put("is_open", lotteryOpen(data) && Req.i(u, "user_type", 0) == 5);
		res.put("is_get", data.find("lottery_draws", "uid", req.str("uid")) != null);
		return Reply.ok(res);
	}

	static Reply draw(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		JSONObject u = data.user(uid);
		if (u == null) {
			return Reply.fail(1, "请先登录");
		}
		JSONObject res = new JSONObject();
		res.put("prize_name", "");
		res.put("total_price", 0);
		if (!lotteryOpen(data)) {
			res.put("status_id", -2);
			return Reply.env(0, "抽奖活动已结束", res);
		}
		JSONObject done = data.find("lottery_draws", "uid", uid);
		if (done != null) {
			res.put("status_id", Req.i(done, "won", 0) == 1 ? 2 : 3);
			res.put("prize_name", Req.str(done, "prize_name"));
			res.put("total_price", Req.i(done, "amount", 0));
			return Reply.env(0, "您已经抽过奖了", res);
		}
		JSONObject l = lottery(data);
		JSONArray prizes = Req.arr(l, "prizes");
		double total = l.optDouble("lose_weight", 0);
		int left = 0;
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject p = prizes.getJSONObject(i);
			if (p.optInt("stock", 1) > 0) {
				total += p.optDouble("weight", 1);
				left++;
			}
		}
		if (left == 0) {
			res.put("status_id", -4);
			return Reply.env(0, "奖品已经被抢光了", res);
		}
		double roll = RANDOM.nextDouble() * total;
		JSONObject won = null;
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject p = prizes.getJSONObject(i);
			if (p.optInt("stock", 1) <= 0) {
				continue;
			}
			roll -= p.optDouble("weight", 1);
			if (roll < 0) {
				won = p;
				break;
			}
		}
		JSONObject d = new JSONObject();
		d.put("id", data.nextId("lottery_draws", "id", 1));
		d.put("uid", uid);
		d.put("create_date", Data.now());
		if (won == null) {
			d.put("won", 0);
			data.insert("lottery_draws", d);
			res.put("status_id", 3);
			return Reply.env(0, "很遗憾，没有中奖", res);
		}
		won.put("stock", won.optInt("stock", 1) - 1);
		int amount = won.optInt("amount", 0);
		grant(data, uid, won.optString("prize_name", "红包"), amount, 1, l.optInt("coupon_days", 0), 0);
		d.put("won", 1);
		d.put("prize_name", won.optString("prize_name"));
		d.put("amount", amount);
		data.insert("lottery_draws", d);
		res.put("status_id", 1);
		res.put("prize_name", won.optString("prize_name"));
		res.put("total_price", amount);
		Messages.push(data, uid, -100, "恭喜中奖", "您抽中了" + won.optString("prize_name") + "，已放入您的优惠券中。");
		return Reply.env(0, "恭喜中奖", res);
	}
}
