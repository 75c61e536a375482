/*
 * Wraps one schedule slot's server object and reads its fields on demand; the list parser keeps
 * the server's order, gaps included. RegDoctorBaseActivity reads entries 2k and 2k+1 as one day's
 * two shifts, so positions matter.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot of a doctor's schedule: id, date (yyyy-MM-dd), day (the weekday), shift (1 morning,
 * 2 afternoon), state (ScheduleConstants), desc, the doctor (docId, docName, title).
 */
public class ScheduleData {
	private final JSONObject json;

	public ScheduleData(JSONObject json) {
		// No null guard is needed: the JsonUtils readers give "" or 0 for a null object.
		this.json = json;
	}

	/** The slots under "items"; a null item (no slot in that shift) stays null in the list. */
	public static List<ScheduleData> parseScheduleListData(JSONObject json) {
		List<ScheduleData> list = new ArrayList<ScheduleData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Keeping the null holds each later slot at its index, so the day pairs stay aligned.
			list.add(item == null ? null : new ScheduleData(item));
		}
		return list;
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getDate() {
		return JsonUtils.getStr(json, "date");
	}

	public String getDay() {
		return JsonUtils.getStr(json, "day");
	}

	public int getShift() {
		return JsonUtils.getInt(json, "shift");
	}

	public int getState() {
		// Compared against the ScheduleConstants codes; a missing state reads 0, which is
		// STATE_STOP.
		return JsonUtils.getInt(json, "state");
	}

	public String getDesc() {
		return JsonUtils.getStr(json, "desc");
	}

	public String getDocId() {
		return JsonUtils.getStr(json, "docId");
	}

	public String getDocName() {
		return JsonUtils.getStr(json, "docName");
	}

	public String getTitle() {
		return JsonUtils.getStr(json, "title");
	}
}
