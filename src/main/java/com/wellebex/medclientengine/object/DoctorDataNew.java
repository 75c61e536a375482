/*
 * Wraps one doctor from the day's booking list and reads fields on demand; the list parser wraps
 * each item under "items".
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor of today's booking list: docId, name, title, image, expert and remain (the free slots
 * left today).
 */
public class DoctorDataNew {
	private final JSONObject json;

	public DoctorDataNew(JSONObject json) {
		// A null object becomes an empty one, so every getter returns a default.
		this.json = json == null ? new JSONObject() : json;
	}

	/** The doctors under "items", or null when the answer has no list. */
	public static List<DoctorDataNew> parseToList(JSONObject json) {
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// Null, rather than an empty list, marks an answer without "items".
		if (items == null) {
			return null;
		}
		List<DoctorDataNew> list = new ArrayList<DoctorDataNew>();
		for (int i = 0; i < items.length(); i++) {
			list.add(new DoctorDataNew(items.optJSONObject(i)));
		}
		return list;
	}

	public String getDocId() {
		return JsonUtils.getStr(json, "docId");
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public String getTitle() {
		return JsonUtils.getStr(json, "title");
	}

	public String getImage() {
		return JsonUtils.getStr(json, "image");
	}

	public int getExpert() {
		return JsonUtils.getInt(json, "expert");
	}

	public int getRemain() {
		// A missing or non-numeric remain reads as 0.
		return JsonUtils.getInt(json, "remain");
	}
}
