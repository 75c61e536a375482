/*
 * Part of the hospital server replacement (see HospitalServer): departments, doctors, schedules and
 * registrations. A schedule slot lies "offset" days from today; booking takes it (state 2), a
 * cancel frees it again (state 1).
 */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Random;

class BookingRoutes {
	static void register(final HospitalServer s) throws Exception {
		final JSONArray deps = s.data.getJSONArray("departments"), doctors = s.data.getJSONArray("doctors"),
				slots = s.data.getJSONArray("schedules"), regs = s.data.getJSONArray("registrations");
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
			return doc == null ? HospitalServer.fail("没有该医生") : HospitalServer.ok("doc", DoctorRoutes.withStored(s, doc, r.param("account")));
		});
		// a department's doctors; with schDate, those with slots that day and how many are free
		s.route("GET", "/hospitals/{hospital_id}/departments/{id}/doctors", r -> {
			String date = r.param("schDate");
			JSONArray items = new JSONArray();
			for (int i = 0; i < doctors.length(); i++) {
				JSONObject doc = doctors.getJSONObject(i);
				if (!doc.getString("depId").equals(r.param("id"))) {
					continue;
				}
				if (date.isEmpty()) {
					items.put(doc);
					continue;
				}
				int found = 0, free = 0;
				for (int j = 0; j < slots.length(); j++) {
					JSONObject slot = slot(s, slots.getJSONObject(j));
					if (slot.getString("docId").equals(doc.getString("id")) && slot.getString("date").equals(date)) {
						found++;
						free += slot.getInt("state") == 1 ? 1 : 0;
					}
				}
				if (found > 0) {
					items.put(new JSONObject().put("docId", doc.getString("id")).put("name", doc.getString("name"))
							.put("title", doc.getString("title")).put("image", doc.getString("image"))
							.put("expert", doc.getInt("expert")).put("remain", free));
				}
			}
			return HospitalServer.ok("items", items);
		});
		s.route("GET", "/hospitals/{hospital_id}/departments/{id}/doctors/{docId}/schedules",
				r -> doctorSchedule(s, r, false));
		s.route("GET", "/hospitals/{hospital_id}/departments/{id}/doctors/{docId}/schedules/today",
				r -> doctorSchedule(s, r, true));
		// a department's slots of the coming days, or of the day schDate
		s.route("GET", "/hospitals/{hospital_id}/departments/{id}/schedules", r -> {
			JSONArray items = new JSONArray();
			for (int offset = 0; offset < 15; offset++) {
				for (int i = 0; i < slots.length(); i++) {
					JSONObject slot = slots.getJSONObject(i);
					if (slot.getInt("offset") != offset) {
						continue;
					}
					slot = slot(s, slot);
					boolean day = r.param("schDate").isEmpty() ? offset > 0 : slot.getString("date").equals(r.param("schDate"));
					if (day && HospitalServer.find(doctors, "id", slot.getString("docId")).getString("depId").equals(r.param("id"))) {
						items.put(slot);
					}
				}
			}
			return HospitalServer.ok("items", items);
		});
		s.route("POST", "/hospitals/{hospital_id}/users/{account}/registrations", r -> {
			JSONObject slot = HospitalServer.find(slots, "id", r.param("scheduleId")), patient = null;
			JSONArray patients = s.data.getJSONArray("patients");
			for (int i = 0; i < patients.length(); i++) {
				JSONObject p = patients.getJSONObject(i);
				if (p.getString("account").equals(r.param("account")) && p.getString("ID").equals(r.param("ID"))) {
					patient = p;
				}
			}
			if (slot == null || patient == null) {
				return HospitalServer.fail(slot == null ? "没有该号源" : "请选择本账号的就诊人");
			}
			if (slot.getInt("state") != 1) {
				return HospitalServer.fail("该号源已被预约");
			}
			slot.put("state", 2);
			JSONObject sj = slot(s, slot), doc = HospitalServer.find(doctors, "id", slot.getString("docId"));
			int index = 1;
			for (int i = 0; i < regs.length(); i++) {
				JSONObject reg = regs.getJSONObject(i);
				index += reg.getString("drName").equals(doc.getString("name")) && reg.getString("date").equals(sj.getString("date")) ? 1 : 0;
			}
			int shift = slot.getInt("shift"), reg = slot.getInt("regFee"), service = slot.getInt("serviceFee");
			JSONObject registration = new JSONObject().put("id", "R" + (1001 + regs.length()))
					.put("account", r.param("account")).put("scheduleId", slot.getString("id"))
					.put("password", String.format("%06d", new Random().nextInt(1000000)))
					.put("hospName", s.data.getJSONObject("guide").getJSONObject("location").getString("name"))
					.put("date", sj.getString("date")).put("day", sj.getString("day")).put("shift", shift)
					.put("time", shift == 1 ? "08:00-12:00" : "14:00-17:30").put("index", String.valueOf(index))
					.put("xdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("name", patient.getString("name")).put("phone", r.param("account")).put("card", patient.getString("ID"))
					.put("depName", doc.getString("depName")).put("drName", doc.getString("name")).put("status", 1)
					.put("order_status", 0).put("regFee", String.valueOf(reg)).put("serviceFee", String.valueOf(service))
					.put("cost", String.valueOf(reg + service));
			regs.put(registration);
			return HospitalServer.ok("data", registration);
		});
		s.route("DELETE", "/hospitals/{hospital_id}/users/{account}/registrations/{id}", r -> {
			JSONObject reg = HospitalServer.find(regs, "id", r.param("id"));
			if (reg == null || !reg.getString("account").equals(r.param("account"))) {
				return HospitalServer.fail("没有该预约");
			}
			if (reg.getInt("status") != 1) {
				return HospitalServer.fail("该预约已不能取消");
			}
			reg.put("status", 3);
			HospitalServer.find(slots, "id", reg.getString("scheduleId")).put("state", 1);
			return HospitalServer.ok();
		});
		s.route("GET", "/hospitals/{hospital_id}/doctors/{doctor_id}/consultations", r -> {
			JSONArray all = s.data.getJSONArray("consultations"), items = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("docId").equals(r.param("doctor_id"))) {
					items.put(all.getJSONObject(i));
				}
			}
			return HospitalServer.ok("items", items);
		});
	}

	/** The slot as the app reads it: its date and weekday, and its doctor. */
	static JSONObject slot(HospitalServer s, JSONObject slot) throws Exception {
		LocalDate date = LocalDate.now().plusDays(slot.getInt("offset"));
		JSONObject doc = HospitalServer.find(s.data.getJSONArray("doctors"), "id", slot.getString("docId"));
		return new JSONObject(slot.toString()).put("date", date.toString())
				.put("day", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1))
				.put("docName", doc.getString("name")).put("title", doc.getString("title"));
	}

	/** A doctor's slots of today or of the coming days, two a day (morning, afternoon; null for none). */
	private static JSONObject doctorSchedule(HospitalServer s, HospitalServer.Request r, boolean today) throws Exception {
		JSONObject doc = HospitalServer.find(s.data.getJSONArray("doctors"), "id", r.param("docId"));
		if (doc == null || !doc.getString("depId").equals(r.param("id"))) {
			return HospitalServer.fail("该科室没有此医生");
		}
		JSONArray slots = s.data.getJSONArray("schedules"), items = new JSONArray();
		for (int offset = today ? 0 : 1; offset < (today ? 1 : 15); offset++) {
			Object[] day = { JSONObject.NULL, JSONObject.NULL };
			for (int i = 0; i < slots.length(); i++) {
				JSONObject slot = slots.getJSONObject(i);
				if (slot.getString("docId").equals(doc.getString("id")) && slot.getInt("offset") == offset) {
					day[slot.getInt("shift") - 1] = slot(s, slot);
				}
			}
			if (day[0] != JSONObject.NULL || day[1] != JSONObject.NULL) {
				items.put(day[0]).put(day[1]);
			}
		}
		return HospitalServer.ok("items", items);
	}
}
