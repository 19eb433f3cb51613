// Part of the stand-in for the app's backend server: module "user", bookings, quotes and coupons.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Module "user" (LOGIN_URL), booking part: add_appoint_new (service / carer booking checked with
 * an operate-3 SMS code), add_appoint (outpatient booking with a doctor), appoint_list (a
 * supplier's bookings), appoint (a doctor's outpatient bookings), appoint_model, replay_appoint,
 * get_mether_price (a carer's quote), person_coupon / goods_coupon (the best voucher for an item),
 * GET_400_TEL. Bookings live in table "appointments" (appoint_id, uid, item_id, item_type,
 * item_name, supplier_id, contact_*, remarks, address, expect_date / appoint_date seconds,
 * photo_id, status 1 unconfirmed | 2 confirmed | 3 rejected | 4 visited, reply_content,
 * view_tel_amount, order_item_no once the supplier paid to see the contact).
 */
public class Appoints implements StubServer.Module {

	/** Names of the booking item types (api.md §9). */
	static final String[] ITEM_TYPES = {"预约", "孕妈服务", "预产期护理", "产后护理", "月嫂护理", "育婴护理", "门诊预约"};

	@Override
	public void register(StubServer s) {
		s.route("user", "add_appoint_new", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return addNew(r);
			}
		});
		s.route("user", "add_appoint", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return addOutpatient(r);
			}
		});
		s.route("user", "appoint_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return supplierList(r);
			}
		});
		s.route("user", "appoint", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return doctorList(r);
			}
		});
		s.route("user", "appoint_model", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject a = r.data().find("appointments", "appoint_id", r.str("appoint_id"));
				if (a == null) {
					return Reply.fail(1, "预约不存在");
				}
				return Reply.ok(out(r, a, false));
			}
		});
		s.route("user", "replay_appoint", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return reply(r);
			}
		});
		s.route("user", "get_mether_price", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return quote(r);
			}
		});
		s.route("user", "person_coupon", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return coupon(r, "person");
			}
		});
		s.route("user", "goods_coupon", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return coupon(r, "goods");
			}
		});
		s.route("user", "GET_400_TEL", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject sup = r.data().user(r.str("sid"));
				String tel = sup != null && Req.has(sup, "tel_400") ? Req.str(sup, "tel_400")
						: r.data().config().optString("tel_400", "");
				if (tel.length() == 0) {
					return Reply.fail(1, "暂无客服电话");
				}
				return Reply.ok(tel);
			}
		});
	}

	/** Item type name. */
	static String typeName(int t) {
		return t >= 0 && t < ITEM_TYPES.length ? ITEM_TYPES[t] : ITEM_TYPES[0];
	}

	/** "138****0001" for a mobile, the text as it is otherwise. */
	static String mask(String tel) {
		return tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
	}

	/** The booking as Entity_Appoint_List (item_type as a number) or Oint (item_type as its name). */
	static JSONObject out(Req req, JSONObject a, boolean oint) throws Exception {
		JSONObject o = new JSONObject();
		int type = Req.i(a, "item_type", 0);
		o.put("appoint_id", Req.i(a, "appoint_id", 0));
		o.put("uid", Req.i(a, "uid", 0));
		o.put("item_id", Req.i(a, "item_id", 0));
		o.put("supplier_id", Req.i(a, "supplier_id", 0));
		if (oint) {
			o.put("item_type", typeName(type));
		} else {
			o.put("item_type", type);
		}
		o.put("item_name", Req.str(a, "item_name"));
		o.put("contact_name", Req.str(a, "contact_name"));
		boolean hidden = Req.i(a, "view_tel_amount", 0) > 0 && !Req.has(a, "order_item_no");
		o.put("contact_tel", hidden ? mask(Req.str(a, "contact_tel")) : Req.str(a, "contact_tel"));
		o.put("contact_sex", String.valueOf(Req.i(a, "contact_sex", 2)));
		o.put("remarks", Req.str(a, "remarks"));
		o.put("address", Req.str(a, "address"));
		o.put("status", Req.i(a, "status", 1));
		o.put("create_date", Req.l(a, "create_date", 0));
		o.put("create_date_str", Data.format(Req.l(a, "create_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("expect_date", Req.l(a, "expect_date", 0));
		o.put("appoint_date", Req.l(a, "appoint_date", 0));
		o.put("appoint_date_str", Data.format(Req.l(a, "appoint_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("reply_content", Req.str(a, "reply_content"));
		o.put("reply_date", Data.format(Req.l(a, "reply_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("photo_id", Req.str(a, "photo_id"));
		o.put("photo_url", Data.url(req, Req.str(a, "photo_id")));
		o.put("view_tel_amount", Req.i(a, "view_tel_amount", 0));
		o.put("order_item_no", Req.str(a, "order_item_no"));
		o.put("region_id", Req.str(a, "region_id"));
		o.put("region_name", Req.str(a, "region_name"));
		o.put("baby_name", Req.str(a, "baby_name"));
		o.put("baby_sex", Req.str(a, "baby_sex"));
		o.put("baby_birthday", Req.str(a, "baby_birthday"));
		return o;
	}

	static Reply addNew(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "请先登录");
		}
		String tel = req.str("contact_tel").trim();
		if (req.str("contact_name").trim().length() == 0 || !Users.validMobile(tel)) {
			return Reply.fail(-1, "姓名或手机号不正确");
		}
		if (!data.useCode(tel, 3, req.str("send_code"))) {
			return Reply.fail(-2, "验证码不正确");
		}
		String itemId = req.str("item_id");
		String supplier = req.str("supplier_id");
		String name = "";
		// user ids and goods ids are kept in separate ranges (users from 1000), so the item is
		// the one that exists
		JSONObject person = data.user(itemId);
		JSONObject goods = person == null ? data.find("goods", "gid", itemId) : null;
		int type = req.i("item_type", 0);
		boolean noSupplier = supplier.length() == 0 || supplier.equals("0") || supplier.equals("null");
		if (person != null) {
			name = Req.str(person, "real_name");
			if (noSupplier) {
				supplier = Req.has(person, "sid") ? Req.str(person, "sid") : Req.str(person, "uid");
			}
		} else if (goods != null) {
			name = Req.str(goods, "goods_name");
			if (noSupplier) {
				supplier = Req.str(goods, "sid");
			}
		}
		if (data.user(supplier) == null) {
			return Reply.fail(-3, "服务商不存在");
		}
		JSONObject a = new JSONObject();
		a.put("appoint_id", data.nextId("appointments", "appoint_id", 1));
		a.put("uid", Req.i(u, "uid", 0));
		a.put("item_id", Req.i(req.json(), "item_id", 0));
		a.put("item_type", type);
		a.put("item_name", typeName(type) + (name.length() > 0 ? "：" + name : ""));
		a.put("supplier_id", Integer.parseInt(supplier));
		a.put("contact_name", req.str("contact_name").trim());
		a.put("contact_tel", tel);
		a.put("contact_sex", req.i("contact_sex", 2));
		a.put("remarks", req.str("remarks"));
		a.put("address", req.str("address"));
		a.put("is_door_interview", req.i("is_door_interview", 0));
		a.put("expect_date", Data.parseDate(req.str("expect_date")));
		a.put("status", 1);
		a.put("create_date", Data.now());
		a.put("view_tel_amount", data.config().optInt("view_tel_amount", 5));
		a.put("order_item_no", "");
		data.insert("appointments", a);
		Messages.push(data, supplier, -3, "新的预约", a.getString("contact_name") + "预约了" + a.getString("item_name"));
		return Reply.env(0, "预约成功", a.getInt("appoint_id"));
	}

	static Reply addOutpatient(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "请先登录");
		}
		JSONObject doctor = data.user(req.str("item_id"));
		if (doctor == null || Req.i(doctor, "user_type", 0) != 6) {
			return Reply.fail(2, "医生不存在");
		}
		if (Req.i(doctor, "is_open_res", 0) != 1) {
			return Reply.fail(3, "该医生暂不接受门诊预约");
		}
		long when = Data.parseDate(req.str("appoint_date"));
		if (when == 0) {
			return Reply.fail(4, "请选择预约时间");
		}
		String photo = req.str("photo_id");
		if (data.file(photo) == null) {
			photo = "";
		}
		JSONObject a = new JSONObject();
		a.put("appoint_id", data.nextId("appointments", "appoint_id", 1));
		a.put("uid", Req.i(u, "uid", 0));
		a.put("item_id", Req.i(doctor, "uid", 0));
		a.put("item_type", 6);
		a.put("item_name", "门诊预约：" + Req.str(doctor, "real_name"));
		a.put("supplier_id", Req.i(doctor, "uid", 0));
		a.put("contact_name", req.has("contact_name") ? req.str("contact_name") : Req.str(u, "real_name"));
		a.put("contact_tel", req.has("contact_tel") ? req.str("contact_tel") : Req.str(u, "mobile"));
		a.put("contact_sex", req.i("contact_sex", 3));
		a.put("remarks", req.str("remarks"));
		a.put("appoint_date", when);
		a.put("photo_id", photo);
		a.put("status", 1);
		a.put("create_date", Data.now());
		a.put("view_tel_amount", 0);
		a.put("order_item_no", "");
		data.insert("appointments", a);
		return Reply.env(0, "预约已提交", a.getInt("appoint_id"));
	}

	static Reply supplierList(Req req) throws Exception {
		Data data = req.data();
		String sid = req.str("supplier_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : data.table("appointments")) {
			if (sid.equals(Req.str(a, "supplier_id")) && Req.i(a, "item_type", 0) != 6) {
				rows.add(a);
			}
		}
		Data.sortDesc(rows, "appoint_id");
		Data.sortDesc(rows, "create_date");
		return Reply.ok(Reply.wrap(outAll(req, Reply.page(rows, req.json()), false)));
	}

	static Reply doctorList(Req req) throws Exception {
		Data data = req.data();
		String doctor = req.str("item_id");
		int type = req.i("item_type", 6);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : data.table("appointments")) {
			if (doctor.equals(Req.str(a, "item_id")) && Req.i(a, "item_type", 0) == type
					&& (type != 6 || isPaid(data, a))) {
				rows.add(a);
			}
		}
		Data.sortDesc(rows, "appoint_id");
		Data.sortDesc(rows, "appoint_date");
		return Reply.ok(Reply.wrap(outAll(req, Reply.page(rows, req.json()), true)));
	}

	/** An outpatient booking shows up for the doctor once its order (type 4) is paid. */
	static boolean isPaid(Data data, JSONObject a) {
		for (JSONObject o : data.table("orders")) {
			if (Req.i(o, "order_type", 0) == 4 && Req.i(o, "status", 1) == 2) {
				JSONArray items = Req.arr(o, "items");
				for (int i = 0; i < items.length(); i++) {
					if (Req.str(items.optJSONObject(i), "item_id").equals(Req.str(a, "appoint_id"))) {
						return true;
					}
				}
			}
		}
		return !data.config().optBoolean("outpatient_needs_payment", true);
	}

	static JSONArray outAll(Req req, JSONArray page, boolean oint) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(out(req, page.getJSONObject(i), oint));
		}
		return out;
	}

	static Reply reply(Req req) throws Exception {
		Data data = req.data();
		JSONObject a = data.find("appointments", "appoint_id", req.str("appoint_id"));
		if (a == null) {
			return Reply.fail(1, "预约不存在");
		}
		int status = req.i("status", 2);
		if (status != 2 && status != 3 && status != 4) {
			return Reply.fail(2, "状态不正确");
		}
		int now = Req.i(a, "status", 1);
		if (status == 4 ? now != 2 : now != 1) {
			return Reply.fail(3, "该预约已经处理过了");
		}
		a.put("status", status);
		a.put("reply_content", req.str("reply_content"));
		a.put("reply_date", Data.now());
		String what = status == 2 ? "已确认" : status == 3 ? "被拒绝" : "已就诊";
		Messages.push(data, Req.str(a, "uid"), Req.i(a, "item_type", 0) == 6 ? -5 : -3, "预约" + what,
				"您的" + Req.str(a, "item_name") + what + "。" + req.str("reply_content"));
		return Reply.env(0, "操作成功", true);
	}

	static Reply quote(Req req) throws Exception {
		Data data = req.data();
		JSONObject e = data.user(req.str("employee_id"));
		long start = Data.parseDate(req.str("start_date"));
		if (e == null || start == 0) {
			return Reply.fail(1, "计算金额失败");
		}
		Calendar today = Calendar.getInstance(Data.zone());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (start * 1000L < today.getTimeInMillis()) {
			return Reply.fail(1, "开始时间不能早于今天");
		}
		JSONObject cfg = data.config();
		int days = cfg.optInt("service_days", 26);
		double price = Req.d(e, "discount_price", Req.d(e, "price", 0));
		double agency = Req.d(e, "agency_fee", 0);
		JSONArray holidays = cfg.optJSONArray("holidays");
		int hd = 0;
		Calendar c = Calendar.getInstance(Data.zone());
		c.setTimeInMillis(start * 1000L);
		for (int i = 0; i < days; i++) {
			String md = String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			if (holidays != null && Users.contains(holidays, md)) {
				hd++;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		double holiday = hd * price / days * cfg.optDouble("holiday_rate", 2.0);
		holiday = Math.round(holiday * 100) / 100.0;
		double gross = price + agency + holiday;
		String customer = req.str("customer_id");
		JSONObject cp = data.user(customer) == null ? null : Coupons.best(data, customer, Req.str(e, "sid"), "person", gross);
		double coupon = cp == null ? 0 : Req.i(cp, "coupon_amount", 0);
		double total = Math.max(0, Math.round((gross - coupon) * 100) / 100.0);
		JSONObject res = new JSONObject();
		res.put("price", price);
		res.put("agency_fee", agency);
		res.put("holiday_fee", holiday);
		res.put("holiday_days", hd);
		res.put("deduction", coupon);
		res.put("coupon_amount", coupon);
		res.put("coupon_id", cp == null ? 0 : Req.i(cp, "coupon_id", 0));
		res.put("total", total);
		res.put("start_date", Data.format(start, "yyyy-MM-dd"));
		res.put("end_date", Data.format(start + (days - 1) * 86400L, "yyyy-MM-dd"));
		// kept so that the order for this quote uses the same voucher
		JSONObject q = new JSONObject();
		q.put("id", data.nextId("quotes", "id", 1));
		q.put("customer_id", customer);
		q.put("employee_id", Req.str(e, "uid"));
		q.put("total", total);
		q.put("coupon_id", res.getInt("coupon_id"));
		q.put("create_date", Data.now());
		data.insert("quotes", q);
		return Reply.ok(res);
	}

	static Reply coupon(Req req, String kind) throws Exception {
		Data data = req.data();
		String uid = req.str("user_id");
		if (data.user(uid) == null) {
			return Reply.fail(-1, "没有可用的优惠券");
		}
		double amount = 0;
		if (kind.equals("person")) {
			JSONObject p = data.user(req.str("item_id"));
			amount = p == null ? 0 : Req.d(p, "discount_price", Req.d(p, "price", 0));
		} else {
			JSONObject g = data.find("goods", "gid", req.str("item_id"));
			amount = g == null ? 0 : Req.d(g, "discount_price", Req.d(g, "price", 0));
		}
		JSONObject c = Coupons.best(data, uid, req.str("supplier_id"), kind, amount);
		if (c == null) {
			return Reply.fail(-1, "没有可用的优惠券");
		}
		JSONObject o = new JSONObject();
		o.put("coupon_id", Req.i(c, "coupon_id", 0));
		o.put("coupon_amount", Req.i(c, "coupon_amount", 0));
		o.put("coupon_name", Req.str(c, "coupon_name"));
		return Reply.ok(o);
	}
}
