/*
 * Readers that turn absent data into defaults so callers can skip null checks, plus a writer that
 * swallows JSONException.
 */
package com.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes of JSON objects: a missing key or object gives "", 0 or null.
 */
public class JsonUtils {

	public static String getStr(JSONObject json, String key) {
		// isNull is true both for a missing key and for an explicit JSON null, so either one gives
		// "" here.
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/**
	 * Unlike the readers, this needs json to be non-null; a JSONException, such as one for a
	 * non-finite number, is printed and the value is not stored.
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
