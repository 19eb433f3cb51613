// Part of the stand-in for the app's backend server: module "user", accounts and providers.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "user" (LOGIN_URL), accounts part: login_action, regist_action, send_code, reset_pwd,
 * chpwd, finishdata, getUserData, user_update, user_list, mycard_list, upload_images_save,
 * delete_images. Users live in table "users" (uid, user_name = mobile, user_type, status,
 * password hash, profile fields, region_id, lat/lon, sid of the employing institution, ...);
 * uploaded certificates and photos in table "cards". {@link #out} turns a stored user into the
 * User shape the app reads.
 */
public class Users implements StubServer.Module {

	/** Fields user_update may change, with the type they are stored as (s text, i int, f float). */
	private static final String[][] UPDATABLE = {
		{"nick_name", "s"}, {"real_name", "s"}, {"gender", "s"}, {"mobile", "s"}, {"address", "s"},
		{"logo", "s"}, {"baby_gender", "i"}, {"baby_birthday", "s"}, {"user_phase", "i"},
		{"job_title", "s"}, {"section_phone", "s"}, {"introduce", "s"}, {"clinic_profile", "s"},
		{"a_proverb", "s"}, {"hospital", "s"}, {"subject", "s"}, {"outpatient_fee", "f"},
		{"consultation_fee", "f"}, {"video_fee", "f"}, {"is_open_res", "i"}, {"is_video", "i"},
		{"personal_brief", "s"}, {"personal_skill", "s"}, {"age", "s"}, {"birthplace", "s"},
		{"company", "s"},
	};

	@Override
	public void register(StubServer s) {
		s.route("user", "login_action", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return login(r);
			}
		});
		s.route("user", "regist_action", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return regist(r);
			}
		});
		s.route("user", "send_code", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return sendCode(r);
			}
		});
		s.route("user", "reset_pwd", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return resetPwd(r);
			}
		});
		s.route("user", "chpwd", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return chpwd(r);
			}
		});
		s.route("user", "finishdata", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return finishdata(r);
			}
		});
		s.route("user", "getUserData", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return getUserData(r);
			}
		});
		s.route("user", "user_update", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return update(r);
			}
		});
		s.route("user", "user_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return userList(r);
			}
		});
		s.route("user", "mycard_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cardList(r);
			}
		});
		s.route("user", "upload_images_save", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cardSave(r);
			}
		});
		s.route("user", "delete_images", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return cardDelete(r);
			}
		});
	}

	// ---- the User shape ----

	/**
	 * The user as the app reads it: uid/sid/gender/balance as text, logo_url resolved, the
	 * comment figures computed from table "comments", juli from the request's my_lat/my_lon,
	 * answer_num for doctors; the password hash left out.
	 */
	public static JSONObject out(Req req, JSONObject u) throws Exception {
		Data data = req.data();
		JSONObject o = Data.copy(u);
		o.remove("password_hash");
		o.remove("password_salt");
		o.remove("device_tokens");
		o.remove("last_ip");
		o.remove("last_login");
		String uid = Req.str(u, "uid");
		o.put("uid", uid);
		o.put("sid", Req.str(u, "sid"));
		for (String k : new String[] {"user_name", "nick_name", "real_name", "mobile", "address", "introduce",
				"hospital", "subject", "job_title", "section_phone", "clinic_profile", "a_proverb",
				"personal_brief", "personal_skill", "age", "birthplace", "company", "basic_skills",
				"day_or_night", "experience", "good_food", "good_language", "education", "region_name",
				"logo", "certificate", "baby_birthday"}) {
			o.put(k, Req.str(u, k));
		}
		String gender = Req.str(u, "gender");
		o.put("gender", gender.length() == 0 ? "3" : gender);
		o.put("logo_url", Data.url(req, Req.str(u, "logo")));
		o.put("certificate_url", Data.url(req, Req.str(u, "certificate")));
		o.put("balance", String.format("%.2f", Req.d(u, "balance", 0)));
		o.put("integral_sum", Req.i(u, "integral_sum", 0));
		o.put("is_open_res", Req.i(u, "is_open_res", 0));
		o.put("is_opne_res", Req.i(u, "is_open_res", 0));
		o.put("is_approved", Req.i(u, "is_approved", 0));
		JSONObject st = Comments.stats(data, uid, 1);
		o.put("comment_total_count", String.valueOf(st.getInt("count")));
		o.put("total_average_score", st.getDouble("average"));
		o.put("colligation_score", String.format("%.1f", st.getDouble("average")));
		o.put("comment_item1_score", st.getDouble("item1"));
		o.put("comment_item2_score", st.getDouble("item2"));
		o.put("comment_item3_score", st.getDouble("item3"));
		o.put("reviewtimes", st.getInt("count"));
		if (Req.i(u, "user_type", 0) == 6) {
			int answers = 0;
			for (JSONObject q : data.table("questions")) {
				if (uid.equals(Req.str(q, "answer_uid"))) {
					answers++;
				}
			}
			o.put("answer_num", String.valueOf(answers));
		}
		if (Req.has(u, "region_id")) {
			JSONObject reg = data.find("regions", "region_id", Req.str(u, "region_id"));
			if (reg != null && !Req.has(u, "region_name")) {
				o.put("region_name", Req.str(reg, "region_name"));
			}
			o.put("region_id", Req.str(u, "region_id"));
		}
		o.put("juli", Data.juli(req.d("my_lat", 0), req.d("my_lon", 0), Req.d(u, "lat", 0), Req.d(u, "lon", 0)));
		List<String> imgs = new ArrayList<String>();
		JSONArray il = Req.arr(u, "img_list");
		for (int i = 0; i < il.length(); i++) {
			imgs.add(Data.url(req, il.optString(i)));
		}
		o.put("img_list", new JSONArray(imgs));
		return o;
	}

	/** The name a user goes by: the nick name, or the real name when there is none. */
	static String shownName(JSONObject u) {
		return Req.has(u, "nick_name") ? Req.str(u, "nick_name") : Req.str(u, "real_name");
	}

	/** The kinds of user a user_list "user_type" asks for (see api.md §9). */
	static boolean matchesType(JSONObject u, int type) {
		int t = Req.i(u, "user_type", 0);
		if (type == 0) {
			return t != 5;
		}
		if (t == type) {
			return true;
		}
		if (type == 7) {
			// an institution's employees: anyone working for an institution
			String sid = Req.str(u, "sid");
			return sid.length() > 0 && !sid.equals(Req.str(u, "uid")) && t != 2 && t != 5 && t != 6;
		}
		if (type == 23 || type == 25 || type == 26) {
			return t == 2 && contains(Req.arr(u, "agency_types"), type);
		}
		return false;
	}

	static boolean contains(JSONArray a, Object v) {
		String s = String.valueOf(v);
		for (int i = 0; i < a.length(); i++) {
			if (s.equals(a.opt(i) == null ? "" : a.opt(i).toString())) {
				return true;
			}
		}
		return false;
	}

	// ---- login and registration ----

	static Reply login(Req req) throws Exception {
		String name = req.str("user_name").trim();
		JSONObject u = req.data().userByMobile(name);
		if (u == null) {
			return Reply.fail(1, "该手机号尚未注册");
		}
		if (!req.data().checkPassword(u, req.str("password"))) {
			return Reply.fail(2, "用户名或密码错误");
		}
		if (req.has("device_tokens")) {
			u.put("device_tokens", req.str("device_tokens"));
		}
		if (req.has("ip")) {
			u.put("last_ip", req.str("ip"));
		}
		u.put("last_login", Data.now());
		JSONObject o = out(req, u);
		if (Req.i(u, "user_type", 0) == 6 && Req.i(u, "is_approved", 0) == 0 && Req.i(u, "status", 1) == 1) {
			// a doctor under review is not let in yet (User.status 0), so the app keeps no login
			o.put("status", 0);
		}
		return Reply.env(0, "登录成功", o);
	}

	static boolean validMobile(String m) {
		return m != null && m.trim().matches("1\\d{10}");
	}

	static Reply sendCode(Req req) throws Exception {
		Data data = req.data();
		String mobile = req.str("mobile").trim();
		int operate = req.i("operate", 1);
		if (!validMobile(mobile)) {
			return Reply.env(1, "手机号码不正确", 1);
		}
		JSONObject u = data.userByMobile(mobile);
		if (operate == 1 && u != null) {
			return Reply.env(1, "该手机号已经注册", 2);
		}
		if (operate == 2 && u == null) {
			return Reply.env(1, "该手机号尚未注册", 2);
		}
		Data.Code last = data.code(mobile, operate);
		long interval = data.config().optLong("sms_interval_seconds", 30) * 1000L;
		if (last != null && System.currentTimeMillis() - last.sentAt < interval) {
			return Reply.env(1, "获取验证码太频繁，请稍后再试", 3);
		}
		data.newCode(mobile, operate);
		return Reply.env(0, "验证码已发送", 0);
	}

	static Reply regist(Req req) throws Exception {
		Data data = req.data();
		String mobile = req.str("mobile").trim();
		String password = req.str("password");
		int type = req.i("user_type", 5);
		if (!validMobile(mobile)) {
			return Reply.env(1, "手机号码不正确", 1);
		}
		if (data.userByMobile(mobile) != null) {
			return Reply.env(1, "该手机号已经注册", 2);
		}
		if (password.length() < 6) {
			return Reply.env(1, "密码至少6位", 4);
		}
		if (!data.useCode(mobile, 1, req.str("captcha"))) {
			return Reply.env(1, "验证码不正确", 3);
		}
		if (type == 7 || type == 0) {
			return Reply.env(1, "不支持的用户类型", 5);
		}
		JSONObject u = new JSONObject();
		int uid = data.nextId("users", "uid", 10001);
		u.put("uid", uid);
		u.put("user_name", mobile);
		u.put("mobile", mobile);
		u.put("user_type", type);
		u.put("nick_name", req.has("nick_name") ? req.str("nick_name")
				: req.has("real_name") ? req.str("real_name") : "用户" + mobile.substring(7));
		u.put("real_name", req.str("real_name"));
		u.put("gender", type == 5 ? "2" : "3");
		u.put("balance", 0);
		u.put("integral_sum", data.config().optInt("register_points", 100));
		u.put("create_date", Data.now());
		u.put("device_tokens", req.str("device_tokens"));
		u.put("is_huanxin_user", 0);
		for (String k : new String[] {"logo", "hospital", "subject", "certificate", "job_title",
				"section_phone", "clinic_profile"}) {
			if (req.has(k)) {
				u.put(k, req.str(k));
			}
		}
		if (type == 6) {
			// doctors wait for review (is_approved 0) and have no prices yet
			u.put("status", 1);
			u.put("is_approved", 0);
			u.put("consultation_fee", 0);
			u.put("outpatient_fee", 0);
			u.put("video_fee", 0);
			u.put("is_open_res", 0);
			u.put("is_video", 0);
		} else if (type == 5) {
			// a mother completes her profile (finishdata) after the first login
			u.put("status", 2);
			u.put("is_approved", 1);
		} else {
			u.put("status", 1);
			u.put("is_approved", 0);
		}
		data.setPassword(u, password);
		data.insert("users", u);
		if (req.has("certificate") && data.file(req.str("certificate")) != null) {
			// the doctor's certificate waits for review like any uploaded certificate
			JSONObject c = new JSONObject();
			c.put("fid", data.nextId("cards", "fid", 1));
			c.put("create_uid", String.valueOf(uid));
			c.put("tb_key", String.valueOf(uid));
			c.put("tb_item_type", 3);
			c.put("upload_name", "2");
			c.put("file_name", req.str("certificate"));
			c.put("video_pic_id", "");
			c.put("approve_status", 0);
			c.put("reason", "");
			c.put("create_date", Data.now());
			data.insert("cards", c);
		}
		String msg = "注册成功";
		if (type == 5) {
			int n = Coupons.grantRegisterCoupons(data, uid);
			if (n > 0) {
				msg = "注册成功，优惠券已发放到您的账户";
			}
		}
		Messages.push(data, uid, -100, "欢迎加入", type == 6 ? "您的注册资料已提交，审核通过后即可使用。" : "欢迎注册成为会员！");
		return Reply.env(0, msg, 0);
	}

	static Reply resetPwd(Req req) throws Exception {
		Data data = req.data();
		String mobile = req.str("mobile").trim();
		JSONObject u = data.userByMobile(mobile);
		if (u == null) {
			return Reply.env(1, "该手机号尚未注册", 2);
		}
		String pwd = req.str("new_pwd");
		if (pwd.length() < 6) {
			return Reply.env(1, "密码至少6位", 0);
		}
		if (!data.useCode(mobile, 2, req.str("captcha"))) {
			return Reply.env(1, "手机号与验证码不匹配", 2);
		}
		data.setPassword(u, pwd);
		return Reply.env(0, "密码已重置", 1);
	}

	static Reply chpwd(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.userByMobile(req.str("user_name"));
		if (u == null && req.has("uid")) {
			u = data.user(req.str("uid"));
		}
		if (u == null) {
			return Reply.env(1, "用户不存在", false);
		}
		if (!data.checkPassword(u, req.str("old_pwd"))) {
			return Reply.env(1, "原密码不正确", false);
		}
		String pwd = req.str("new_pwd");
		if (pwd.length() < 6) {
			return Reply.env(2, "新密码至少6位", true);
		}
		data.setPassword(u, pwd);
		return Reply.env(0, "密码修改成功", true);
	}

	/** "y/m/d" or "y-m-d" as "yyyy-MM-dd 00:00:00"; "" for none. */
	static String birthday(String text) {
		long t = Data.parseDate(text);
		return t == 0 ? "" : Data.format(t, "yyyy-MM-dd") + " 00:00:00";
	}

	static Reply finishdata(Req req) throws Exception {
		JSONObject u = req.data().user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "用户不存在");
		}
		if (req.has("baby_gender") || req.has("baby_birthday")) {
			u.put("baby_gender", req.i("baby_gender", 0));
			u.put("baby_birthday", birthday(req.str("baby_birthday")));
		}
		if (req.has("user_phase")) {
			u.put("user_phase", req.i("user_phase", 0));
		} else {
			u.put("user_phase", 0);
		}
		if (Req.i(u, "user_phase", 0) != 0 && !req.has("baby_birthday")) {
			u.put("baby_gender", 0);
			u.put("baby_birthday", "");
		}
		if (Req.i(u, "status", 0) == 2) {
			u.put("status", 1);
		}
		return Reply.ok(out(req, u));
	}

	static Reply getUserData(Req req) throws Exception {
		JSONObject u = req.data().user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "用户不存在");
		}
		JSONObject o = new JSONObject();
		o.put("status", 0);
		o.put("message", "操作成功");
		o.put("list", counters(req.data(), out(req, u)));
		return Reply.json(o);
	}

	/**
	 * The personal centre's figures, counted from the tables: points, favourites (concern_num),
	 * fans (users who favourited this person: vermicelli_num), own orders, paid orders served
	 * (past_num) and open bookings made or received (status 1 or 2: appointment_num).
	 */
	static JSONObject counters(Data data, JSONObject o) throws Exception {
		String uid = Req.str(o, "uid");
		int concern = 0, fans = 0, orders = 0, past = 0, appoints = 0;
		for (JSONObject c : data.table("collects")) {
			if (uid.equals(Req.str(c, "uid"))) {
				concern++;
			}
			int t = Req.i(c, "type", 0);
			if (uid.equals(Req.str(c, "bid")) && (t == 1 || t == 5 || t == 6 || t == 7)) {
				fans++;
			}
		}
		for (JSONObject ord : data.table("orders")) {
			if (uid.equals(Req.str(ord, "uid"))) {
				orders++;
			}
			JSONObject it = Req.arr(ord, "items").optJSONObject(0);
			if (it != null && uid.equals(Req.str(it, "supplier_id")) && Req.i(ord, "status", 1) == 2) {
				past++;
			}
		}
		for (JSONObject a : data.table("appointments")) {
			int st = Req.i(a, "status", 1);
			if ((uid.equals(Req.str(a, "uid")) || uid.equals(Req.str(a, "supplier_id"))) && (st == 1 || st == 2)) {
				appoints++;
			}
		}
		o.put("integral_score", String.valueOf(Req.i(o, "integral_sum", 0)));
		o.put("concern_num", String.valueOf(concern));
		o.put("vermicelli_num", String.valueOf(fans));
		o.put("order_num", String.valueOf(orders));
		o.put("past_num", String.valueOf(past));
		o.put("appointment_num", String.valueOf(appoints));
		return o;
	}

	static Reply update(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(1, "用户不存在");
		}
		JSONObject in = Req.obj(req.json(), "update_data");
		if (in.length() == 0) {
			in = req.json();
		}
		if (Req.has(in, "mobile")) {
			String m = Req.str(in, "mobile").trim();
			JSONObject other = data.userByMobile(m);
			if (!validMobile(m)) {
				return Reply.fail(2, "手机号码不正确");
			}
			if (other != null && other != u) {
				return Reply.fail(3, "该手机号已被其他账号使用");
			}
		}
		if (Req.has(in, "logo") && data.file(Req.str(in, "logo")) == null) {
			return Reply.fail(4, "头像文件不存在，请重新上传");
		}
		for (String[] f : UPDATABLE) {
			String k = f[0];
			if (!in.has(k) || in.isNull(k)) {
				continue;
			}
			if ("s".equals(f[1])) {
				u.put(k, Req.str(in, k));
			} else if ("i".equals(f[1])) {
				u.put(k, Req.i(in, k, 0));
			} else {
				u.put(k, Req.d(in, k, 0));
			}
		}
		if (in.has("baby_birthday")) {
			u.put("baby_birthday", birthday(Req.str(in, "baby_birthday")));
		}
		if (in.has("user_phase") && Req.i(in, "user_phase", 0) == 3) {
			u.put("user_phase", 0); // 3 from the profile screen = has a baby, stored as 0
		}
		String g = Req.str(u, "gender");
		if (!g.equals("1") && !g.equals("2")) {
			u.put("gender", "3");
		}
		return Reply.env(0, "保存成功", out(req, u));
	}

	// ---- provider lists ----

	static Reply userList(Req req) throws Exception {
		Data data = req.data();
		int type = req.i("user_type", 0);
		JSONObject w = req.where();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : data.table("users")) {
			if (!matchesType(u, type) || Req.i(u, "status", 1) != 1) {
				continue;
			}
			if (Req.has(w, "sid") && !Req.str(w, "sid").equals("0") && !Req.str(w, "sid").equals(Req.str(u, "sid"))) {
				continue;
			}
			if (!data.regionWithin(Req.i(u, "region_id", 0), Req.i(w, "pid", 0))
					|| !data.regionWithin(Req.i(u, "region_id", 0), Req.i(w, "cid", 0))) {
				continue;
			}
			if (Req.has(w, "real_name")) {
				String q = Req.str(w, "real_name").trim();
				if (!Req.str(u, "real_name").contains(q) && !Req.str(u, "nick_name").contains(q)) {
					continue;
				}
			}
			if (Req.has(w, "subject") && !Req.str(w, "subject").equals(Req.str(u, "subject"))) {
				continue;
			}
			if (Req.has(w, "is_approved") && Req.i(w, "is_approved", 0) != Req.i(u, "is_approved", 0)) {
				continue;
			}
			if (w.has("is_nursery_teacher") && (type == 4)
					&& Req.i(w, "is_nursery_teacher", 0) != Req.i(u, "is_nursery_teacher", 0)) {
				continue;
			}
			if (Req.i(w, "nanny_type", 0) != 0 && !contains(Req.arr(u, "nanny_types"), Req.i(w, "nanny_type", 0))) {
				continue;
			}
			JSONObject o = out(req, u);
			if (!Filters.matches(data, o, req.i("sx_where_id", 0))) {
				continue;
			}
			rows.add(o);
		}
		Filters.sort(data, rows, req.i("sx_order_by_id", 0), req.str("order_by"), "uid desc", req);
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	// ---- certificates, photos and the video (table "cards") ----

	static JSONObject cardOut(Req req, JSONObject c) throws Exception {
		JSONObject o = new JSONObject();
		o.put("fid", Req.str(c, "fid"));
		o.put("table_item_type", Req.str(c, "tb_item_type"));
		o.put("upload_name", Req.str(c, "upload_name"));
		o.put("file_img_url", Data.url(req, Req.str(c, "file_name")));
		o.put("video_pic_id", Data.url(req, Req.str(c, "video_pic_id")));
		o.put("approve_status", Req.i(c, "approve_status", 0));
		o.put("reason", Req.str(c, "reason"));
		return o;
	}

	static Reply cardList(Req req) throws Exception {
		Data data = req.data();
		String owner = req.str("table_key");
		int type = req.i("table_item_type", 1);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("cards")) {
			if (owner.equals(Req.str(c, "tb_key"))) {
				mine.add(c);
			}
		}
		Data.sortAsc(mine, "fid");
		if (type == 3) {
			JSONArray gz = new JSONArray();
			JSONArray zy = new JSONArray();
			for (JSONObject c : mine) {
				if (Req.i(c, "tb_item_type", 0) != 3) {
					continue;
				}
				if ("1".equals(Req.str(c, "upload_name"))) {
					gz.put(cardOut(req, c));
				} else {
					zy.put(cardOut(req, c));
				}
			}
			JSONObject res = new JSONObject();
			res.put("GZarray", gz);
			res.put("ZYZGarray", zy);
			return Reply.ok(res);
		}
		JSONArray list = new JSONArray();
		JSONObject video = null;
		for (JSONObject c : mine) {
			if (Req.i(c, "tb_item_type", 0) == 7) {
				video = c;
			}
		}
		if (video != null && type == 1) {
			list.put(cardOut(req, video));
		}
		for (JSONObject c : mine) {
			if (Req.i(c, "tb_item_type", 0) == type) {
				list.put(cardOut(req, c));
			}
		}
		return Reply.ok(list);
	}

	static Reply cardSave(Req req) throws Exception {
		Data data = req.data();
		String owner = req.has("tb_key") ? req.str("tb_key") : req.str("create_uid");
		int type = req.i("tb_item_type", 1);
		String file = req.str("file_name");
		if (data.user(owner) == null) {
			return Reply.fail(1, "用户不存在");
		}
		if (data.file(file) == null) {
			return Reply.fail(2, "文件不存在，请重新上传");
		}
		if (type == 7) {
			if (req.has("video_pic_id") && data.file(req.str("video_pic_id")) == null) {
				return Reply.fail(2, "封面文件不存在，请重新上传");
			}
			List<JSONObject> old = new ArrayList<JSONObject>();
			for (JSONObject c : data.table("cards")) {
				if (owner.equals(Req.str(c, "tb_key")) && Req.i(c, "tb_item_type", 0) == 7) {
					old.add(c);
				}
			}
			data.table("cards").removeAll(old);
		} else if (type == 1) {
			int photos = 0;
			for (JSONObject c : data.table("cards")) {
				if (owner.equals(Req.str(c, "tb_key")) && Req.i(c, "tb_item_type", 0) == 1) {
					photos++;
				}
			}
			if (photos >= data.config().optInt("max_photos", 5)) {
				return Reply.fail(3, "最多上传" + data.config().optInt("max_photos", 5) + "张照片");
			}
		}
		JSONObject c = new JSONObject();
		c.put("fid", data.nextId("cards", "fid", 1));
		c.put("create_uid", req.has("create_uid") ? req.str("create_uid") : owner);
		c.put("tb_key", owner);
		c.put("tb_item_type", type);
		c.put("upload_name", req.has("upload_name") ? req.str("upload_name") : "2");
		c.put("file_name", file);
		c.put("video_pic_id", req.str("video_pic_id"));
		c.put("approve_status", data.config().optBoolean("auto_approve_uploads", false) ? 1 : 0);
		c.put("reason", "");
		c.put("create_date", Data.now());
		data.insert("cards", c);
		return Reply.env(0, "上传成功，等待审核", cardOut(req, c));
	}

	static Reply cardDelete(Req req) throws Exception {
		Data data = req.data();
		JSONObject c = data.find("cards", "fid", req.str("fid"));
		if (c == null) {
			return Reply.fail(1, "记录不存在");
		}
		data.table("cards").remove(c);
		return Reply.ok(true);
	}
}
