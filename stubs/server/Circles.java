// Part of the stand-in for the app's backend server: module "circle", forum groups.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "circle" (CIRCLE_URL): grouptype, groups_list, my_groups_list, subject_insert,
 * Join_groups, exit_group. Tables: "group_types" (id, name, sort), "groups" (group_id,
 * group_name, group_logo file id, group_resume, group_type_id, region_id 0 = everywhere),
 * "group_members" (group_id, user_id), "subjects" (tid, group_id, user_id, title, content,
 * subject_ico file id, create_date) and "subject_replies" (rid, tid, user_id, content); the posts
 * are shown by the pages web/circle/... (see {@link Pages}). The type list the circle screen
 * shows starts with "我的圈子" (id 0): its groups are the ones the user has joined, and
 * groups_list with type_id 0 pages them. A new post is a message (-6) to the circle's other
 * members.
 */
public class Circles implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("circle", "grouptype", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return types(r);
			}
		});
		s.route("circle", "groups_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject res = new JSONObject();
				res.put("group", groups(r, r.i("type_id", 0), r.i("region_id", 0)));
				return Reply.ok(res);
			}
		});
		s.route("circle", "my_groups_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return mine(r);
			}
		});
		s.route("circle", "subject_insert", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return post(r);
			}
		});
		s.route("circle", "Join_groups", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return join(r, r.str("user_id"), r.str("group_id"));
			}
		});
		s.route("circle", "exit_group", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				JSONObject w = r.where();
				String user = Req.has(w, "user_id") ? Req.str(w, "user_id") : r.str("user_id");
				String group = Req.has(w, "group_id") ? Req.str(w, "group_id") : r.str("group_id");
				return exit(r, user, group);
			}
		});
	}

	static JSONObject member(Data data, String user, String group) {
		for (JSONObject m : data.table("group_members")) {
			if (user.equals(Req.str(m, "user_id")) && group.equals(Req.str(m, "group_id"))) {
				return m;
			}
		}
		return null;
	}

	/** The group as Gruops (isjoin 1 joined, 2 not). */
	static JSONObject out(Req req, JSONObject g, String user) throws Exception {
		Data data = req.data();
		String id = Req.str(g, "group_id");
		JSONObject o = new JSONObject();
		o.put("group_id", Req.i(g, "group_id", 0));
		o.put("group_name", Req.str(g, "group_name"));
		o.put("group_logo", Data.url(req, Req.str(g, "group_logo")));
		o.put("logo", Data.url(req, Req.str(g, "group_logo")));
		o.put("group_resume", Req.str(g, "group_resume"));
		o.put("group_type_id", Req.str(g, "group_type_id"));
		o.put("member_count", String.valueOf(data.findAll("group_members", "group_id", id).size()));
		o.put("comments", String.valueOf(data.findAll("subjects", "group_id", id).size()));
		o.put("isjoin", member(data, user, id) != null ? 1 : 2);
		return o;
	}

	/** A page of groups: type 0 = the ones the user has joined (any region), else that type's in the region. */
	static JSONArray groups(Req req, int type, int region) throws Exception {
		Data data = req.data();
		String user = req.str("user_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : data.table("groups")) {
			if (type == 0) {
				if (member(data, user, Req.str(g, "group_id")) != null) {
					rows.add(g);
				}
				continue;
			}
			if (Req.i(g, "group_type_id", 0) != type) {
				continue;
			}
			int gr = Req.i(g, "region_id", 0);
			if (region != 0 && gr != 0 && !data.regionWithin(gr, region) && !data.regionWithin(region, gr)) {
				continue;
			}
			rows.add(g);
		}
		Data.sortAsc(rows, "group_id");
		JSONArray page = Reply.page(rows, req.json());
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(out(req, page.getJSONObject(i), req.str("user_id")));
		}
		return out;
	}

	static Reply types(Req req) throws Exception {
		Data data = req.data();
		List<JSONObject> rows = new ArrayList<JSONObject>(data.table("group_types"));
		Data.sortAsc(rows, "sort");
		JSONArray types = new JSONArray();
		types.put(new JSONObject().put("id", 0).put("name", "我的圈子"));
		for (JSONObject t : rows) {
			JSONObject o = new JSONObject();
			o.put("id", Req.i(t, "id", 0));
			o.put("name", Req.str(t, "name"));
			types.put(o);
		}
		JSONObject res = new JSONObject();
		res.put("user_group_type", types);
		res.put("group", groups(req, 0, 0));
		return Reply.ok(res);
	}

	static Reply mine(Req req) throws Exception {
		Data data = req.data();
		String user = req.str("user_id");
		JSONArray out = new JSONArray();
		for (JSONObject m : data.table("group_members")) {
			if (user.equals(Req.str(m, "user_id"))) {
				JSONObject g = data.find("groups", "group_id", Req.str(m, "group_id"));
				if (g != null) {
					JSONObject o = new JSONObject();
					o.put("group_id", Req.i(g, "group_id", 0));
					o.put("group_name", Req.str(g, "group_name"));
					out.put(o);
				}
			}
		}
		return Reply.ok(out);
	}

	static Reply post(Req req) throws Exception {
		Data data = req.data();
		String user = req.str("user_id");
		String group = req.str("group_id");
		if (data.user(user) == null) {
			return Reply.fail(1, "请先登录");
		}
		if (data.find("groups", "group_id", group) == null) {
			return Reply.fail(2, "圈子不存在");
		}
		if (member(data, user, group) == null) {
			return Reply.fail(3, "请先加入该圈子");
		}
		String title = req.str("title").trim();
		if (title.length() == 0 || req.str("content").trim().length() == 0) {
			return Reply.fail(4, "标题和内容不能为空");
		}
		String ico = req.str("subject_ico");
		if (ico.length() > 0 && data.file(ico) == null) {
			return Reply.fail(5, "图片不存在，请重新上传");
		}
		JSONObject s = new JSONObject();
		s.put("tid", data.nextId("subjects", "tid", 1));
		s.put("group_id", Integer.parseInt(group));
		s.put("user_id", user);
		s.put("title", title);
		s.put("content", req.str("content"));
		s.put("subject_ico", ico);
		s.put("create_date", Data.now());
		data.insert("subjects", s);
		JSONObject g = data.find("groups", "group_id", group);
		String who = Req.str(data.user(user), "nick_name");
		for (JSONObject m : data.findAll("group_members", "group_id", group)) {
			if (!user.equals(Req.str(m, "user_id"))) {
				Messages.push(data, Req.str(m, "user_id"), -6, "圈子有新帖",
						(who.length() > 0 ? who : "有人") + "在“" + Req.str(g, "group_name") + "”发表了新帖：" + title);
			}
		}
		return Reply.env(0, "发布成功", s.getInt("tid"));
	}

	static Reply join(Req req, String user, String group) throws Exception {
		Data data = req.data();
		if (data.user(user) == null) {
			return Reply.fail(1, "请先登录");
		}
		if (data.find("groups", "group_id", group) == null) {
			return Reply.fail(2, "圈子不存在");
		}
		if (member(data, user, group) != null) {
			return Reply.fail(3, "您已经加入了该圈子");
		}
		JSONObject m = new JSONObject();
		m.put("id", data.nextId("group_members", "id", 1));
		m.put("group_id", Integer.parseInt(group));
		m.put("user_id", user);
		m.put("join_date", Data.now());
		data.insert("group_members", m);
		return Reply.env(0, "加入成功", true);
	}

	static Reply exit(Req req, String user, String group) throws Exception {
		Data data = req.data();
		JSONObject m = member(data, user, group);
		if (m == null) {
			return Reply.fail(1, "您没有加入该圈子");
		}
		data.table("group_members").remove(m);
		return Reply.env(0, "已退出圈子", true);
	}
}
