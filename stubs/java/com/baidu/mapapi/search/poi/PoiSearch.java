/*
 * Stand-in for the Baidu map SDK's place search (com.baidu.mapapi), not served by any registry: a
 * nearby search looks through the places in stubs/baidu-places.json (or the file that the system
 * property "baidu.places" names) for those whose name or kind holds the keyword and that lie
 * within the radius, nearest first, and answers the listener on the main thread. With no place
 * found it answers null.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					List<PoiInfo> found = search(option);
					listener.onGetPoiResult(found.isEmpty() ? null : new PoiResult(found));
				}
			}
		});
		return true;
	}

	private static List<PoiInfo> search(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		final Map<PoiInfo, Double> distances = new HashMap<PoiInfo, Double>();
		String key = option.keyword == null ? "" : option.keyword;
		try {
			File file = new File(System.getProperty("baidu.places", "stubs/baidu-places.json"));
			JSONArray places = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				if (!p.getString("name").contains(key) && !p.optString("kind").contains(key)) {
					continue;
				}
				PoiInfo info = new PoiInfo();
				info.name = p.getString("name");
				info.address = p.optString("address");
				info.location = new LatLng(p.getDouble("latitude"), p.getDouble("longitude"));
				double d = distance(option.location, info.location);
				if (d <= option.radius) {
					found.add(info);
					distances.put(info, d);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(found, (a, b) -> Double.compare(distances.get(a), distances.get(b)));
		return found;
	}

	/** Metres between two points on the earth (haversine). */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public void destroy() {
		listener = null;
	}
}
