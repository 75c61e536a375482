/* Part of the hospital server replacement (see HospitalServer): the hospital guide (location, floors). */
package hospitalserver;

class GuideRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/hospitals/{hospital_id}/location", r -> HospitalServer.ok("data",
				s.data.getJSONObject("guide").getJSONObject("location")));
		// the departments with their locations, and the floor plan when the hospital has one
		s.route("GET", "/hospitals/{hospital_id}/floors", r -> HospitalServer.ok("items", s.data.getJSONArray("departments"))
				.put("planegraph", s.data.getJSONObject("guide").optJSONObject("planegraph")));
	}
}
