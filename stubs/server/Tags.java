// Part of the stand-in for the app's backend server: module "service_tag", label trees.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "service_tag" (SERVICE_TAG): get_label (first-level labels of a kind: b_label 2 product
 * categories, 5 question topics; answers status 1) and get_second_label (second-level labels of a
 * label, each with its third level). Labels live in table "labels" (label_id, plable_id parent,
 * label_name, label_level 1..3, b_label, img file id, sort).
 */
public class Tags implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("service_tag", "get_label", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return first(r);
			}
		});
		s.route("service_tag", "get_second_label", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return second(r);
			}
		});
	}

	/** The labels under the parent, in sort order. */
	static List<JSONObject> children(Data data, int parent) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : data.table("labels")) {
			if (Req.i(l, "plable_id", 0) == parent) {
				rows.add(l);
			}
		}
		Data.sortAsc(rows, "sort");
		return rows;
	}

	static Reply first(Req req) throws Exception {
		Data data = req.data();
		int kind = req.i("b_label", 0);
		int parent = req.i("label_p_id", 0);
		JSONArray out = new JSONArray();
		for (JSONObject l : children(data, parent)) {
			if (kind != 0 && Req.i(l, "b_label", 0) != kind) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("label_id", Req.i(l, "label_id", 0));
			o.put("plable_id", Req.i(l, "plable_id", 0));
			o.put("label_name", Req.str(l, "label_name"));
			o.put("label_level", Req.i(l, "label_level", 1));
			o.put("label_img_url", Data.url(req, Req.str(l, "img")));
			out.put(o);
		}
		return Reply.env(1, "操作成功", out);
	}

	static Reply second(Req req) throws Exception {
		Data data = req.data();
		int id = req.i("label_id", 0);
		if (data.find("labels", "label_id", id) == null) {
			return Reply.env(1, "标签不存在", new JSONArray());
		}
		JSONArray out = new JSONArray();
		for (JSONObject l : children(data, id)) {
			JSONObject o = new JSONObject();
			o.put("s_label_id", Req.i(l, "label_id", 0));
			o.put("s_label_name", Req.str(l, "label_name"));
			JSONArray three = new JSONArray();
			for (JSONObject t : children(data, Req.i(l, "label_id", 0))) {
				JSONObject x = new JSONObject();
				x.put("t_label_id", Req.i(t, "label_id", 0));
				x.put("t_label_name", Req.str(t, "label_name"));
				x.put("t_label_img_url", Data.url(req, Req.str(t, "img")));
				three.put(x);
			}
			o.put("s_label_three", three);
			out.put(o);
		}
		return Reply.ok(out);
	}
}
