/* Part of the hospital server replacement (see HospitalServer): users and sign-in. */
package hospitalserver;

import org.json.JSONObject;

class UserRoutes {
	static void register(final HospitalServer s) {
		s.route("POST", "/hospitals/{hospital_id}/users/signin", r -> {
			JSONObject user = HospitalServer.find(s.data.getJSONArray("users"), "account", r.param("account"));
			if (user == null || !user.optString("password").equals(r.param("password"))) {
				return HospitalServer.fail("账号或密码错误");
			}
			return HospitalServer.ok("data", new JSONObject().put("account", user.getString("account"))
					.put("name", user.optString("name")));
		});
	}
}
