/* Part of the hospital server replacement (see HospitalServer): the patients of an account. */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

class PatientRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/hospitals/{hospital_id}/users/{account}/patients", r -> {
			JSONArray all = s.data.getJSONArray("patients"), items = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("account").equals(r.param("account"))) {
					items.put(all.getJSONObject(i));
				}
			}
			return HospitalServer.ok("items", items);
		});
		s.route("POST", "/hospitals/{hospital_id}/users/{account}/patients", r -> {
			if (r.param("name").isEmpty() || r.param("ID").isEmpty()) {
				return HospitalServer.fail("请填写就诊人姓名和身份证号");
			}
			if (HospitalServer.find(s.data.getJSONArray("users"), "account", r.param("account")) == null) {
				return HospitalServer.fail("请先登录");
			}
			JSONArray all = s.data.getJSONArray("patients");
			JSONObject patient = new JSONObject().put("account", r.param("account")).put("id", all.length() + 1)
					.put("name", r.param("name")).put("ID", r.param("ID")).put("card", "");
			all.put(patient);
			return HospitalServer.ok("data", patient);
		});
	}
}
