// Part of the stand-in for the app's backend server: module "message_push", the message box.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "message_push" (MESSAGE_PUSH): msg_list and set_msg_read over table "messages" (mid, uid
 * (0 = everyone), type, title, content, create_date in seconds, read flag). Types -7..-1 are user
 * messages (-7/-6 circle, -5 outpatient, -4/-1 consultation, -3 purchase, -2 event), anything
 * else a system message; msg_list type -200 asks for the first kind, -100 for the second. Other
 * modules call {@link #push} when something happens to a user.
 */
public class Messages implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("message_push", "msg_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r);
			}
		});
		s.route("message_push", "set_msg_read", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return read(r);
			}
		});
	}

	/** Adds a message for the user (ignored when uid is empty or 0). */
	public static void push(Data data, Object uid, int type, String title, String content) throws Exception {
		String u = uid == null ? "" : uid.toString();
		if (u.length() == 0 || u.equals("0")) {
			return;
		}
		JSONObject m = new JSONObject();
		m.put("mid", data.nextId("messages", "mid", 1));
		m.put("uid", u);
		m.put("type", type);
		m.put("title", title);
		m.put("content", content);
		m.put("create_date", Data.now());
		m.put("is_read", 0);
		data.insert("messages", m);
	}

	static boolean isUserType(int type) {
		return type >= -7 && type <= -1;
	}

	static boolean readBy(JSONObject m, String uid) {
		return Req.i(m, "is_read", 0) == 1 || Users.contains(Req.arr(m, "read_by"), uid);
	}

	static Reply list(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		int type = req.i("type", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : data.table("messages")) {
			String to = Req.str(m, "uid");
			if (!to.equals(uid) && !(to.equals("0") || to.length() == 0)) {
				continue;
			}
			if ((to.equals("0") || to.length() == 0) && uid.length() == 0) {
				continue;
			}
			boolean user = isUserType(Req.i(m, "type", -100));
			if ((type == -200 && !user) || (type == -100 && user)) {
				continue;
			}
			if (type != -200 && type != -100 && type != 0 && Req.i(m, "type", 0) != type) {
				continue;
			}
			rows.add(m);
		}
		Data.sortDesc(rows, "mid");
		Data.sortDesc(rows, "create_date");
		JSONArray page = Reply.page(rows, req.json());
		JSONArray out = new JSONArray();
		int unread = 0;
		for (JSONObject m : rows) {
			if (!readBy(m, uid)) {
				unread++;
			}
		}
		for (int i = 0; i < page.length(); i++) {
			JSONObject m = page.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("mid", Req.i(m, "mid", 0));
			o.put("title", Req.str(m, "title"));
			o.put("content", Req.str(m, "content"));
			o.put("type", Req.i(m, "type", -100));
			o.put("create_date", Req.l(m, "create_date", 0));
			o.put("create_date_str", Data.format(Req.l(m, "create_date", 0), "yyyy-MM-dd HH:mm"));
			o.put("is_read", readBy(m, uid) ? 1 : 0);
			out.put(o);
		}
		JSONObject res = Reply.wrap(out);
		res.put("unread_num", unread);
		return Reply.ok(res);
	}

	static Reply read(Req req) throws Exception {
		Data data = req.data();
		String uid = req.str("uid");
		int mid = req.i("mid", 0);
		int n = 0;
		for (JSONObject m : data.table("messages")) {
			String to = Req.str(m, "uid");
			boolean mine = to.equals(uid);
			boolean everyone = to.equals("0") || to.length() == 0;
			if ((!mine && !everyone) || uid.length() == 0 || (mid != 0 && Req.i(m, "mid", 0) != mid)) {
				continue;
			}
			if (mine) {
				m.put("is_read", 1);
			} else if (!Users.contains(Req.arr(m, "read_by"), uid)) {
				JSONArray rb = Req.arr(m, "read_by");
				rb.put(uid);
				m.put("read_by", rb);
			}
			n++;
		}
		return Reply.env(0, "操作成功", n);
	}
}
