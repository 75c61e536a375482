/* Part of the hospital server replacement (see HospitalServer): articles, the knowledge library, the body map. */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HealthRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/hospitals/{hospital_id}/examination/articles", r -> {
			JSONArray articles = s.data.getJSONArray("articles"), items = new JSONArray();
			for (int i = 0; i < articles.length(); i++) {
				JSONObject article = articles.getJSONObject(i);
				if ("exam".equals(article.optString("kind"))) {
					items.put(brief(article, "title"));
				}
			}
			return HospitalServer.ok("items", items);
		});
		s.route("GET", "/hospitals/{hospital_id}/articles/{news_id}", r -> {
			JSONObject article = HospitalServer.find(s.data.getJSONArray("articles"), "id", r.param("news_id"));
			return article == null ? HospitalServer.fail("文章不存在") : HospitalServer.ok("data", article);
		});
		s.route("GET", "/hospitals/{hospital_id}/knowledge", r -> {
			JSONArray library = s.data.getJSONArray("knowledge"), items = new JSONArray();
			for (int i = 0; i < library.length(); i++) {
				items.put(brief(library.getJSONObject(i), "name"));
			}
			return HospitalServer.ok("data", items);
		});
		// An item has either categories (each with its articles) or articles of its own.
		s.route("GET", "/hospitals/{hospital_id}/knowledge/{id}", r -> {
			JSONObject item = HospitalServer.find(s.data.getJSONArray("knowledge"), "id", r.param("id"));
			if (item == null) {
				return HospitalServer.fail("没有该条目");
			}
			JSONArray categories = item.optJSONArray("categories");
			if (categories == null) {
				return HospitalServer.ok("items", articles(s, item.getJSONArray("articles")));
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.getJSONObject(i);
				list.put(brief(c, "name").put("items", articles(s, c.getJSONArray("articles"))));
			}
			return HospitalServer.ok("categories", list);
		});
		s.route("GET", "/hospitals/{hospital_id}/bodyparts/{name}", r -> {
			JSONObject part = HospitalServer.find(s.data.getJSONArray("bodyparts"), "name", r.param("name"));
			return part == null ? HospitalServer.fail("没有该部位的资料") : HospitalServer.ok("items", part.getJSONArray("symptoms"));
		});
	}

	private static JSONObject brief(JSONObject o, String label) throws JSONException {
		return new JSONObject().put("id", o.getString("id")).put(label, o.getString(label));
	}

	/** The id and title of each article named. */
	private static JSONArray articles(HospitalServer s, JSONArray ids) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			list.put(brief(HospitalServer.find(s.data.getJSONArray("articles"), "id", ids.getString(i)), "title"));
		}
		return list;
	}
}
