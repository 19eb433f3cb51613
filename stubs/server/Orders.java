// Part of the stand-in for the app's backend server: module "order", orders and payment.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "order" (ORDER_URL): submitorder, third_payorder, account_pay, cancel_order,
 * user_order. Orders live in table "orders" (order_no, uid, order_type, contact_*, amount,
 * actual_amount, status 1 unpaid | 2 paid | 3 cancelled | 4 refunding | 5 refunded | 6 refund
 * failed, pay_type, coupon_id, items [{item_id, item_name, item_photo_url, supplier_id, buy_num,
 * amount, actual_amount, remarks}], create_date, pay_date); an hourly worker (user_type 1009) is
 * priced here from the hours bought. Paying from the balance is real:
 * the buyer's balance goes down, the supplier's up (not for recharges and contact views), and
 * the side effects happen (contact of a booking revealed, outpatient booking passed to the
 * doctor). The third-party gateways are not reproduced: third_payorder hands out payment
 * parameters that their stand-ins answer unpaid, so such orders stay unpaid.
 */
public class Orders implements StubServer.Module {

	static final String[] TYPE_NAMES = {"订单", "服务人员", "服务商品", "账户充值", "门诊预约", "图文咨询", "送心意",
		"查看联系方式", "订单", "视频咨询"};
	static final String[] STATUS_NAMES = {"", "待付款", "已支付", "已取消", "退款中", "已退款", "退款失败"};
	private static int counter = 0;

