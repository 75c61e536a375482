/*
 * Lists doctors parsed from the passed data and shows a placeholder image instead when the list is
 * empty. Tapping a doctor sends a request built from that doctor's JSON. A successful response
 * gets the doctor's depId added and is opened in DoctorBriefActivity, with the doctor's name plus
 * "医生" as the title. Failures are shown as messages and the list stays as it is.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.adapter.DoctorListAdapter;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.expertlistshow_layout)
public class MyDoctorListActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	private List<DoctorData> dataList;

	@SuppressWarnings("unchecked")
	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {

		JSONObject data = CommonManager.parseToData(json);

		dataList = DoctorData.parseDoctorListData(data);
		// The placeholder swap happens only for an empty list. A null list keeps the list view
		// visible and is still given to the adapter.
		if (dataList != null) {
			if (dataList.size() == 0) {
				vs.mLeft.setVisibility(View.GONE);
				vs.doc_img_no_data.setVisibility(View.VISIBLE);
			}
		}

		@SuppressWarnings("rawtypes")
		DoctorListAdapter adapter = new DoctorListAdapter(dataList);
		vs.mLeft.setAdapter(adapter);

		vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item comes from the adapter, so it is the DoctorData at that row. It
				// is final so the response handler can read its name and depId.
				final DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
				String reqUrl;
				try {
					// The doctor's own JSON supplies the URL parameters. Any exception from
					// building it or sending is printed and the tap does nothing more.
					reqUrl = UrlConfig.getRequestUrl(mThis, 773, doc.toJson());
					CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								// The department id is taken from the tapped doctor and added to
								// the response, so DoctorBriefActivity receives it alongside the
								// fetched details.
								JsonUtils.put(json, "depId", doc.getDepId());
								openActivity(makeStyle(DoctorBriefActivity.class, mModuleType, doc.getName() + "医生", "back", "返回", null, null),
										json.toString());

							} else {
								MessageUtils.showMessage(mThis, entity.getMessage());
							}
						}

						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	class Views {
		ListView mLeft;
		ImageView doc_img_no_data;
		
	}

}
