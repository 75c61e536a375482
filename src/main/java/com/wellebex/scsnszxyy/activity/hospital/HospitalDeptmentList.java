/*
 * Fetches the hospital's department list and shows it in a grid, opening a detail screen for a
 * tapped department. renderContentView hides parts of the shared register layout it does not use,
 * sets the grid's click handler and then calls getDeptList. The request's success handler parses
 * the response into departments and installs a GridAdapter over them, while a failure shows the
 * response's "msg" text. A click reads the tapped DepartmentData from the adapter and passes its
 * summary under "remark" to HospitalDepmentDetail.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.adapter.GridAdapter;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.register)
public class HospitalDeptmentList extends HsBaseActivity {

	private TextView txtName;
	private TextView txtGrade;
	private TextView txtIntro;
	private ImageView imgHead;
	/**
	 * Replaced by each successful response; the grid adapter is built over this list.
	 */
	private List<DepartmentData> departments;
	private JSONObject hospitalJsonData;

	private void getDeptList() {
		try {

			JSONObject para = new JSONObject();
			// 904: department list request
			String reqUrl = UrlConfig.getRequestUrl(mThis,
					904, para);
			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpErr
						protected void onFailure(ResponseEntity ree) {
							JSONObject jo = ree.getResponse();
							String msg = JsonUtils.getStr(jo, "msg");
							MessageUtils.showMessage(HospitalDeptmentList.this,
									msg);
						}

						@InjectHttpOk
						protected void onSuccess(ResponseEntity re) {
							final JSONObject jo = re.getResponse();
							departments = DepartmentData.parseDepartmentListData(jo);
							
							// A new adapter replaces any earlier one on every successful response.
							mGridView.setAdapter(new GridAdapter(
									mGridView,departments) {
								@Override
								protected void getTypedViewValue(ViewGroup mainView,
										View item, int position, int columns) {
									TextView tabView = (TextView) item;
									DepartmentData data = (DepartmentData) getItem(position);
									// A null item leaves the cell's text empty rather than
									// failing.
									tabView.setText(data != null ? data
											.getSectName() : null);
									if(isEnabled(position)){
										if(position % 2 ==0){
										}else{
										}
									}
									// Every cell gets the same background whatever its position.
									tabView.setBackgroundResource(R.drawable.selector_module_bg_right);
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in renderContentView before getDeptList runs, so the success handler can use it.
	 */
	GridView mGridView;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		txtName = (TextView) findViewById(R.id.hospital_intro_name_text);
		txtGrade = (TextView) findViewById(R.id.hospital_intro_grade_text);
		txtIntro = (TextView) findViewById(R.id.hospital_intro_intro_text);
		imgHead = (ImageView) findViewById(R.id.hospital_intro_head_image);
		// The register layout is shared, so its hospital header and two other sections are hidden
		// here.
		findViewById(R.id.hospital_intro_head_layout).setVisibility(View.GONE);
		findViewById(R.id.hospitao_js).setVisibility(View.GONE);
		findViewById(R.id.hospitao_ks).setVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.cate_grid);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DepartmentData depData = (DepartmentData) parent
						.getItemAtPosition(position);
				JSONObject requestJo = new JSONObject();
				try {
					// HospitalDepmentDetail reads this "remark" key for its text.
					requestJo.put("remark", depData.getSectSummary());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(makeStyle(HospitalDepmentDetail.class,
						5, depData
								.getSectName(), "back", "返回", null,
						null), requestJo.toString());
			}
		});
		// Called last so the click handler is in place before any data arrives.
		getDeptList();
	}
}
