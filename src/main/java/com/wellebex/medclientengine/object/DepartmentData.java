/*
 * Wraps one department or section object from the server and reads its fields on demand; a list
 * parser builds one wrapper per item. Every getter goes through JsonUtils, so missing fields read
 * as empty strings.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A department (id, name, address; deptId when it is a section's sub-department) or a section of
 * departments (sectName, sectSummary, its departments under "items"), as the server sends it.
 */
public class DepartmentData {
	private final JSONObject json;

	public DepartmentData(JSONObject json) {
		// A null object becomes an empty one, so the wrapper never holds null.
		this.json = json == null ? new JSONObject() : json;
	}

	/** The departments under "items"; an empty list when there are none. */
	public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
		List<DepartmentData> list = new ArrayList<DepartmentData>();
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		// A missing "items" array gives an empty list, not null as DoctorData returns.
		for (int i = 0; items != null && i < items.length(); i++) {
			// An item that is not an object wraps an empty department.
			list.add(new DepartmentData(items.optJSONObject(i)));
		}
		return list;
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getDeptId() {
		return JsonUtils.getStr(json, "deptId");
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public String getAddress() {
		return JsonUtils.getStr(json, "address");
	}

	public String getSectName() {
		return JsonUtils.getStr(json, "sectName");
	}

	public String getSectSummary() {
		return JsonUtils.getStr(json, "sectSummary");
	}

	/** A copy of the department's JSON: changing it leaves this object as it is. */
	public JSONObject toJson() {
		try {
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			// The round trip reparses text that this object produced; a failure is rethrown
			// unchecked, so callers need no try.
			throw new IllegalStateException(e);
		}
	}
}
