/*
 * Lists report items taken from the "items" JSON array passed in, one row per item showing its
 * "itemClass" and "reportTime". If the array is missing or empty, only the no-data image is shown.
 * The adapter and the click listener share one list, so a tapped row's position indexes straight
 * into it. A tap opens the detail screen with that item's "url" and the screen-wide reportType.
 */
package com.wellebex.scsnszxyy.activity.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查项
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCheckReportListActivity extends HsBaseActivity {
	String c;
	@InjectAll
	Views vs;
	/**
	 * The adapter keeps this same list reference, so its order always matches the positions used
	 * in the click listener.
	 */
	private  List<JSONObject> reportList = new ArrayList<JSONObject>();
	private int reportType;
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {

		data = CommonManager.parseToData(data);
		c = JsonUtils.getStr(data, "c");
		JSONArray ja = JsonUtils.getJsonArray(data, "items");
		// Both the list and the error image are hidden, leaving only the no-data image.
		if (ja == null||ja.length()==0) {
			vs.comlist.setVisibility(View.GONE);
			vs.img_error.setVisibility(View.GONE);
			vs.img_no_data.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < ja.length(); i++) {
				// Each element is cast to JSONObject, so the array must hold objects.
				JSONObject t = (JSONObject) ja.opt(i);
				reportList.add(t);
			}
			// reportType is read only when items exist, because it is only needed when rows can be
			// tapped.
			reportType = JsonUtils.getInt(data, "reportType");
			if (reportList.size() == 0) {
				vs.comlist.setVisibility(View.GONE);
				vs.img_error.setVisibility(View.GONE);
				vs.img_no_data.setVisibility(View.VISIBLE);
			} else {
				ReportListAdapter adapter = new ReportListAdapter(this,reportList);
				vs.comlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				vs.comlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row's index maps directly to reportList, since the adapter
						// draws from the same list.
						JSONObject rlData = reportList.get(position);
						// Only the url and reportType are passed on, which is all the detail
						// screen reads apart from "c".
						JSONObject data = new JSONObject();
						JsonUtils.put(data, "url", JsonUtils.getStr(rlData, "url"));
						JsonUtils.put(data, "reportType", reportType);
						MyCheckReportListActivity.this.openActivity(makeStyle(MyCheckReportItemActivity.class, 17, "检查项详情", "back", "返回", null, null),data.toString());
					}
				});
			}
		}
	}

	/**
	 * Draws rows from the list it was given. Row views are reused when Android passes one back,
	 * and both text views are looked up again on each call.
	 */
	public class ReportListAdapter extends BaseAdapter {
		private List<JSONObject>  items=new ArrayList<JSONObject>();
		private LayoutInflater mInflater;
		private TextView checkTitleTextView;
		private TextView checkTimeTextView;
		Context context;

		public ReportListAdapter(final Context context, List<JSONObject> data) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			items = data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int bgColor = 0;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is offered.
				convertView = mInflater.inflate(R.layout.item_mycheckreport, null);
			}
			checkTitleTextView = (TextView) convertView
					.findViewById(R.id.item_check_list_title);
			checkTimeTextView = (TextView) convertView
					.findViewById(R.id.item_check_time_text);
			JSONObject rlData = items.get(position);
			checkTitleTextView.setText(JsonUtils.getStr(rlData, "itemClass"));
			checkTimeTextView.setText(JsonUtils.getStr(rlData, "reportTime"));
			// Even positions get list_item_bg2 and odd ones keep list_item_bg1. For example, rows
			// 0 and 2 use bg2 and row 1 uses bg1, which gives alternating stripes.
			bgColor = convertView.getResources().getColor(R.color.list_item_bg1);
			if (position % 2 == 0) {
				bgColor = convertView.getResources().getColor(R.color.list_item_bg2);
			}
			convertView.setBackgroundColor(bgColor);
			return convertView;
		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, because items have no id of their own.
			return position;
		}

	}

	class Views {
		private ListView comlist;
		private ImageView img_error,img_no_data;
	}
}
