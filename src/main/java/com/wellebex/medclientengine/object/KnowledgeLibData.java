/*
 * Gson builds these items from a JSON array; toJson writes the two fields back with org.json.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * An item of the knowledge library: its id and name (Gson reads and writes these fields).
 */
public class KnowledgeLibData {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// org.json's put removes the key for a null value, so a null id or name is left out.
		JsonUtils.put(json, "id", id);
		JsonUtils.put(json, "name", name);
		return json;
	}

	public static List<KnowledgeLibData> parseKnowledgeLibListData(JSONArray array) {
		// The anonymous TypeToken subclass carries the list's element type past erasure; array
		// must not be null.
		return new Gson().fromJson(array.toString(), new TypeToken<List<KnowledgeLibData>>() {
		}.getType());
	}
}
