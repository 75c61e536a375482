/*
 * Holds one doctor's server object and reads each field from it on demand; setStored is the only
 * write. A list parser wraps each item, and toJson returns an independent copy for passing on.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor as the server sends it: id, name, title, depId, depName, goodAt, image, expert (0 or 1)
 * and stored (followed by the user).
 */
public class DoctorData {
	private final JSONObject json;

	public DoctorData(JSONObject json) {
		// The given object is kept, not copied, so setStored also changes the caller's object;
		// null becomes an empty one.
		this.json = json == null ? new JSONObject() : json;
	}

	/** The doctors under "items", or null when the answer has no list. */
	public static List<DoctorData> parseDoctorListData(JSONObject json) {
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// Null, rather than an empty list, tells the caller that the answer lacked "items".
		if (items == null) {
			return null;
		}
		List<DoctorData> list = new ArrayList<DoctorData>();
		for (int i = 0; i < items.length(); i++) {
			list.add(new DoctorData(items.optJSONObject(i)));
		}
		return list;
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public String getTitle() {
		return JsonUtils.getStr(json, "title");
	}

	public String getDepId() {
		return JsonUtils.getStr(json, "depId");
	}

	public String getDepName() {
		return JsonUtils.getStr(json, "depName");
	}

	public String getGoodAt() {
		return JsonUtils.getStr(json, "goodAt");
	}

	public String getImage() {
		return JsonUtils.getStr(json, "image");
	}

	public int getExpert() {
		return JsonUtils.getInt(json, "expert");
	}

	public boolean isStored() {
		// optBoolean accepts true or the string "true"; a missing key gives false.
		return json.optBoolean("stored");
	}

	public void setStored(boolean stored) {
		// Writes into the held object, so the flag shows in later isStored and toJson calls.
		JsonUtils.put(json, "stored", stored);
	}

	/** A copy of the doctor's JSON: changing it leaves this object as it is. */
	public JSONObject toJson() {
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
