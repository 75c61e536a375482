/* Part of the hospital server replacement (see HospitalServer): the hospital guide (location, floors). */
package hospitalserver;

class GuideRoutes {
	static void register(final HospitalServer s) {
		s.route("GET", "/hospitals/{hospital_id}/location", r -> HospitalServer.ok("data",
				s.data.getJSONObject("guide").getJSONObject("location")));
	}
}
