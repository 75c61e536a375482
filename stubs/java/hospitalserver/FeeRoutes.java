/*
 * Part of the hospital server replacement (see HospitalServer): the fee pages. patient/content.html
 * shows a patient's prepayment balance (t=0 outpatient by identity card c, t=1 inpatient by number c,
 * both with name n); patient/fees/content.html the fees within st..et (t=0 outpatient by ic and n,
 * t=1 inpatient by c) and their total.
 */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/api/hospitals/{hospital_id}/patient/content.html", r -> {
			boolean in = "1".equals(r.param("t"));
			JSONObject p = patient(s, in ? "zy" : "ic", r.param("c"), r.param("n"));
			if (p == null) {
				return page("未查到该就诊人的预交金信息");
			}
			return page(p.getString("n") + (in ? " 住院" : " 门诊") + "预交金余额：" + p.getString(in ? "inBalance" : "outBalance") + "元");
		});
		s.route("GET", "/api/hospitals/{hospital_id}/patient/fees/content.html", r -> {
			boolean in = "1".equals(r.param("t"));
			JSONObject p = in ? patient(s, "zy", r.param("c"), null) : patient(s, "ic", r.param("ic"), r.param("n"));
			if (p == null) {
				return page("未查到该就诊人的费用信息");
			}
			String st = r.param("st"), et = r.param("et");
			StringBuilder html = new StringBuilder(p.getString("n") + (in ? " 住院" : " 门诊") + "费用 " + st + " 至 " + et + "<table>");
			double total = 0;
			JSONArray items = p.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				String day = o.getString("day");
				if (o.getInt("t") == (in ? 1 : 0) && day.compareTo(st) >= 0 && day.compareTo(et) <= 0) {
					html.append("<tr><td>").append(day).append("</td><td>").append(o.getString("item")).append("</td><td>")
							.append(String.format("%.2f", o.getDouble("amount"))).append("</td></tr>");
					total += o.getDouble("amount");
				}
			}
			return page(html.append("</table>合计：").append(String.format("%.2f", total)).append("元").toString());
		});
	}

	/** The fee record whose key has the value, and the name when one is given. */
	private static JSONObject patient(HospitalServer s, String key, String value, String name) throws Exception {
		JSONObject p = HospitalServer.find(s.data.getJSONArray("fees"), key, value);
		return p == null || name != null && !p.getString("n").equals(name) ? null : p;
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}
}
