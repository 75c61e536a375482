/*
 * Shows a department's description: the launch JSON goes through CommonManager.parseToData, and
 * its "remark" string, which HospitalDeptmentList fills with the department summary, is put into
 * the dep_detail text view.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(R.layout.hospitaldepmentdetail_layout)
public class HospitalDepmentDetail extends HsBaseActivity {

	JSONObject depdata;
	private TextView depDetail;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		depdata = CommonManager.parseToData(json);
		depDetail = (TextView) findViewById(R.id.dep_detail);
		depDetail.setText(JsonUtils.getStr(depdata, "remark"));
	}

}
