/*
 * Lists places found near a given point and opens a map for the one the user taps.
 * renderContentView reads the point and a search keyword from the launch JSON, starts a Baidu
 * nearby POI search and installs the list's click handler. The search answers later through
 * onGetPoiResult, which fills the list and searchData; the click handler and the adapter read the
 * same POI list. mPoiSearch is created in renderContentView and released in onDestroy, and a
 * failed read of the launch JSON skips the search and shows the no-data message instead.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.MessageUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is inflated into the base activity's layout_main container, and the two listener
 * interfaces let this activity receive Baidu search callbacks.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospital_around)
public class HospitalAroundListActivity extends HsBaseActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	/**
	 * Coordinates stay as the strings read from the "location" object until the search centre is
	 * built from them.
	 */
	private String strLongitude;
	private String strLatitude;
	private String keyword;

	@InjectAll
	Views vs;
	/**
	 * Null until the first non-null search result arrives.
	 */
	List<PoiInfo> searchData;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		String strData = json.toString();

		try {
			// Re-parsing the string yields a JSONObject separate from the one passed in.
			JSONObject search = new JSONObject(strData);
			strLatitude = JsonUtils.getJson(search, "location").getString(
					"latitude");
			strLongitude = JsonUtils.getJson(search, "location").getString(
					"longitude");
			keyword = JsonUtils.getStr(search, "name");
		} catch (Exception e) {
			// With no location to search around there is no result.
			e.printStackTrace();
			// Passing null makes onGetPoiResult show the no-data message rather than fill the
			// list.
			onGetPoiResult(null);
			return;
		}
		LatLng center = new LatLng(Double.parseDouble(strLatitude),
				Double.parseDouble(strLongitude));
		// The nearby search uses the facility name as the keyword within a 1000 m radius. Results
		// arrive later in onGetPoiResult.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(center)
				.keyword(keyword).radius(1000));

		vs.hospital_around_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// searchData and the adapter are both filled from the same getAllPoi()
						// call, so a list position indexes the same place in each.
						LatLng location = searchData.get(position).location;
						Double latitude = location.latitude;
						Double longitude = location.longitude;
						String name = searchData.get(position).name;
						JSONObject json = new JSONObject();
						try {
							json.put("name", name);
							// Coordinates are concatenated into strings, so the next screen
							// receives text values such as "30.66" rather than numbers.
							json.put("latitude", "" + latitude);
							json.put("longitude", ""
									+ longitude);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The tapped place's name becomes the next screen's title, and the JSON
						// payload carries its name and coordinates.
						openActivity(makeStyle(NearMapActivity.class,mModuleType,name,"back","返回" , null, null),	json.toString());
					}
				});
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null) {
			final AroundListAdapter adapter = new AroundListAdapter(mThis,
					result.getAllPoi());
			// Item clicks read searchData, so it has to be set together with the adapter.
			searchData = result.getAllPoi();
			vs.hospital_around_list_view.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			MessageUtils.showMessage(HospitalAroundListActivity.this, "暂无数据，请确认网络是否有问题");
		}
	}

	private PoiSearch mPoiSearch = null;

	@Override
	protected void onDestroy() {
		// Releases the search object created in renderContentView; it must not be used after this.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Each row shows a POI's name and address from the list handed to the constructor.
	 */
	private class AroundListAdapter extends CustomListAdapter<PoiInfo> {

		public AroundListAdapter(Context context, List<PoiInfo> data) {
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused as is; only a null convertView inflates a new one.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_around_list, null);
			}
			PoiInfo poiInfo = (PoiInfo) getItem(position);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.item_around_list_name_text);
			txtName.setText(poiInfo.name);
			TextView txtAddress = (TextView) convertView
					.findViewById(R.id.item_around_list_address_text);
			txtAddress.setText(poiInfo.address);
			TextView txtDistance =  (TextView) convertView
					.findViewById(R.id.item_around_list_distance_text);
			return convertView;
		}
	}

	class Views {
		private ListView hospital_around_list_view;
	}

}
