// Part of the stand-in for the app's backend server: the web pages the app shows in WebViews.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages under web/ (api.md §5), made from the stored data, with the calls of the app's
 * JavaScript bridge window.emm.func(type, json): help texts (table "pages": path, title, body),
 * user/employee_details/&lt;uid&gt; (1 comments, 3 seller), user/doctor_details/&lt;uid&gt; (the page a
 * doctor's details screen shares), service_goods/goods_details/&lt;gid&gt;
 * (2 comments, 3 seller), user/nanny_details/&lt;uid&gt; (1, 3, 4 event), user/seller_details/
 * &lt;uid&gt; (6 staff {value: uid, id: user_type}, 5 staff list {value: user_type, id: seller}),
 * same_city/activity_details/&lt;id&gt; (its notices by alert()), baby_product/goods_details/&lt;pid&gt; (links
 * Baby_product/baby_parameter/&lt;pid&gt; and Baby_product/follow/&lt;tid&gt;),
 * baby_product/follow/&lt;tid&gt;, score/login?uid&amp;redirect (sets the user cookie, redirects),
 * score/mall and score/exchange (points mall, table "score_items"), circle/subject_detail/
 * &lt;tid&gt;/&lt;page&gt;/&lt;size&gt;, circle/subject_list/&lt;group_id&gt;/&lt;page&gt;/&lt;size&gt; (a
 * circle's posts; also circle/group/&lt;group_id&gt;) and circle/reply.
 * Path matching ignores case.
 */
public class Pages implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.prefix("web", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return page(r);
			}
		});
	}

	/** HTML-escapes text. */
	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** Text with line breaks kept. */
	static String text(String s) {
		return esc(s).replace("\n", "<br>");
	}

	static String layout(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:0;color:#333;background:#f6f6f6;font-size:15px}"
				+ ".box{background:#fff;margin:8px 0;padding:12px}.t{font-size:18px;font-weight:bold;margin:4px 0}"
				+ ".g{color:#999;font-size:13px}.p{color:#ff5151;font-size:17px}.row{display:flex;align-items:center;"
				+ "padding:6px 0;border-bottom:1px solid #eee}.row img{width:56px;height:56px;border-radius:28px;margin-right:10px}"
				+ "img.w{width:100%}a{color:#e8608a;text-decoration:none}.btn{display:inline-block;padding:6px 14px;"
				+ "border:1px solid #e8608a;border-radius:4px;margin:4px 4px 0 0}"
				+ "</style></head><body>" + body + "</body></html>";
	}

	/** A link calling the app's bridge: window.emm.func(type, json). */
	static String bridge(int type, JSONObject json, String label) {
		String js = "if(window.emm){window.emm.func(" + type + ",'" + json.toString().replace("'", "\\'") + "');}return false;";
		return "<a class=\"btn\" href=\"#\" onclick=\"" + esc(js) + "\">" + esc(label) + "</a>";
	}

	static JSONObject v(Object value) throws Exception {
		return new JSONObject().put("value", Integer.parseInt(value.toString()));
	}

	static Reply notFound(String what) {
		Reply r = Reply.html(layout("未找到", "<div class=\"box\">" + esc(what) + "不存在</div>"));
		return new Reply(404, r.type(), r.bytes());
	}

	/** The form fields of a POST (x-www-form-urlencoded) plus the query parameters. */
	static Map<String, String> form(Req req) {
		Map<String, String> m = new LinkedHashMap<String, String>(req.queryMap());
		String body = new String(req.body(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(Req.decodeQuery(pair.substring(0, eq)), Req.decodeQuery(pair.substring(eq + 1)));
			}
		}
		return m;
	}

	/** The logged-in user of a page: query "uid", else the cookie set by score/login. */
	static String pageUser(Req req) {
		String uid = req.query("uid");
		if (uid != null && uid.length() > 0) {
			return uid;
		}
		String cookie = req.header("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("muyin_uid")) {
					return kv[1];
				}
			}
		}
		return "";
	}

	static Reply page(Req req) throws Exception {
		String[] seg = req.segments();
		List<String> p = new ArrayList<String>();
		for (int i = 1; i < seg.length; i++) {
			if (seg[i].length() > 0) {
				p.add(seg[i]);
			}
		}
		String a = p.size() > 0 ? p.get(0).toLowerCase() : "";
		String b = p.size() > 1 ? p.get(1).toLowerCase() : "";
		String id = p.size() > 2 ? p.get(2) : "";
		if (a.equals("help") || (a.length() > 0 && b.length() > 0 && findText(req.data(), a + "/" + b) != null)) {
			JSONObject t = findText(req.data(), a + "/" + b);
			if (t == null) {
				return notFound("页面");
			}
			return Reply.html(layout(Req.str(t, "title"), "<div class=\"box\"><div class=\"t\">" + esc(Req.str(t, "title"))
					+ "</div>" + Req.str(t, "body") + "</div>"));
		}
		if (a.equals("user") && (b.equals("employee_details") || b.equals("nanny_details"))) {
			return person(req, id, b.equals("nanny_details"));
		}
		if (a.equals("user") && b.equals("doctor_details")) {
			return doctor(req, id);
		}
		if (a.equals("user") && b.equals("seller_details")) {
			return seller(req, id);
		}
		if (a.equals("service_goods") && b.equals("goods_details")) {
			return goods(req, id);
		}
		if (a.equals("same_city") && b.equals("activity_details")) {
			return event(req, id);
		}
		if (a.equals("baby_product") && b.equals("goods_details")) {
			return product(req, id);
		}
		if (a.equals("baby_product") && b.equals("baby_parameter")) {
			return parameters(req, id);
		}
		if (a.equals("baby_product") && b.equals("follow")) {
			return tip(req, id);
		}
		if (a.equals("score")) {
			return score(req, b);
		}
		if (a.equals("circle")) {
			return circle(req, b, p);
		}
		if (a.length() == 0) {
			return index(req);
		}
		return notFound("页面 " + req.path());
	}

	static JSONObject findText(Data data, String path) {
		for (JSONObject t : data.table("pages")) {
			if (Req.str(t, "path").equalsIgnoreCase(path)) {
				return t;
			}
		}
		return null;
	}

	static String comments(Req req, String bid, int btype, int limit) throws Exception {
		Data data = req.data();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : data.table("comments")) {
			if (bid.equals(Req.str(c, "bid")) && Req.i(c, "btype", 1) == btype) {
				rows.add(c);
			}
		}
		Data.sortDesc(rows, "comment_id");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.size() && i < limit; i++) {
			JSONObject c = rows.get(i);
			JSONObject u = data.user(Req.str(c, "uid"));
			sb.append("<div class=\"row\"><img src=\"").append(esc(Data.url(req, Req.str(u, "logo")))).append("\"><div><b>")
					.append(esc(u == null ? "匿名用户" : Req.str(u, "nick_name"))).append("</b> <span class=\"g\">")
					.append(Req.d(c, "average", 0)).append("分 ").append(Data.format(Req.l(c, "create_date", 0), "yyyy-MM-dd"))
					.append("</span><div>").append(text(Req.str(c, "content"))).append("</div></div></div>");
		}
		if (rows.isEmpty()) {
			sb.append("<div class=\"g\">暂无评价</div>");
		}
		return sb.toString();
	}

	static String pictures(Req req, String owner, int type) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject c : req.data().table("cards")) {
			if (owner.equals(Req.str(c, "tb_key")) && Req.i(c, "tb_item_type", 0) == type && Req.i(c, "approve_status", 0) == 1) {
				sb.append("<img class=\"w\" src=\"").append(esc(Data.url(req, Req.str(c, "file_name")))).append("\">");
			}
		}
		return sb.toString();
	}

	/** A doctor's public page: who, where, the services with their fees, the latest reviews. */
	static Reply doctor(Req req, String uid) throws Exception {
		JSONObject raw = req.data().user(uid);
		if (raw == null || Req.i(raw, "user_type", 0) != 6) {
			return notFound("医生");
		}
		JSONObject u = Users.out(req, raw);
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><div class=\"row\"><img src=\"").append(esc(Req.str(u, "logo_url"))).append("\"><div>")
				.append("<div class=\"t\">").append(esc(Req.str(u, "real_name") + " " + Req.str(u, "job_title")))
				.append("</div><div class=\"g\">").append(esc(Req.str(u, "hospital") + " · " + Req.str(u, "subject")))
				.append("</div></div></div></div>");
		b.append("<div class=\"box\"><div class=\"t\">医生简介</div>").append(text(Req.str(u, "introduce"))).append("</div>");
		b.append("<div class=\"box\"><div class=\"t\">服务</div><div>图文咨询 ￥")
				.append(Orders.money(Req.d(raw, "consultation_fee", 0))).append("/次</div>");
		if (Req.i(raw, "is_open_res", 0) == 1) {
			b.append("<div>门诊预约 ￥").append(Orders.money(Req.d(raw, "outpatient_fee", 0))).append("/次</div>");
		}
		if (Req.i(raw, "is_video", 0) == 1) {
			b.append("<div>视频问诊 ￥").append(Orders.money(Req.d(raw, "video_fee", 0))).append("/次</div>");
		}
		b.append("</div><div class=\"box\"><div class=\"t\">评价（").append(esc(Req.str(u, "comment_total_count")))
				.append("）</div>").append(comments(req, uid, 1, 3)).append("</div>");
		return Reply.html(layout(Req.str(u, "real_name"), b.toString()));
	}

	static Reply person(Req req, String uid, boolean nanny) throws Exception {
		Data data = req.data();
		JSONObject raw = data.user(uid);
		if (raw == null) {
			return notFound("服务人员");
		}
		JSONObject u = Users.out(req, raw);
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><div class=\"row\"><img src=\"").append(esc(Req.str(u, "logo_url"))).append("\"><div>")
				.append("<div class=\"t\">").append(esc(Req.str(u, "real_name"))).append("</div><div class=\"g\">");
		if (Req.has(u, "age")) b.append("年龄 ").append(esc(Req.str(u, "age"))).append(" · ");
		if (Req.has(u, "birthplace")) b.append("籍贯 ").append(esc(Req.str(u, "birthplace"))).append(" · ");
		b.append("经验 ").append(Req.has(raw, "experience") ? esc(Req.str(u, "experience")) : String.valueOf(Req.i(u, "work_experience", 0)))
				.append("年</div><div class=\"p\">￥").append(Orders.money(Req.d(u, "discount_price", Req.d(u, "price", 0))))
				.append(!nanny ? "/26天" : Req.i(raw, "user_type", 0) == 1009 ? "/小时" : "").append("</div></div></div></div>");
		b.append("<div class=\"box\"><div class=\"t\">个人介绍</div>").append(text(Req.has(u, "introduce") ? Req.str(u, "introduce")
				: Req.str(u, "personal_brief"))).append("</div>");
		if (Req.has(u, "personal_skill") || Req.has(u, "basic_skills") || Req.has(u, "good_food") || Req.has(u, "good_language")) {
			b.append("<div class=\"box\"><div class=\"t\">技能</div>").append(text(Req.str(u, "personal_skill") + " "
					+ Req.str(u, "basic_skills"))).append(Req.has(u, "good_food") ? "<div>擅长菜系：" + esc(Req.str(u, "good_food")) + "</div>" : "")
					.append(Req.has(u, "good_language") ? "<div>语言：" + esc(Req.str(u, "good_language")) + "</div>" : "").append("</div>");
		}
		String certs = pictures(req, uid, 3);
		if (certs.length() > 0) {
			b.append("<div class=\"box\"><div class=\"t\">证书</div>").append(certs).append("</div>");
		}
		String photos = pictures(req, uid, 1);
		if (photos.length() > 0) {
			b.append("<div class=\"box\"><div class=\"t\">个人风采</div>").append(photos).append("</div>");
		}
		b.append("<div class=\"box\"><div class=\"t\">评价（").append(esc(Req.str(u, "comment_total_count"))).append("）</div>")
				.append(comments(req, uid, 1, 3)).append(bridge(1, v(uid), "查看全部评价")).append("</div>");
		String sid = Req.str(raw, "sid");
		JSONObject seller = data.user(sid);
		if (seller != null && !sid.equals(uid)) {
			b.append("<div class=\"box\"><div class=\"t\">所属机构</div><div>").append(esc(Req.str(seller, "nick_name")))
					.append("</div>").append(bridge(3, v(sid), "进入机构")).append("</div>");
			if (nanny) {
				StringBuilder ev = new StringBuilder();
				for (JSONObject e : data.table("activities")) {
					if (sid.equals(Req.str(e, "sid"))) {
						ev.append("<div>").append(esc(Req.str(e, "name"))).append(" ")
								.append(bridge(4, v(Req.str(e, "activity_id")), "查看活动")).append("</div>");
					}
				}
				if (ev.length() > 0) {
					b.append("<div class=\"box\"><div class=\"t\">机构活动</div>").append(ev).append("</div>");
				}
			}
		}
		return Reply.html(layout(Req.str(u, "real_name"), b.toString()));
	}

	static Reply seller(Req req, String uid) throws Exception {
		Data data = req.data();
		JSONObject raw = data.user(uid);
		if (raw == null) {
			return notFound("商家");
		}
		JSONObject u = Users.out(req, raw);
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><div class=\"row\"><img src=\"").append(esc(Req.str(u, "logo_url"))).append("\"><div><div class=\"t\">")
				.append(esc(Req.str(u, "nick_name"))).append("</div><div class=\"g\">").append(esc(Req.str(u, "address")))
				.append("</div></div></div>").append(text(Req.str(u, "introduce"))).append("</div>");
		Map<Integer, List<JSONObject>> staff = new LinkedHashMap<Integer, List<JSONObject>>();
		for (JSONObject e : data.table("users")) {
			if (uid.equals(Req.str(e, "sid")) && !uid.equals(Req.str(e, "uid")) && Req.i(e, "status", 1) == 1) {
				int t = Req.i(e, "user_type", 0);
				if (!staff.containsKey(t)) {
					staff.put(t, new ArrayList<JSONObject>());
				}
				staff.get(t).add(e);
			}
		}
		for (Map.Entry<Integer, List<JSONObject>> e : staff.entrySet()) {
			int t = e.getKey();
			b.append("<div class=\"box\"><div class=\"t\">").append(esc(typeName(data, t))).append("（").append(e.getValue().size())
					.append("）</div>");
			for (int i = 0; i < e.getValue().size() && i < 3; i++) {
				JSONObject s = e.getValue().get(i);
				b.append("<div class=\"row\"><img src=\"").append(esc(Data.url(req, Req.str(s, "logo")))).append("\"><div><b>")
						.append(esc(Req.str(s, "real_name"))).append("</b> <span class=\"p\">￥")
						.append(Orders.money(Req.d(s, "discount_price", Req.d(s, "price", 0)))).append("</span><br>")
						.append(bridge(6, new JSONObject().put("value", Req.i(s, "uid", 0)).put("id", t), "查看详情"))
						.append("</div></div>");
			}
			b.append(bridge(5, new JSONObject().put("value", t).put("id", Integer.parseInt(uid)), "查看全部")).append("</div>");
		}
		StringBuilder g = new StringBuilder();
		for (JSONObject x : data.table("goods")) {
			if (uid.equals(Req.str(x, "sid")) && Req.i(x, "status", 1) == 1) {
				g.append("<div class=\"row\"><a href=\"").append(esc(req.baseUrl() + "web/service_goods/goods_details/" + Req.str(x, "gid")))
						.append("\">").append(esc(Req.str(x, "goods_name"))).append("</a>&nbsp;<span class=\"p\">￥")
						.append(Orders.money(Req.d(x, "discount_price", 0))).append("</span></div>");
			}
		}
		if (g.length() > 0) {
			b.append("<div class=\"box\"><div class=\"t\">服务项目</div>").append(g).append("</div>");
		}
		b.append("<div class=\"box\"><div class=\"t\">评价</div>").append(comments(req, uid, 1, 3)).append("</div>");
		return Reply.html(layout(Req.str(u, "nick_name"), b.toString()));
	}

	static String typeName(Data data, int t) {
		for (JSONObject h : data.table("homemaking_types")) {
			if (Req.i(h, "type_id", 0) == t) {
				return Req.str(h, "type_name");
			}
		}
		switch (t) {
		case 3: return "催乳师";
		case 4: return "月嫂";
		case 6: return "医生";
		default: return "员工";
		}
	}

	static Reply goods(Req req, String gid) throws Exception {
		Data data = req.data();
		JSONObject raw = data.find("goods", "gid", gid);
		if (raw == null) {
			return notFound("服务");
		}
		JSONObject g = Goods.out(req, raw);
		StringBuilder b = new StringBuilder("<div class=\"box\">");
		JSONArray imgs = g.getJSONArray("goods_images");
		for (int i = 0; i < imgs.length(); i++) {
			b.append("<img class=\"w\" src=\"").append(esc(imgs.getString(i))).append("\">");
		}
		b.append("<div class=\"t\">").append(esc(Req.str(g, "goods_name"))).append("</div><span class=\"p\">￥")
				.append(Orders.money(Req.d(g, "discount_price", 0))).append("</span> <s class=\"g\">￥")
				.append(Orders.money(Req.d(g, "price", 0))).append("</s></div>");
		b.append("<div class=\"box\"><div class=\"t\">服务介绍</div>").append(text(Req.str(g, "introduce"))).append("<br>")
				.append(text(Req.str(g, "service_content"))).append("</div>");
		b.append("<div class=\"box\"><div class=\"t\">商家</div>").append(esc(Req.str(g, "supplier_name"))).append(" <span class=\"g\">")
				.append(esc(Req.str(g, "address"))).append("</span><br>").append(bridge(3, v(Req.str(raw, "sid")), "进入店铺"))
				.append("</div>");
		b.append("<div class=\"box\"><div class=\"t\">评价（").append(Req.i(g, "comment_total_count", 0)).append("）</div>")
				.append(comments(req, gid, 2, 3)).append(bridge(2, v(gid), "查看全部评价")).append("</div>");
		return Reply.html(layout(Req.str(g, "goods_name"), b.toString()));
	}

	static Reply event(Req req, String id) throws Exception {
		JSONObject raw = req.data().find("activities", "activity_id", id);
		if (raw == null) {
			return notFound("活动");
		}
		JSONObject e = SameCity.out(req, raw);
		String b = "<div class=\"box\"><img class=\"w\" src=\"" + esc(Req.str(e, "image_url")) + "\"><div class=\"t\">"
				+ esc(Req.str(e, "name")) + "</div><div class=\"g\">时间：" + esc(Req.str(e, "start_date_str")) + " 至 "
				+ esc(Req.str(e, "end_date_str")) + "<br>地点：" + esc(Req.str(e, "address")) + "<br>已报名 "
				+ Req.i(e, "apply_num", 0) + (Req.i(e, "allow_apply_num", 0) > 0 ? " / " + Req.i(e, "allow_apply_num", 0) : "")
				+ " 人" + (Req.i(e, "status", 1) == 2 ? "（已结束）" : "") + "</div></div><div class=\"box\">"
				+ text(Req.str(raw, "introduce")) + "<br>" + text(Req.str(raw, "content")) + "</div>";
		// the page's notices come as alert() calls, which the app shows in its own dialog
		int allowed = Req.i(e, "allow_apply_num", 0);
		String notice = "报名截止：" + Req.str(e, "end_date_str") + "\n名额：" + (allowed > 0 ? allowed + "人，已报名"
				+ Req.i(e, "apply_num", 0) + "人" : "已满") + "\n报名请点击页面下方的“立即报名”。";
		b += "<div class=\"box\"><a class=\"btn\" href=\"#\" onclick=\"" + esc("alert(" + JSONObject.quote(notice) + ");return false;")
				+ "\">报名须知</a></div>";
		if (Req.i(e, "status", 1) == 2) {
			b += "<script>alert(" + JSONObject.quote("该活动已结束，欢迎关注其他活动") + ");</script>";
		}
		return Reply.html(layout(Req.str(e, "name"), b));
	}

	static Reply product(Req req, String pid) throws Exception {
		Data data = req.data();
		JSONObject raw = data.find("products", "pid", pid);
		if (raw == null) {
			return notFound("产品");
		}
		JSONObject p = Products.out(req, raw);
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><img class=\"w\" src=\"").append(esc(Req.str(p, "pic"))).append("\"><div class=\"t\">")
				.append(esc(Req.str(p, "name"))).append("</div><span class=\"p\">￥").append(Orders.money(Req.d(p, "price", 0)))
				.append("</span> <span class=\"g\">").append(esc(Req.str(p, "brand"))).append(" · ").append(Req.d(p, "star_average", 0))
				.append("分 · ").append(Req.i(p, "review_num", 0)).append("人评价</span><br><a class=\"btn\" href=\"")
				.append(esc(req.baseUrl() + "web/Baby_product/baby_parameter/" + pid)).append("\">产品参数</a></div>");
		b.append("<div class=\"box\"><div class=\"t\">产品介绍</div>").append(text(Req.str(p, "content"))).append("</div>");
		b.append("<div class=\"box\"><div class=\"t\">使用心得（").append(Req.i(p, "tips_num", 0)).append("）</div>");
		List<JSONObject> tips = data.findAll("tips", "product_id", pid);
		Data.sortDesc(tips, "tid");
		for (JSONObject t : tips) {
			JSONObject u = data.user(Req.str(t, "uid"));
			b.append("<div class=\"row\"><a href=\"").append(esc(req.baseUrl() + "web/Baby_product/follow/" + Req.str(t, "tid")))
					.append("\">").append(esc(Req.str(t, "title"))).append("</a>&nbsp;<span class=\"g\">")
					.append(esc(u == null ? "" : Req.str(u, "nick_name"))).append(" · 赞 ").append(Req.i(t, "support_num", 0))
					.append("</span></div>");
		}
		if (tips.isEmpty()) {
			b.append("<div class=\"g\">还没有心得</div>");
		}
		b.append("</div><div class=\"box\"><div class=\"t\">评价</div>");
		List<JSONObject> cs = data.findAll("product_comments", "product_id", pid);
		Data.sortDesc(cs, "id");
		for (JSONObject c : cs) {
			JSONObject u = data.user(Req.str(c, "uid"));
			b.append("<div class=\"row\"><div><b>").append(esc(u == null ? "" : Req.str(u, "nick_name"))).append("</b> <span class=\"g\">")
					.append(Req.d(c, "level", 0)).append("分</span><div>").append(text(Req.str(c, "content"))).append("</div></div></div>");
		}
		b.append("</div>");
		return Reply.html(layout(Req.str(p, "name"), b.toString()));
	}

	static Reply parameters(Req req, String pid) throws Exception {
		JSONObject raw = req.data().find("products", "pid", pid);
		if (raw == null) {
			return notFound("产品");
		}
		JSONObject p = Products.out(req, raw);
		StringBuilder b = new StringBuilder("<div class=\"box\"><div class=\"t\">" + esc(Req.str(p, "name")) + " 参数</div>");
		String[][] rows = {{"品牌", "brand"}, {"规格", "specification"}, {"功效", "effect"}, {"适用类型", "fit_type"},
			{"适用人群", "fit_crowd"}, {"类别", "type"}, {"属性", "attributes"}};
		for (String[] r : rows) {
			b.append("<div class=\"row\"><span class=\"g\" style=\"width:80px\">").append(r[0]).append("</span>")
					.append(esc(Req.str(p, r[1]))).append("</div>");
		}
		b.append("</div>");
		return Reply.html(layout(Req.str(p, "name"), b.toString()));
	}

	static Reply tip(Req req, String tid) throws Exception {
		Data data = req.data();
		JSONObject t = data.find("tips", "tid", tid);
		if (t == null) {
			return notFound("心得");
		}
		JSONObject u = data.user(Req.str(t, "uid"));
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><div class=\"t\">").append(esc(Req.str(t, "title"))).append("</div><div class=\"g\">")
				.append(esc(u == null ? "" : Req.str(u, "nick_name"))).append(" · ").append(Data.format(Req.l(t, "create_date", 0), "yyyy-MM-dd"))
				.append(" · 赞 ").append(Req.i(t, "support_num", 0)).append("</div>");
		if (Req.has(t, "tips_pic")) {
			b.append("<img class=\"w\" src=\"").append(esc(Data.url(req, Req.str(t, "tips_pic")))).append("\">");
		}
		b.append("<div>").append(text(Req.str(t, "content"))).append("</div></div><div class=\"box\"><div class=\"t\">评论</div>");
		List<JSONObject> fs = data.findAll("follows", "tid", tid);
		for (JSONObject f : fs) {
			JSONObject fu = data.user(Req.str(f, "uid"));
			b.append("<div class=\"row\"><div><b>").append(esc(fu == null ? "" : Req.str(fu, "nick_name"))).append("</b> <span class=\"g\">")
					.append(Data.format(Req.l(f, "create_date", 0), "yyyy-MM-dd HH:mm")).append("</span><div>")
					.append(text(Req.str(f, "content"))).append("</div></div></div>");
		}
		if (fs.isEmpty()) {
			b.append("<div class=\"g\">还没有评论</div>");
		}
		b.append("</div>");
		return Reply.html(layout(Req.str(t, "title"), b.toString()));
	}

	static Reply score(Req req, String action) throws Exception {
		Data data = req.data();
		if (action.equals("login")) {
			String uid = req.query("uid") == null ? "" : req.query("uid");
			String redirect = req.query("redirect");
			if (redirect == null || redirect.length() == 0) {
				redirect = req.baseUrl() + "web/score/mall";
			}
			if (data.user(uid) == null) {
				return Reply.html(layout("积分商城", "<div class=\"box\">请先登录后再进入积分商城</div>"));
			}
			return Reply.redirect(redirect).header("Set-Cookie", "muyin_uid=" + uid + "; Path=/");
		}
		String uid = pageUser(req);
		JSONObject u = data.user(uid);
		if (action.equals("exchange")) {
			Map<String, String> f = form(req);
			JSONObject item = data.find("score_items", "id", f.get("item_id"));
			String msg;
			if (u == null) {
				msg = "请先登录";
			} else if (item == null) {
				msg = "商品不存在";
			} else if (Req.i(item, "stock", 0) <= 0) {
				msg = "该商品已兑完";
			} else if (Req.i(u, "integral_sum", 0) < Req.i(item, "points", 0)) {
				msg = "积分不足";
			} else {
				u.put("integral_sum", Req.i(u, "integral_sum", 0) - Req.i(item, "points", 0));
				item.put("stock", Req.i(item, "stock", 0) - 1);
				JSONObject x = new JSONObject();
				x.put("id", data.nextId("score_exchanges", "id", 1));
				x.put("uid", uid);
				x.put("item_id", Req.i(item, "id", 0));
				x.put("points", Req.i(item, "points", 0));
				x.put("create_date", Data.now());
				data.insert("score_exchanges", x);
				Messages.push(data, uid, -100, "积分兑换成功", "您用" + Req.i(item, "points", 0) + "积分兑换了" + Req.str(item, "name"));
				msg = "兑换成功";
			}
			String back = req.baseUrl() + "web/score/mall";
			return Reply.html(layout("积分商城", "<script>alert(" + JSONObject.quote(msg) + ");location.replace("
					+ JSONObject.quote(back) + ");</script><div class=\"box\">" + esc(msg) + " <a href=\"" + esc(back) + "\">返回</a></div>"));
		}
		StringBuilder b = new StringBuilder();
		b.append("<div class=\"box\"><div class=\"t\">我的积分：").append(u == null ? "未登录" : String.valueOf(Req.i(u, "integral_sum", 0)))
				.append("</div></div>");
		for (JSONObject item : data.table("score_items")) {
			b.append("<div class=\"box\"><div class=\"row\"><img src=\"").append(esc(Data.url(req, Req.str(item, "pic"))))
					.append("\"><div><b>").append(esc(Req.str(item, "name"))).append("</b><br><span class=\"p\">")
					.append(Req.i(item, "points", 0)).append("积分</span> <span class=\"g\">剩余").append(Req.i(item, "stock", 0))
					.append("</span><form method=\"post\" action=\"").append(esc(req.baseUrl() + "web/score/exchange"))
					.append("\"><input type=\"hidden\" name=\"item_id\" value=\"").append(Req.i(item, "id", 0))
					.append("\"><input type=\"submit\" class=\"btn\" value=\"兑换\"></form></div></div></div>");
		}
		return Reply.html(layout("积分商城", b.toString()));
	}

	static Reply circle(Req req, String action, List<String> p) throws Exception {
		Data data = req.data();
		if (action.equals("reply")) {
			Map<String, String> f = form(req);
			String tid = f.get("tid") == null ? "" : f.get("tid");
			String uid = f.get("uid") != null && f.get("uid").length() > 0 ? f.get("uid") : pageUser(req);
			String content = f.get("content") == null ? "" : f.get("content").trim();
			JSONObject s = data.find("subjects", "tid", tid);
			String msg;
			if (s == null) {
				return notFound("帖子");
			} else if (data.user(uid) == null) {
				msg = "请先登录";
			} else if (content.length() == 0) {
				msg = "回复内容不能为空";
			} else {
				JSONObject r = new JSONObject();
				r.put("rid", data.nextId("subject_replies", "rid", 1));
				r.put("tid", Integer.parseInt(tid));
				r.put("user_id", uid);
				r.put("content", content);
				r.put("create_date", Data.now());
				data.insert("subject_replies", r);
				if (!uid.equals(Req.str(s, "user_id"))) {
					Messages.push(data, Req.str(s, "user_id"), -7, "帖子有新回复", content);
				}
				msg = "回复成功";
			}
			String back = req.baseUrl() + "web/circle/subject_detail/" + tid + "/1/10" + (uid.length() > 0 ? "?uid=" + uid : "");
			return Reply.html(layout("回复", "<script>alert(" + JSONObject.quote(msg) + ");location.replace(" + JSONObject.quote(back)
					+ ");</script><div class=\"box\">" + esc(msg) + " <a href=\"" + esc(back) + "\">返回</a></div>"));
		}
		if (action.equals("subject_list") || action.equals("group")) {
			String gid = p.size() > 2 ? p.get(2) : "";
			int page = p.size() > 3 && p.get(3).matches("\\d+") ? Integer.parseInt(p.get(3)) : 1;
			int size = p.size() > 4 && p.get(4).matches("\\d+") ? Integer.parseInt(p.get(4)) : 10;
			JSONObject g = data.find("groups", "group_id", gid);
			if (g == null) {
				return notFound("圈子");
			}
			String uid = pageUser(req);
			StringBuilder b = new StringBuilder("<div class=\"box\"><div class=\"t\">" + esc(Req.str(g, "group_name")) + "</div>"
					+ text(Req.str(g, "group_resume")) + "</div>");
			List<JSONObject> subs = data.findAll("subjects", "group_id", gid);
			Data.sortDesc(subs, "tid");
			JSONArray shown = Reply.page(subs, new JSONObject().put("page_index", page).put("page_size", size));
			String qs = uid.length() > 0 ? "?uid=" + URLEncoder.encode(uid, "UTF-8") : "";
			for (int i = 0; i < shown.length(); i++) {
				JSONObject s = shown.getJSONObject(i);
				JSONObject u = data.user(Req.str(s, "user_id"));
				b.append("<div class=\"box\"><a href=\"").append(esc(req.baseUrl() + "web/circle/subject_detail/" + Req.str(s, "tid")
						+ "/1/10" + qs)).append("\"><b>")
						.append(esc(Req.str(s, "title"))).append("</b></a><div class=\"g\">").append(esc(u == null ? "" : Req.str(u, "nick_name")))
						.append(" · ").append(Data.diff(Req.l(s, "create_date", 0))).append(" · 回复 ")
						.append(data.findAll("subject_replies", "tid", Req.str(s, "tid")).size()).append("</div></div>");
			}
			if (subs.isEmpty()) {
				b.append("<div class=\"box g\">还没有帖子</div>");
			}
			String base = req.baseUrl() + "web/circle/subject_list/" + gid + "/";
			if (page > 1) {
				b.append("<a class=\"btn\" href=\"").append(esc(base + (page - 1) + "/" + size + qs)).append("\">上一页</a>");
			}
			if ((long) page * size < subs.size()) {
				b.append("<a class=\"btn\" href=\"").append(esc(base + (page + 1) + "/" + size + qs)).append("\">下一页</a>");
			}
			return Reply.html(layout(Req.str(g, "group_name"), b.toString()));
		}
		if (action.equals("subject_detail")) {
			String tid = p.size() > 2 ? p.get(2) : "";
			int page = p.size() > 3 && p.get(3).matches("\\d+") ? Integer.parseInt(p.get(3)) : 1;
			int size = p.size() > 4 && p.get(4).matches("\\d+") ? Integer.parseInt(p.get(4)) : 10;
			JSONObject s = data.find("subjects", "tid", tid);
			if (s == null) {
				return notFound("帖子");
			}
			JSONObject u = data.user(Req.str(s, "user_id"));
			JSONObject g = data.find("groups", "group_id", Req.str(s, "group_id"));
			String uid = pageUser(req);
			StringBuilder b = new StringBuilder();
			b.append("<div class=\"box\"><div class=\"g\">").append(esc(g == null ? "" : Req.str(g, "group_name"))).append("</div><div class=\"t\">")
					.append(esc(Req.str(s, "title"))).append("</div><div class=\"g\">").append(esc(u == null ? "" : Req.str(u, "nick_name")))
					.append(" · ").append(Data.format(Req.l(s, "create_date", 0), "yyyy-MM-dd HH:mm")).append("</div>");
			if (Req.has(s, "subject_ico")) {
				b.append("<img class=\"w\" src=\"").append(esc(Data.url(req, Req.str(s, "subject_ico")))).append("\">");
			}
			b.append("<div>").append(text(Req.str(s, "content"))).append("</div></div><div class=\"box\"><div class=\"t\">回复</div>");
			List<JSONObject> rs = data.findAll("subject_replies", "tid", tid);
			Data.sortAsc(rs, "rid");
			JSONObject q = new JSONObject().put("page_index", page).put("page_size", size);
			JSONArray shown = Reply.page(rs, q);
			for (int i = 0; i < shown.length(); i++) {
				JSONObject r = shown.getJSONObject(i);
				JSONObject ru = data.user(Req.str(r, "user_id"));
				b.append("<div class=\"row\"><div><b>").append(esc(ru == null ? "" : Req.str(ru, "nick_name"))).append("</b> <span class=\"g\">")
						.append(Data.diff(Req.l(r, "create_date", 0))).append("</span><div>").append(text(Req.str(r, "content")))
						.append("</div></div></div>");
			}
			if (rs.isEmpty()) {
				b.append("<div class=\"g\">还没有回复</div>");
			}
			String base = req.baseUrl() + "web/circle/subject_detail/" + tid + "/";
			String qs = uid.length() > 0 ? "?uid=" + URLEncoder.encode(uid, "UTF-8") : "";
			if (page > 1) {
				b.append("<a class=\"btn\" href=\"").append(esc(base + (page - 1) + "/" + size + qs)).append("\">上一页</a>");
			}
			if ((long) page * size < rs.size()) {
				b.append("<a class=\"btn\" href=\"").append(esc(base + (page + 1) + "/" + size + qs)).append("\">下一页</a>");
			}
			b.append("</div><div class=\"box\"><form method=\"post\" action=\"").append(esc(req.baseUrl() + "web/circle/reply"))
					.append("\"><input type=\"hidden\" name=\"tid\" value=\"").append(esc(tid)).append("\"><input type=\"hidden\" name=\"uid\" value=\"")
					.append(esc(uid)).append("\"><textarea name=\"content\" style=\"width:100%\" rows=\"3\"></textarea>")
					.append("<input type=\"submit\" class=\"btn\" value=\"回复\"></form></div>");
			return Reply.html(layout(Req.str(s, "title"), b.toString()));
		}
		return notFound("页面");
	}

	static Reply index(Req req) throws Exception {
		StringBuilder b = new StringBuilder("<div class=\"box\"><div class=\"t\">页面</div>");
		for (JSONObject t : req.data().table("pages")) {
			b.append("<div><a href=\"").append(esc(req.baseUrl() + "web/" + Req.str(t, "path"))).append("\">")
					.append(esc(Req.str(t, "title"))).append("</a></div>");
		}
		b.append("<div><a href=\"").append(esc(req.baseUrl() + "web/score/mall")).append("\">积分商城</a></div></div>");
		return Reply.html(layout("母婴", b.toString()));
	}
}
