// Part of the stand-in for the app's backend server: module "region", the city list.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Module "region" (REGION_URL): get_Two_tier_cities (GET or POST, no body) answers status 1 with
 * every city of table "regions" (region_id, region_name, parent_id, level 1 province | 2 city |
 * 3 district) as CityEntity {region_id, region_name, parent_id}.
 */
public class Regions implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("region", "get_Two_tier_cities", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : r.data().table("regions")) {
					if (Req.i(g, "level", 0) == 2) {
						rows.add(g);
					}
				}
				Data.sortAsc(rows, "region_id");
				JSONArray out = new JSONArray();
				for (JSONObject g : rows) {
					JSONObject o = new JSONObject();
					o.put("region_id", Req.i(g, "region_id", 0));
					o.put("region_name", Req.str(g, "region_name"));
					o.put("parent_id", Req.i(g, "parent_id", 0));
					out.put(o);
				}
				return Reply.env(1, "操作成功", out);
			}
		});
	}
}
