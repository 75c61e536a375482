/*
 * Entry screen for fee queries with four tappable rows, each opening FeeValiCardActivity with a
 * payload whose freeType tells the next screens which card field to use and which results page to
 * load. Rows 1 and 2 are prepaid-amount queries, rows 3 and 4 outpatient and inpatient fees; all
 * content comes from the injected layout, so renderContentView has nothing to do.
 */
package com.wellebex.scsnszxyy.activity.feequery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * @ClassName: FeeEnterActivity
 * @Description: 费用查询入口页面
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_feeenter)
public class FeeEnterActivity extends HsBaseActivity {
    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle saveInstanceState, JSONObject extendData) {

    }
    
	/**
	 * Each tap builds a new payload such as {"freeType": 3}; the view is matched by identity
	 * against the four bound rows, and any other view does nothing.
	 */
	public void click( View v ) {
		JSONObject json = new JSONObject( );
		//预交金
		if ( v == vs.free_yj_door_rela ) {
			JsonUtils.put(json, "freeType", 1);
			// All four rows pass the same module value 18 and back button, differing only in title
			// and freeType.
			openActivity( makeStyle( FeeValiCardActivity.class, 18, "门诊预交金额查询", "back", "返回",null, null), json.toString() );
		}
		if( v == vs.free_yj_in_hospital_rela 	){
			JsonUtils.put(json, "freeType", 2);
			openActivity( makeStyle( FeeValiCardActivity.class, 18, "住院预交金余额查询", "back", "返回",null, null), json.toString() );
		}
		if( v == vs.free_door_rela 	){
			JsonUtils.put(json, "freeType", 3);
			openActivity( makeStyle( FeeValiCardActivity.class, 18, "门诊费用", "back", "返回",null, null), json.toString() );
		}
		if( v == vs.free_in_hospital_rela 	){
			JsonUtils.put(json, "freeType", 4);
			openActivity( makeStyle( FeeValiCardActivity.class, 18, "住院费用", "back", "返回",null, null), json.toString() );
		}
	}
	class Views {
		//预交金
		@InjectBinder( listeners = { OnClick.class }, method = "click" )
		private RelativeLayout free_yj_door_rela;
		@InjectBinder( listeners = { OnClick.class }, method = "click" )
		private RelativeLayout free_yj_in_hospital_rela;
		//费用查询
		@InjectBinder( listeners = { OnClick.class }, method = "click" )
		private RelativeLayout free_door_rela;
		@InjectBinder( listeners = { OnClick.class }, method = "click" )
		private RelativeLayout free_in_hospital_rela;
	}

}
