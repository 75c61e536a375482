/*
 * Displays the "sectSummary" text from the passed data and closes when the sectin button is
 * tapped.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.big_department_detail)
public class BigDepartmentDetailActivity extends HsBaseActivity {

	@InjectAll
	Views vs;
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);
		
		// Four leading spaces indent the summary text as a paragraph.
		vs.sectshow.setText("    "+JsonUtils.getStr(data, "sectSummary"));
		
	}
	
	
	/**
	 * Bound to sectin through InjectBinder on the Views field, so it runs only for that button.
	 */
	private void click(View v){
		if(v == vs.sectin){
			this.finish();
		}
	}
	
	class Views{
		private TextView sectshow;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button sectin;
		
	}

}
