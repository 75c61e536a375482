/* Part of the hospital server replacement (see HospitalServer): departments, doctors and booking. */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

class BookingRoutes {
	static void register(final HospitalServer s) throws Exception {
		final JSONArray deps = s.data.getJSONArray("departments"), doctors = s.data.getJSONArray("doctors");
		s.route("GET", "/hospitals/{hospital_id}/departments", r -> HospitalServer.ok("items", deps));
		// sections, each with its departments (the department's id as deptId) under "items"
		s.route("GET", "/hospitals/{hospital_id}/sections", r -> {
			JSONArray sections = new JSONArray();
			JSONArray all = s.data.getJSONArray("sections");
			for (int i = 0; i < all.length(); i++) {
				JSONObject sect = new JSONObject(all.getJSONObject(i).toString());
				JSONArray items = new JSONArray();
				for (int j = 0; j < deps.length(); j++) {
					JSONObject d = deps.getJSONObject(j);
					if (d.getString("sectId").equals(sect.getString("sectId"))) {
						items.put(new JSONObject().put("deptId", d.getString("id")).put("name", d.getString("name"))
								.put("address", d.getString("address")).put("sectName", sect.getString("sectName")));
					}
				}
				sections.put(sect.put("items", items));
			}
			return HospitalServer.ok("items", sections);
		});
		s.route("GET", "/hospitals/{hospital_id}/doctors/{id}", r -> {
			JSONObject doc = HospitalServer.find(doctors, "id", r.param("id"));
			return doc == null ? HospitalServer.fail("没有该医生") : HospitalServer.ok("doc", doc);
		});
	}
}
