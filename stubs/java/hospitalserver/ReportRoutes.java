/*
 * Part of the hospital server replacement (see HospitalServer): check (tt 1) and lab (tt 2) reports,
 * found by name, number and report date (request 1796), and each report's page of results.
 */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/hospitals/{hospital_id}/reports", r -> {
			JSONArray all = s.data.getJSONArray("reports"), items = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				String day = o.getString("reportTime").substring(0, 10);
				if (o.getString("n").equals(r.param("n")) && o.getString("ic").equals(r.param("ic"))
						&& o.optString("tt").equals(r.param("tt")) && day.compareTo(r.param("st")) >= 0
						&& day.compareTo(r.param("et")) <= 0) {
					items.put(new JSONObject().put("itemClass", o.getString("itemClass"))
							.put("reportTime", o.getString("reportTime"))
							.put("url", "http://127.0.0.1:" + s.getPort() + "/hospitals/" + r.param("hospital_id")
									+ "/reports/" + o.getInt("id") + "/content.html"));
				}
			}
			return HospitalServer.ok("items", items);
		});
		s.route("GET", "/hospitals/{hospital_id}/reports/{id}/content.html", r -> {
			JSONObject o = HospitalServer.find(s.data.getJSONArray("reports"), "id", r.param("id"));
			if (o == null) {
				return "<html><body>没有这份报告</body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
					.append(o.getString("itemClass")).append("</h3><p>").append(o.getString("n")).append(" ")
					.append(o.getString("reportTime")).append("</p><table>");
			JSONArray results = o.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				html.append("<tr><td>").append(results.getJSONArray(i).getString(0)).append("</td><td>")
						.append(results.getJSONArray(i).getString(1)).append("</td></tr>");
			}
			return html.append("</table></body></html>").toString();
		});
	}
}
