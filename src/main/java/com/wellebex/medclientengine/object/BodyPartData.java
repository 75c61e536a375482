/*
 * A named outline serialised to JSON, with each point written as an [x, y] pair.
 */
package com.wellebex.medclientengine.object;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A part of the body map: its name and the outline, as points of the bitmap.
 */
public class BodyPartData {
	public String name;
	public ArrayList<PointF> listPoints = new ArrayList<PointF>();

	/** {"name": ..., "points": [[x, y], ...]} */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONArray points = new JSONArray();
			for (PointF p : listPoints) {
				// Android's JSONArray.put(double) rejects NaN and infinities, which sends control
				// to the catch below.
				points.put(new JSONArray().put(p.x).put(p.y));
			}
			json.put("name", name).put("points", points);
		} catch (JSONException e) {
			// After a failure the object is returned as far as it was filled, which may be empty.
			e.printStackTrace();
		}
		return json;
	}
}
