/* Part of the hospital server replacement (see HospitalServer): all doctors and the follows of each account. */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

class DoctorRoutes {
	static void register(final HospitalServer s) throws Exception {
		final JSONArray doctors = s.data.getJSONArray("doctors");
		s.route("GET", "/hospitals/{hospital_id}/doctors", r -> {
			JSONArray items = new JSONArray();
			for (int i = 0; i < doctors.length(); i++) {
				items.put(withStored(s, doctors.getJSONObject(i), r.param("account")));
			}
			return HospitalServer.ok("items", items);
		});
		// the doctors the account follows
		s.route("GET", "/hospitals/{hospital_id}/users/{account}/doctors", r -> {
			JSONArray items = new JSONArray(), ids = follows(s, r.param("account"));
			for (int i = 0; i < ids.length(); i++) {
				items.put(withStored(s, HospitalServer.find(doctors, "id", ids.getString(i)), r.param("account")));
			}
			return HospitalServer.ok("items", items);
		});
		s.route("POST", "/hospitals/{hospital_id}/users/{account}/doctors/{id}", r -> {
			if (HospitalServer.find(s.data.getJSONArray("users"), "account", r.param("account")) == null) {
				return HospitalServer.fail("请先登录");
			}
			if (HospitalServer.find(doctors, "id", r.param("id")) == null) {
				return HospitalServer.fail("没有该医生");
			}
			JSONArray ids = follows(s, r.param("account"));
			if (index(ids, r.param("id")) >= 0) {
				return HospitalServer.fail("已关注该医生");
			}
			s.data.getJSONObject("follows").put(r.param("account"), ids.put(r.param("id")));
			return HospitalServer.ok();
		});
		s.route("DELETE", "/hospitals/{hospital_id}/users/{account}/doctors/{id}", r -> {
			JSONArray ids = follows(s, r.param("account"));
			int i = index(ids, r.param("id"));
			if (i < 0) {
				return HospitalServer.fail("未关注该医生");
			}
			ids.remove(i);
			return HospitalServer.ok();
		});
	}

	/** The ids of the doctors the account follows (kept in the data under "follows"). */
	private static JSONArray follows(HospitalServer s, String account) throws Exception {
		JSONArray ids = s.data.getJSONObject("follows").optJSONArray(account);
		return ids == null ? new JSONArray() : ids;
	}

	private static int index(JSONArray ids, String id) throws Exception {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** A copy of the doctor with "stored": whether the account follows the doctor. */
	static JSONObject withStored(HospitalServer s, JSONObject doc, String account) throws Exception {
		return new JSONObject(doc.toString()).put("stored", index(follows(s, account), doc.getString("id")) >= 0);
	}
}
