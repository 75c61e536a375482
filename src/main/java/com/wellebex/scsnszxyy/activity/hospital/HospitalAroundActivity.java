/*
 * Shows a fixed list of four kinds of facilities near a location and opens a search screen for the
 * kind the user taps. renderContentView parses the incoming "data" string into jsonLocation, then
 * builds the AroundData rows and the adapter. A tap packs the facility name and jsonLocation into
 * one JSON object that becomes the next screen's data, with the name as its title.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 周边设施
 */
@InjectLayer(value = R.layout.activity_hospital_around, parent = R.id.layout_main)
public class HospitalAroundActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	
	/**
	 * Location from the previous screen; it stays null if "data" cannot be parsed.
	 */
	private JSONObject jsonLocation;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonParam) {
		try {
			String strData = JsonUtils.getStr(jsonParam, "data");
			jsonLocation = new JSONObject(strData);
		} catch(Exception e) {
			e.printStackTrace();
		}

        // The four entries are fixed in code, each pairing a name with its icon resource.
        ArrayList<AroundData> listData = new ArrayList<AroundData>();
        AroundData data1 = new AroundData();
        data1.name = "停车场";
        data1.image = R.drawable.hospital_around_1;
        listData.add(data1);
        AroundData data2 = new AroundData();
        data2.name = "酒店";
        data2.image = R.drawable.hospital_around_2;
        listData.add(data2);
        AroundData data3 = new AroundData();
        data3.name = "银行";
        data3.image = R.drawable.hospital_around_3;
        listData.add(data3);
        AroundData data4 = new AroundData();
        data4.name = "加油站";
        data4.image = R.drawable.hospital_around_4;
        listData.add(data4);
        vs.hospital_around_list_view.setAdapter(new AroundAdapter(mThis, listData));
        vs.hospital_around_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ToolUtils.isFastDoubleClick reports as a double click are ignored, so
                // one tap opens one screen.
                if(!ToolUtils.isFastDoubleClick()) {
                    AroundAdapter adapter = (AroundAdapter)parent.getAdapter();
                    AroundData arData = (AroundData)adapter.getItem(position);
                    try {
                        JSONObject jsonSearch = new JSONObject();
                        jsonSearch.put("name", arData.name);
                        jsonSearch.put("location", jsonLocation);
                        
                        String name = "";
                        // Names over 8 characters are cut to 8 plus "...", so a 10-character name
                        // shows as 11 characters; the four names here are at most 3 characters and
                        // pass through unchanged.
                        if(arData.name.length()>8) {    //如果名称>8个字符，显示剪短
                        	name = arData.name.substring(0, 8) + "...";
                        } else {
                        	name = "" + arData.name;
                        }
						HospitalAroundActivity.this.openActivity(makeStyle(HospitalAroundListActivity.class, mModuleType, name, "back", "返回", null, null), jsonSearch.toString());
					} catch(Exception e) {
						e.printStackTrace();
					}
                }
            }
        });
    }
	
	//周边设施列表适配器
    private class AroundAdapter extends CustomListAdapter<AroundData> {
    
		public AroundAdapter(Context context, List<AroundData> data) {
			super(context, data);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; text and icon are reset on every call, so no old values
			// stay.
			if(convertView==null) {
				convertView = this.mInflater.inflate(R.layout.item_around, null);
	        }
			TextView txtName = (TextView)convertView.findViewById(R.id.item_around_name_text);
			ImageView imgType = (ImageView)convertView.findViewById(R.id.item_around_type_image);
			AroundData arData = (AroundData)getItem(position);
			txtName.setText(""+arData.name);
			imgType.setImageResource(arData.image);
			
			return convertView;
		}

    }
	
	class Views {
		private ListView hospital_around_list_view;
	}

}
