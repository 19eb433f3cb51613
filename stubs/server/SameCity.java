// Part of the stand-in for the app's backend server: module "same_city", local events.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "same_city" (SAME_CITY): get_list, ACTIVITY_LABEL_LIST, activity_details,
 * SIGN_UP_ACTIVITY. Events live in table "activities" (activity_id, name, introduce, content,
 * image file id, lable_ids, address, lat/lon, start_date/end_date seconds, allow_apply_num,
 * create_date, sid organiser), tags in "activity_labels" (lable_id, lable_name, lable_type,
 * sort), sign-ups in "activity_signups" (activity_id, user_id, a_name, a_tel, message); apply_num
 * is counted from the sign-ups.
 */
public class SameCity implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("same_city", "get_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r);
			}
		});
		s.route("same_city", "ACTIVITY_LABEL_LIST", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return labels(r);
			}
		});
		s.route("same_city", "activity_details", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject a = r.data().find("activities", "activity_id", r.str("activity_id"));
				if (a == null) {
					return Reply.fail(1, "活动不存在");
				}
				return Reply.ok(out(r, a));
			}
		});
		s.route("same_city", "SIGN_UP_ACTIVITY", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return signUp(r);
			}
		});
	}

	static int applied(Data data, Object activityId) {
		return data.findAll("activity_signups", "activity_id", activityId).size();
	}

	/** The event as EntitySameDetail. */
	public static JSONObject out(Req req, JSONObject a) throws Exception {
		Data data = req.data();
		JSONObject o = new JSONObject();
		long end = Req.l(a, "end_date", 0);
		o.put("activity_id", Req.i(a, "activity_id", 0));
		o.put("name", Req.str(a, "name"));
		o.put("introduce", Req.str(a, "introduce"));
		o.put("image_url", Data.url(req, Req.str(a, "image")));
		o.put("address", Req.str(a, "address"));
		o.put("juli", Data.juli(req.d("my_lat", 0), req.d("my_lon", 0), Req.d(a, "lat", 0), Req.d(a, "lon", 0)));
		o.put("apply_num", applied(data, Req.str(a, "activity_id")));
		o.put("allow_apply_num", Req.i(a, "allow_apply_num", 0));
		o.put("start_date", Req.l(a, "start_date", 0));
		o.put("end_date", end);
		o.put("start_date_str", Data.format(Req.l(a, "start_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("end_date_str", Data.format(end, "yyyy-MM-dd HH:mm"));
		o.put("status", end > 0 && end < Data.now() ? 2 : 1);
		o.put("price", Req.d(a, "price", 0));
		o.put("lat", Req.d(a, "lat", 0));
		o.put("lon", Req.d(a, "lon", 0));
		o.put("create_date", Req.l(a, "create_date", 0));
		return o;
	}

	static Reply list(Req req) throws Exception {
		Data data = req.data();
		int status = req.i("status", 0);
		int sort = req.i("sort", 1);
		JSONObject w = req.where();
		String tag = Req.str(w, "lable_names").trim();
		String name = Req.str(w, "name").trim();
		int region = req.i("region_id", Req.i(w, "region_id", 0));
		JSONObject label = tag.length() == 0 ? null : data.find("activity_labels", "lable_name", tag);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : data.table("activities")) {
			long end = Req.l(a, "end_date", 0);
			boolean over = end > 0 && end < Data.now();
			if ((status == 1 && over) || (status == 2 && !over)) {
				continue;
			}
			if (tag.length() > 0 && !tag.equals("全部")) {
				JSONArray ids = Req.arr(a, "lable_ids");
				if (label != null ? !Users.contains(ids, Req.i(label, "lable_id", 0)) : ids.length() > 0) {
					continue; // an unknown tag ("其它") asks for events without a tag
				}
			}
			if (name.length() > 0 && !Req.str(a, "name").contains(name) && !Req.str(a, "introduce").contains(name)) {
				continue;
			}
			if (region != 0 && !data.regionWithin(Req.i(a, "region_id", 0), region)) {
				continue;
			}
			rows.add(out(req, a));
		}
		Data.sortDesc(rows, "activity_id");
		if (sort == 2) {
			Data.sortDesc(rows, "apply_num");
		} else if (sort == 3) {
			Filters.sortBy(rows, "juli asc", req);
		} else {
			Data.sortDesc(rows, "create_date");
		}
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	static Reply labels(Req req) throws Exception {
		Data data = req.data();
		int type = Req.i(req.where(), "lable_type", req.i("lable_type", 0));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : data.table("activity_labels")) {
			if (type == 0 || Req.i(l, "lable_type", 1) == type) {
				JSONObject o = new JSONObject();
				o.put("lable_id", Req.i(l, "lable_id", 0));
				o.put("lable_name", Req.str(l, "lable_name"));
				o.put("sort", Req.i(l, "sort", 0));
				rows.add(o);
			}
		}
		Data.sortAsc(rows, "sort");
		return Reply.ok(Reply.wrap(Reply.page(rows, req.json())));
	}

	static Reply signUp(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("user_id"));
		if (u == null) {
			return Reply.fail(1, "请先登录");
		}
		JSONObject a = data.find("activities", "activity_id", req.str("activity_id"));
		if (a == null) {
			return Reply.fail(2, "活动不存在");
		}
		long end = Req.l(a, "end_date", 0);
		if (end > 0 && end < Data.now()) {
			return Reply.fail(3, "活动已经结束");
		}
		int allowed = Req.i(a, "allow_apply_num", 0);
		if (allowed > 0 && applied(data, Req.str(a, "activity_id")) >= allowed) {
			return Reply.fail(4, "报名人数已满");
		}
		String name = req.str("a_name").trim();
		String tel = req.str("a_tel").trim();
		if (name.length() == 0 || !Users.validMobile(tel)) {
			return Reply.fail(5, "请填写正确的姓名和手机号");
		}
		for (JSONObject s : data.findAll("activity_signups", "activity_id", Req.str(a, "activity_id"))) {
			if (Req.str(s, "user_id").equals(Req.str(u, "uid"))) {
				return Reply.fail(6, "您已经报过名了");
			}
		}
		JSONObject s = new JSONObject();
		s.put("id", data.nextId("activity_signups", "id", 1));
		s.put("activity_id", Req.i(a, "activity_id", 0));
		s.put("user_id", Req.str(u, "uid"));
		s.put("a_name", name);
		s.put("a_tel", tel);
		s.put("message", req.str("message"));
		s.put("create_date", Data.now());
		data.insert("activity_signups", s);
		Messages.push(data, Req.str(u, "uid"), -2, "报名成功", "您已报名参加“" + Req.str(a, "name") + "”，活动时间 "
				+ Data.format(Req.l(a, "start_date", 0), "yyyy-MM-dd HH:mm") + "。");
		return Reply.env(0, "报名成功", s.getInt("id"));
	}
}
