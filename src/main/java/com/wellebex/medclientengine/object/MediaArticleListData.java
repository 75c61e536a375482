/*
 * Parses an answer's "items" array into id and title pairs, read once into plain fields.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One article of a list: its id and title.
 */
public class MediaArticleListData {
	private String id;
	private String title;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/** The articles under "items" of an answer; none when there are none. */
	public static List<MediaArticleListData> parseMediaArticleListData(JSONObject json) {
		List<MediaArticleListData> list = new ArrayList<MediaArticleListData>();
		// A null answer, or one without "items", gives an empty list.
		JSONArray items = json == null ? null : json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			MediaArticleListData data = new MediaArticleListData();
			// optString gives "" for a missing key, so absent fields read as empty.
			data.id = o.optString("id");
			data.title = o.optString("title");
			list.add(data);
		}
		return list;
	}
}