	@Override
	public void register(StubServer s) {
		s.route("order", "submitorder", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return submit(r);
			}
		});
		s.route("order", "third_payorder", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return thirdPay(r);
			}
		});
		s.route("order", "account_pay", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return accountPay(r);
			}
		});
		s.route("order", "cancel_order", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cancel(r);
			}
		});
		s.route("order", "user_order", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r);
			}
		});
	}

	static String typeName(int t) {
		return t >= 0 && t < TYPE_NAMES.length ? TYPE_NAMES[t] : TYPE_NAMES[0];
	}

	static String statusName(int s) {
		return s >= 1 && s < STATUS_NAMES.length ? STATUS_NAMES[s] : "";
	}

	/** An amount as text: "20" or "19.90". */
	static String money(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.format("%.2f", r);
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static Reply submit(Req req) throws Exception {
		Data data = req.data();
		JSONObject info = Req.obj(req.json(), "array_info");
		JSONObject itemList = req.json().opt("array_item_list") instanceof JSONArray
				? null : Req.obj(req.json(), "array_item_list");
		JSONObject item = itemList == null ? req.json().getJSONArray("array_item_list").optJSONObject(0)
				: (itemList.optJSONObject("array_item") != null ? itemList.optJSONObject("array_item") : itemList);
		if (item == null) {
			item = new JSONObject();
		}
		JSONObject buyer = data.user(Req.str(info, "uid"));
		if (buyer == null) {
			return Reply.fail(1, "请先登录");
		}
		int type = Req.i(info, "order_type", 0);
		if (type < 1 || type > 9 || type == 8) {
			return Reply.fail(2, "订单类型不正确");
		}
		String itemId = Req.str(item, "item_id");
		String supplier = Req.str(item, "supplier_id");
		String itemName = Req.str(item, "item_name");
		int num = Math.max(1, Req.i(item, "buy_num", 1));
		double amount = Req.d(info, "amount", Req.d(item, "amount", 0));
		double actual = Req.d(info, "actual_amount", Req.d(item, "actual_amount", amount));
		JSONObject coupon = null;
		String couponId = Req.str(item, "coupon_id");
		boolean hourly = false;
		if (type == 7 || type == 4) {
			JSONObject a = data.find("appointments", "appoint_id", itemId);
			if (a == null) {
				return Reply.fail(3, "预约不存在");
			}
			if (type == 7) {
				if (!Req.str(a, "supplier_id").equals(Req.str(buyer, "uid"))) {
					return Reply.fail(3, "这不是您的预约");
				}
				if (Req.has(a, "order_item_no")) {
					return Reply.fail(4, "您已经购买过该联系方式");
				}
				amount = actual = Req.d(a, "view_tel_amount", 0);
				itemName = "查看联系方式";
				supplier = Req.str(buyer, "uid");
			} else {
				JSONObject doctor = data.user(Req.str(a, "item_id"));
				amount = actual = doctor == null ? actual : Req.d(doctor, "outpatient_fee", actual);
				supplier = Req.str(a, "supplier_id");
			}
		} else if (type == 5 || type == 9) {
			JSONObject doctor = data.user(itemId);
			if (doctor == null || Req.i(doctor, "user_type", 0) != 6) {
				return Reply.fail(3, "医生不存在");
			}
			if (type == 9 && Req.i(doctor, "is_video", 0) != 1) {
				return Reply.fail(5, "该医生暂不接受视频咨询");
			}
			amount = actual = Req.d(doctor, type == 5 ? "consultation_fee" : "video_fee", actual);
			supplier = Req.str(doctor, "uid");
			itemName = itemName.length() > 0 ? itemName : Req.str(doctor, "real_name");
		} else if (type == 2) {
			JSONObject g = data.find("goods", "gid", itemId);
			if (g == null) {
				return Reply.fail(3, "服务不存在");
			}
			amount = round2(Req.d(g, "discount_price", Req.d(g, "price", 0)) * num);
			supplier = Req.str(g, "sid");
			itemName = Req.str(g, "goods_name");
			actual = amount;
		} else if (type == 1) {
			JSONObject p = data.user(itemId);
			if (p == null) {
				return Reply.fail(3, "服务人员不存在");
			}
			if (supplier.length() == 0 || supplier.equals("null")) {
				supplier = Req.has(p, "sid") ? Req.str(p, "sid") : Req.str(p, "uid");
			}
			itemName = itemName.length() > 0 ? itemName : Req.str(p, "real_name");
			if (Req.i(p, "user_type", 0) == 1009) {
				// an hourly worker (钟点工) is bought by the hour (buy_num) at the worker's own rates
				hourly = true;
				amount = round2(Req.d(p, "price", 0) * num);
				actual = round2(Req.d(p, "discount_price", Req.d(p, "price", 0)) * num + Req.d(p, "agency_fee", 0));
			}
			if ((couponId.length() == 0 || couponId.equals("0"))) {
				// an order for a quote (get_mether_price) uses the quote's voucher
				for (JSONObject q : data.table("quotes")) {
					if (Req.str(q, "customer_id").equals(Req.str(buyer, "uid")) && Req.str(q, "employee_id").equals(itemId)
							&& Math.abs(Req.d(q, "total", -1) - actual) < 0.01) {
						couponId = Req.str(q, "coupon_id");
					}
				}
			}
		} else if (type == 6) {
			if (data.user(itemId) == null) {
				return Reply.fail(3, "对方不存在");
			}
			supplier = itemId;
		} else if (type == 3) {
			supplier = Req.str(buyer, "uid");
			itemName = itemName.length() > 0 ? itemName : "账户充值";
			if (actual <= 0) {
				return Reply.fail(5, "请输入充值金额");
			}
		}
		if (couponId.length() > 0 && !couponId.equals("0")) {
			coupon = data.find("coupons", "coupon_id", couponId);
			if (coupon == null || !Req.str(coupon, "uid").equals(Req.str(buyer, "uid")) || Coupons.state(coupon) != 1) {
				return Reply.fail(6, "优惠券不可用");
			}
			if (type == 2 || type == 5 || type == 9) {
				actual = Math.max(0, amount - Req.i(coupon, "coupon_amount", 0));
			} else if (hourly) {
				actual = Math.max(0, actual - Req.i(coupon, "coupon_amount", 0));
			}
		}
		if (actual < 0 || Double.isNaN(actual)) {
			return Reply.fail(5, "金额不正确");
		}
		actual = round2(actual);
		long now = Data.now();
		counter = (counter + 1) % 10000;
		String no = Data.format(now, "yyyyMMddHHmmss") + String.format("%04d", counter);
		JSONObject o = new JSONObject();
		o.put("order_id", data.nextId("orders", "order_id", 1));
		o.put("order_no", no);
		o.put("uid", Req.i(buyer, "uid", 0));
		o.put("order_type", type);
		o.put("contact_name", Req.str(info, "contact_name"));
		o.put("contact_tel", Req.has(info, "contact_tel") ? Req.str(info, "contact_tel") : Req.str(buyer, "mobile"));
		o.put("amount", round2(amount));
		o.put("actual_amount", actual);
		o.put("status", 1);
		o.put("create_date", now);
		o.put("coupon_id", coupon == null ? 0 : Req.i(coupon, "coupon_id", 0));
		JSONObject it = new JSONObject();
		it.put("item_id", itemId);
		it.put("item_name", itemName);
		it.put("item_photo_url", Req.str(item, "item_photo_url"));
		it.put("supplier_id", supplier);
		it.put("buy_num", num);
		it.put("amount", round2(amount));
		it.put("actual_amount", actual);
		it.put("remarks", Req.str(item, "remarks"));
		it.put("order_type", type);
		o.put("items", new JSONArray().put(it));
		data.insert("orders", o);
		if (coupon != null) {
			coupon.put("business_id", no);
			coupon.put("used_date", Data.format(now, "yyyy-MM-dd HH:mm"));
		}
		if (actual == 0) {
			paid(data, o, 0);
		}
		return Reply.env(0, actual == 0 ? "下单成功，无需支付" : "下单成功，请支付", no + "|" + money(actual));
	}

	/** Marks the order paid and applies what paying it means. */
	static void paid(Data data, JSONObject o, int payType) throws Exception {
		o.put("status", 2);
		o.put("pay_type", String.valueOf(payType));
		o.put("pay_date", Data.now());
		int type = Req.i(o, "order_type", 0);
		double actual = Req.d(o, "actual_amount", 0);
		JSONObject it = Req.arr(o, "items").optJSONObject(0);
		String itemId = Req.str(it, "item_id");
		String supplier = Req.str(it, "supplier_id");
		JSONObject buyer = data.user(Req.str(o, "uid"));
		if (type == 3) {
			if (buyer != null) {
				buyer.put("balance", round2(Req.d(buyer, "balance", 0) + actual));
			}
		} else if (type != 7) {
			JSONObject sup = data.user(supplier);
			if (sup != null && actual > 0) {
				double rate = data.config().optDouble("platform_rate", 0);
				sup.put("balance", round2(Req.d(sup, "balance", 0) + actual * (1 - rate)));
			}
		}
		if (type == 7) {
			JSONObject a = data.find("appointments", "appoint_id", itemId);
			if (a != null) {
				a.put("order_item_no", Req.str(o, "order_no"));
			}
		}
		if (type == 5 || type == 9) {
			JSONObject doctor = data.user(itemId);
			if (doctor != null) {
				doctor.put("consulting_num", Req.i(doctor, "consulting_num", 0) + 1);
			}
		}
		if (type == 4) {
			JSONObject a = data.find("appointments", "appoint_id", itemId);
			JSONObject doctor = a == null ? null : data.user(Req.str(a, "item_id"));
			if (doctor != null) {
				doctor.put("os_appointment_num", Req.i(doctor, "os_appointment_num", 0) + 1);
				Messages.push(data, Req.str(doctor, "uid"), -5, "新的门诊预约", Req.str(a, "contact_name") + "预约了您的门诊");
			}
		}
		if (buyer != null && type != 3) {
			int points = (int) Math.floor(actual * data.config().optDouble("points_per_yuan", 1));
			buyer.put("integral_sum", Req.i(buyer, "integral_sum", 0) + points);
		}
		if (type == 6) {
			Messages.push(data, supplier, -100, "收到心意", (buyer == null ? "有人" : Req.str(buyer, "nick_name"))
					+ "送给您" + money(actual) + "元心意：" + Req.str(it, "remarks"));
		}
		Messages.push(data, Req.str(o, "uid"), -3, "支付成功", "订单" + Req.str(o, "order_no") + "（" + Req.str(it, "item_name")
				+ "）已支付" + money(actual) + "元");
	}

	/** Why the order cannot be paid (absent, or no longer unpaid); null when it can. */
	static Reply unpayable(JSONObject o) {
		if (o == null) {
			return Reply.fail(1, "订单不存在");
		}
		if (Req.i(o, "status", 1) != 1) {
			return Reply.fail(2, "订单已支付或已取消");
		}
		return null;
	}

	static Reply thirdPay(Req req) throws Exception {
		Data data = req.data();
		JSONObject o = data.find("orders", "order_no", req.str("order_no"));
		Reply refused = unpayable(o);
		if (refused != null) {
			return refused;
		}
		int payType = req.i("pay_type", 0);
		o.put("pay_type", String.valueOf(payType));
		JSONObject res = new JSONObject();
		String no = Req.str(o, "order_no");
		if (payType == 5) {
			res.put("appid", data.config().optString("wx_appid", "wx0000000000000000"));
			res.put("mch_id", data.config().optString("wx_mch_id", "1000000000"));
			// The prepay id is made up here from the order number. Real WeChat Pay prepay ids are
			// issued only by its unified-order call, and this stub never makes that call.
			res.put("prepay_id", "wx" + no);
			res.put("nonce_str", Long.toHexString(System.nanoTime()));
			res.put("timestamp", String.valueOf(Data.now()));
			res.put("api_key", data.config().optString("wx_api_key", "00000000000000000000000000000000"));
			return Reply.ok(res);
		}
		// The order string built below has no sign or sign_type field. Alipay's mobile cashier
		// needs both on the string given to PayTask, so this one goes out unsigned.
		if (payType == 1 || payType == 3) {
			// a bank card is paid through Alipay's cashier too: the app hands this to PayTask
			res.put("content", "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\""
					+ Req.str(Req.arr(o, "items").optJSONObject(0), "item_name") + "\"&total_fee=\""
					+ money(Req.d(o, "actual_amount", 0)) + "\"&notify_url=\"" + req.baseUrl() + "order/notify\"");
			return Reply.ok(res);
		}
		return Reply.fail(3, "暂不支持该支付方式");
	}

	static Reply accountPay(Req req) throws Exception {
		Data data = req.data();
		JSONObject o = data.find("orders", "order_no", req.str("order_no"));
		Reply refused = unpayable(o);
		if (refused != null) {
			return refused;
		}
		if (Req.i(o, "order_type", 0) == 3) {
			return Reply.fail(3, "充值订单不能使用余额支付");
		}
		JSONObject buyer = data.user(Req.str(o, "uid"));
		double actual = Req.d(o, "actual_amount", 0);
		double balance = Req.d(buyer, "balance", 0);
		if (balance + 1e-9 < actual) {
			return Reply.fail(-5, "账户余额不足");
		}
		buyer.put("balance", round2(balance - actual));
		paid(data, o, 4);
		return Reply.env(0, "支付成功", Req.str(o, "order_no"));
	}

	static Reply cancel(Req req) throws Exception {
		Data data = req.data();
		JSONObject o = data.find("orders", "order_no", req.str("order_no"));
		if (o == null || Req.i(o, "status", 1) != 1) {
			return Reply.env(1, o == null ? "订单不存在" : "只有待付款的订单可以取消", false);
		}
		o.put("status", 3);
		o.put("cancel_date", Data.now());
		JSONObject c = data.find("coupons", "business_id", Req.str(o, "order_no"));
		if (c != null) {
			c.remove("business_id");
			c.remove("used_date");
		}
		return Reply.env(0, "订单已取消", true);
	}

	/** The order as Entity_Order (with item_array). */
	static JSONObject out(Req req, JSONObject o, boolean items) throws Exception {
		Data data = req.data();
		JSONObject e = new JSONObject();
		int type = Req.i(o, "order_type", 0);
		int status = Req.i(o, "status", 1);
		JSONArray its = Req.arr(o, "items");
		JSONObject buyer = data.user(Req.str(o, "uid"));
		e.put("order_id", Req.str(o, "order_id"));
		e.put("order_no", Req.str(o, "order_no"));
		e.put("serial_no", Req.str(o, "order_no"));
		e.put("uid", Req.i(o, "uid", 0));
		e.put("uname", buyer == null ? "" : Req.str(buyer, "nick_name"));
		e.put("user_logo_url", buyer == null ? "" : Data.url(req, Req.str(buyer, "logo")));
		e.put("order_type", type);
		e.put("order_type_name", typeName(type));
		e.put("status", status);
		e.put("status_name", statusName(status));
		e.put("amount", Req.d(o, "amount", 0));
		e.put("actual_amount", Req.d(o, "actual_amount", 0));
		e.put("use_account_money", "4".equals(Req.str(o, "pay_type")) ? Req.d(o, "actual_amount", 0) : 0);
		e.put("pay_type", Req.str(o, "pay_type"));
		e.put("contact_name", Req.str(o, "contact_name"));
		e.put("contact_tel", Req.str(o, "contact_tel"));
		e.put("create_date", Req.l(o, "create_date", 0));
		e.put("create_date_str", Data.format(Req.l(o, "create_date", 0), "yyyy-MM-dd HH:mm"));
		e.put("is_coupon", Req.i(o, "coupon_id", 0) > 0 ? "1" : "0");
		e.put("is_invoice", "0");
		e.put("is_delete", 0);
		e.put("item_name", its.length() > 0 ? Req.str(its.optJSONObject(0), "item_name") : "");
		JSONArray arr = new JSONArray();
		if (items) {
			for (int i = 0; i < its.length(); i++) {
				JSONObject it = its.getJSONObject(i);
				JSONObject d = new JSONObject();
				d.put("item_id", Req.str(it, "item_id"));
				d.put("item_name", Req.str(it, "item_name"));
				d.put("amount", Req.d(it, "amount", 0));
				d.put("actual_amount", Req.d(it, "actual_amount", 0));
				d.put("order_type", type);
				d.put("remarks", Req.str(it, "remarks"));
				d.put("buy_num", Req.i(it, "buy_num", 1));
				d.put("supplier_id", Req.str(it, "supplier_id"));
				d.put("item_photo_url", Data.url(req, Req.str(it, "item_photo_url")));
				arr.put(d);
			}
		}
		e.put("item_array", arr);
		return e;
	}

	static Reply list(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		int type = req.i("order_type", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : data.table("orders")) {
			if (type == 6) {
				// gifts received by uid (paid ones), for the "send love" history
				JSONObject it = Req.arr(o, "items").optJSONObject(0);
				if (Req.i(o, "order_type", 0) == 6 && Req.i(o, "status", 1) == 2 && uid.equals(Req.str(it, "supplier_id"))) {
					rows.add(o);
				}
				continue;
			}
			if (uid.equals(Req.str(o, "uid")) && (type == 0 || Req.i(o, "order_type", 0) == type)
					&& (!req.has("status") || req.i("status", 0) == 0 || req.i("status", 0) == Req.i(o, "status", 1))) {
				rows.add(o);
			}
		}
		Data.sortDesc(rows, "order_id");
		JSONArray page = Reply.page(rows, req.json());
		boolean items = !req.has("is_get_item") || req.json().optBoolean("is_get_item", true);
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(out(req, page.getJSONObject(i), items));
		}
		return Reply.ok(Reply.wrap(out));
	}
}
