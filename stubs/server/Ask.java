// Part of the stand-in for the app's backend server: module "service_ask", questions to doctors.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "service_ask" (SERVICE_ASK): question_list, question_add, answer_add, answer_list.
 * Questions live in table "questions" (qid, uid asker, to_uid chosen doctor or 0, answer_uid
 * doctor who answered, type 1 text | 2 voice | 3 image, content text or file id, record_length,
 * is_free 1 when no doctor was chosen, is_close, answer_aid first answer, create_date), every
 * message of a conversation (the question first) in table "answers" (aid, qid, uid, user_type 1
 * asker | 2 doctor, type, content, record_length, create_date). Success codes follow the app:
 * question_list 1, question_add anything but 0, answer_add 1 (2/4 closed, 3 taken).
 * A question closes when its asker evaluates the doctor, or config "question_close_hours" after
 * the first answer.
 */
public class Ask implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("service_ask", "question_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return list(r);
			}
		});
		s.route("service_ask", "question_add", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return add(r);
			}
		});
		s.route("service_ask", "answer_add", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return answer(r);
			}
		});
		s.route("service_ask", "answer_list", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return messages(r);
			}
		});
	}

	/** True when the question is closed (by flag or by age of its first answer). */
	static boolean closed(Data data, JSONObject q) {
		if (Req.i(q, "is_close", 0) == 1) {
			return true;
		}
		long first = Req.l(q, "answer_date", 0);
		long hours = data.config().optLong("question_close_hours", 72);
		if (first > 0 && hours > 0 && Data.now() - first > hours * 3600) {
			q.remove("is_close");
			try {
				q.put("is_close", 1);
			} catch (Exception ignored) {
			}
			return true;
		}
		return false;
	}

	/** Closes the asker's answered questions with this doctor (after an evaluation). */
	public static void closeWith(Data data, String asker, String doctor) throws Exception {
		for (JSONObject q : data.table("questions")) {
			if (asker.equals(Req.str(q, "uid")) && doctor.equals(Req.str(q, "answer_uid"))) {
				q.put("is_close", 1);
			}
		}
	}

	static String show(int type, String content) {
		return type == 2 ? "[语音问题]" : type == 3 ? "[图片问题]" : content;
	}

	static JSONObject out(Req req, JSONObject q) throws Exception {
		Data data = req.data();
		JSONObject o = new JSONObject();
		int type = Req.i(q, "type", 1);
		JSONObject asker = data.user(Req.str(q, "uid"));
		String doctorUid = Req.has(q, "answer_uid") ? Req.str(q, "answer_uid") : Req.str(q, "to_uid");
		JSONObject doctor = data.user(doctorUid);
		String content = type == 1 ? Req.str(q, "content") : Data.url(req, Req.str(q, "content"));
		o.put("qid", Req.i(q, "qid", 0));
		o.put("uid", Req.i(q, "uid", 0));
		o.put("to_uid", doctor == null ? 0 : Req.i(doctor, "uid", 0));
		o.put("type", type);
		o.put("type_name", type == 1 ? "文字" : type == 2 ? "语音" : "图片");
		o.put("content", content);
		o.put("content_show", show(type, Req.str(q, "content")));
		String title = Req.has(q, "title") ? Req.str(q, "title") : show(type, Req.str(q, "content"));
		o.put("title", title.length() > 30 ? title.substring(0, 30) + "…" : title);
		o.put("real_name", asker == null ? "" : Req.str(asker, "nick_name"));
		o.put("logo", asker == null ? "" : Data.url(req, Req.str(asker, "logo")));
		o.put("is_free", Req.i(q, "is_free", 1));
		o.put("is_close", closed(data, q) ? 1 : 0);
		o.put("create_date", Data.format(Req.l(q, "create_date", 0), "yyyy-MM-dd HH:mm"));
		o.put("create_date_diff", Data.diff(Req.l(q, "create_date", 0)));
		JSONObject last = null;
		for (JSONObject a : data.table("answers")) {
			if (Req.str(a, "qid").equals(Req.str(q, "qid")) && Req.i(a, "user_type", 1) == 2) {
				last = a;
			}
		}
		o.put("answer_aid", Req.i(q, "answer_aid", 0));
		o.put("answer_content", last == null ? "" : show(Req.i(last, "type", 1), Req.str(last, "content")));
		long ad = last == null ? 0 : Req.l(last, "create_date", 0);
		o.put("answer_date", Data.format(ad, "yyyy-MM-dd HH:mm"));
		o.put("answer_date_diff", ad == 0 ? Data.diff(Req.l(q, "create_date", 0)) : Data.diff(ad));
		o.put("doctor_real_name", doctor == null ? "" : Req.str(doctor, "real_name"));
		o.put("doctor_job_title", doctor == null ? "" : Req.str(doctor, "job_title"));
		o.put("doctor_hospital", doctor == null ? "" : Req.str(doctor, "hospital"));
		o.put("doctor_logo", doctor == null ? "" : Data.url(req, Req.str(doctor, "logo")));
		return o;
	}

	static Reply list(Req req) throws Exception {
		Data data = req.data();
		JSONObject j = req.json();
		int status = req.i("status", 0);
		int isClose = j.has("is_close") ? req.i("is_close", -1) : -1;
		int isFree = j.has("is_free") ? req.i("is_free", -1) : -1;
		String uid = req.str("uid");
		String toUid = req.str("to_uid");
		String text = req.str("content").trim();
		boolean hall = uid.length() == 0 && toUid.length() == 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject q : data.table("questions")) {
			if (uid.length() > 0 && !uid.equals(Req.str(q, "uid"))) {
				continue;
			}
			if (toUid.length() > 0 && !toUid.equals(Req.str(q, "to_uid")) && !toUid.equals(Req.str(q, "answer_uid"))) {
				continue;
			}
			if (toUid.length() > 0 && Req.i(q, "to_uid", 0) == 0 && !toUid.equals(Req.str(q, "answer_uid"))) {
				continue;
			}
			if (hall && Req.i(q, "to_uid", 0) != 0) {
				continue; // consultations with a chosen doctor are private
			}
			boolean answered = Req.i(q, "answer_aid", 0) > 0;
			if ((status == 1 && answered) || (status == 2 && !answered)) {
				continue;
			}
			int c = closed(data, q) ? 1 : 0;
			if (isClose != -1 && c != isClose) {
				continue;
			}
			if (isFree != -1 && Req.i(q, "is_free", 1) != isFree) {
				continue;
			}
			if (text.length() > 0) {
				boolean hit = Req.str(q, "content").contains(text) || Req.str(q, "title").contains(text);
				for (JSONObject a : data.table("answers")) {
					if (!hit && Req.str(a, "qid").equals(Req.str(q, "qid")) && Req.i(a, "type", 1) == 1
							&& Req.str(a, "content").contains(text)) {
						hit = true;
					}
				}
				if (!hit) {
					continue;
				}
			}
			rows.add(q);
		}
		Data.sortDesc(rows, "qid");
		Data.sortDesc(rows, "create_date");
		JSONArray page = Reply.page(rows, j);
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			out.put(out(req, page.getJSONObject(i)));
		}
		return Reply.env(1, "查询成功", Reply.wrap(out));
	}

	/** Checks a message body: text, or the id of an uploaded voice / picture. */
	static String check(Data data, int type, String content) {
		if (type != 1 && type != 2 && type != 3) {
			return "消息类型不正确";
		}
		if (content.trim().length() == 0) {
			return "内容不能为空";
		}
		if (type != 1 && data.file(content.trim()) == null) {
			return "文件不存在，请重新上传";
		}
		return null;
	}

	static JSONObject message(Data data, JSONObject q, JSONObject u, int userType, int type, String content, int length)
			throws Exception {
		JSONObject a = new JSONObject();
		a.put("aid", data.nextId("answers", "aid", 1));
		a.put("qid", Req.i(q, "qid", 0));
		a.put("uid", Req.i(u, "uid", 0));
		a.put("user_type", userType);
		a.put("type", type);
		a.put("content", content.trim());
		a.put("record_length", length);
		a.put("create_date", Data.now());
		data.insert("answers", a);
		return a;
	}

	static Reply add(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		if (u == null) {
			return Reply.fail(0, "请先登录");
		}
		int type = req.i("type", 1);
		String content = req.str("content");
		String err = check(data, type, content);
		if (err != null) {
			return Reply.fail(0, err);
		}
		int to = req.i("to_uid", 0);
		if (to != 0) {
			JSONObject d = data.user(to);
			if (d == null || Req.i(d, "user_type", 0) != 6) {
				return Reply.fail(0, "医生不存在");
			}
		}
		JSONObject q = new JSONObject();
		q.put("qid", data.nextId("questions", "qid", 1));
		q.put("uid", Req.i(u, "uid", 0));
		q.put("to_uid", to);
		q.put("type", type);
		q.put("content", content.trim());
		q.put("record_length", req.i("record_length", 0));
		q.put("title", req.has("title") ? req.str("title") : show(type, content.trim()));
		q.put("is_free", to == 0 ? 1 : 0);
		q.put("is_close", 0);
		q.put("answer_aid", 0);
		q.put("create_date", Data.now());
		data.insert("questions", q);
		message(data, q, u, 1, type, content, req.i("record_length", 0));
		if (to != 0) {
			Messages.push(data, to, -4, "新的咨询", Req.str(u, "nick_name") + "向您提问：" + show(type, content.trim()));
		}
		return Reply.env(1, "提问成功", q.getInt("qid"));
	}

	static Reply answer(Req req) throws Exception {
		Data data = req.data();
		JSONObject u = data.user(req.str("uid"));
		JSONObject q = data.find("questions", "qid", req.str("qid"));
		if (u == null || q == null) {
			return Reply.fail(0, u == null ? "请先登录" : "问题不存在");
		}
		if (closed(data, q)) {
			return Reply.fail(2, "该问题已关闭");
		}
		int type = req.i("type", 1);
		String content = req.str("content");
		String err = check(data, type, content);
		if (err != null) {
			return Reply.fail(0, err);
		}
		String me = Req.str(u, "uid");
		boolean asker = me.equals(Req.str(q, "uid"));
		if (asker) {
			message(data, q, u, 1, type, content, req.i("record_length", 0));
			if (Req.has(q, "answer_uid")) {
				Messages.push(data, Req.str(q, "answer_uid"), -4, "新的追问", Req.str(u, "nick_name") + "：" + show(type, content.trim()));
			}
			return Reply.env(1, "发送成功", Req.i(q, "qid", 0));
		}
		if (Req.i(u, "user_type", 0) != 6 || Req.i(u, "is_approved", 0) != 1) {
			return Reply.fail(4, "只有认证医生可以回答");
		}
		String taken = Req.str(q, "answer_uid");
		int to = Req.i(q, "to_uid", 0);
		if ((taken.length() > 0 && !taken.equals(me)) || (to != 0 && !String.valueOf(to).equals(me))) {
			return Reply.fail(3, "该问题已被其他医生抢答");
		}
		JSONObject a = message(data, q, u, 2, type, content, req.i("record_length", 0));
		if (taken.length() == 0) {
			q.put("answer_uid", me);
			q.put("answer_aid", a.getInt("aid"));
			q.put("answer_date", Data.now());
		}
		Messages.push(data, Req.str(q, "uid"), -1, "医生回复了您的问题", Req.str(u, "real_name") + "：" + show(type, content.trim()));
		return Reply.env(1, "回复成功", Req.i(q, "qid", 0));
	}

	static Reply messages(Req req) throws Exception {
		Data data = req.data();
		String qid = req.str("qid");
		List<JSONObject> rows = data.findAll("answers", "qid", qid);
		Data.sortDesc(rows, "aid");
		JSONArray page = Reply.page(rows, req.json());
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject a = page.getJSONObject(i);
			JSONObject u = data.user(Req.str(a, "uid"));
			int type = Req.i(a, "type", 1);
			JSONObject o = new JSONObject();
			o.put("aid", Req.i(a, "aid", 0));
			o.put("qid", Req.i(a, "qid", 0));
			o.put("uid", Req.str(a, "uid"));
			o.put("user_type", Req.i(a, "user_type", 1));
			o.put("type", type);
			o.put("content", type == 1 ? Req.str(a, "content") : Data.url(req, Req.str(a, "content")));
			o.put("record_length", Req.i(a, "record_length", 0));
			o.put("answer_date_str", Data.format(Req.l(a, "create_date", 0), "yyyy-MM-dd HH:mm"));
			o.put("logo", u == null ? "" : Data.url(req, Req.str(u, "logo")));
			o.put("nick_name", u == null ? "" : (Req.i(u, "user_type", 0) == 6 ? Req.str(u, "real_name") : Req.str(u, "nick_name")));
			out.put(o);
		}
		JSONObject res = Reply.wrap(out);
		JSONObject q = data.find("questions", "qid", qid);
		res.put("is_close", q != null && closed(data, q) ? 1 : 0);
		return Reply.ok(res);
	}
}
