/*
 * Fills two injected text views from the passed data: the place's name, and its latitude and
 * longitude given to the near_map_point string resource as its two format arguments.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.medutilities.JsonUtils;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

/**
 * A place near the hospital on the map: its name and point ("name", "latitude", "longitude").
 * The map itself is a plain stand-in that shows them.
 */
@InjectLayer(value = R.layout.activity_near_map, parent = R.id.layout_main)
public class NearMapActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		vs.near_map_name.setText(JsonUtils.getStr(json, "name"));
		// The coordinates are read as strings and passed latitude first, then longitude, so the
		// resource's format arguments must take them in that order.
		vs.near_map_point.setText(getString(R.string.near_map_point, JsonUtils.getStr(json, "latitude"),
				JsonUtils.getStr(json, "longitude")));
	}

	class Views {
		private TextView near_map_name;
		private TextView near_map_point;
	}
}
