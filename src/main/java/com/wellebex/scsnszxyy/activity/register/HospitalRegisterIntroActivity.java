/*
 * Shows registration notes with two buttons that are hidden until the passed data has flag "1".
 * Both buttons require the agreement checkbox to be checked. Each stores a registration time type
 * on the application (0 or 1) and fetches a department list. The request chosen depends on the
 * "dep_mode" version setting. A successful response is forwarded as JSON to RegdepartmentList
 * under the current module type.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_hospitalregisterintro)
public class HospitalRegisterIntroActivity extends HsBaseActivity {

	/**
	 * Set in renderContentView, and click() relies on it being set before any button is tapped.
	 */
	MedicalApplication myapp;

	class Views {

		CheckBox hospitalregister_checkbox;

		@InjectBinder(listeners = OnClick.class, method = "click")
		Button hospitalregister_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		Button btn_reg_today;
		
		LinearLayout hospitalregister_layout;
	}

	@InjectAll
	Views vs;

	private void requestRegister(final int module) {

		// Only dep_mode 1 or 2 picks a request id, and any other value leaves url as the empty
		// string, which is still sent.
		int depMode = AppConfig.versionParamInteger(this, "dep_mode");
		String url = "";
		if (depMode == 1) {
			url = UrlConfig.getRequestUrl(mThis, 770, new JSONObject());
		} else if (depMode == 2) {
			url = UrlConfig.getRequestUrl(mThis, 904, new JSONObject());
		}
		 
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				JSONObject json = entity.getResponse();
				if (entity.isSuccessResult()) {
					// Forwards the module type it was given, which is this activity's mModuleType,
					// so the department list inherits it.
					openActivity(makeStyle(RegdepartmentList.class, module,"预约挂号", "back", "返回", null, null),json.toString());
				} else {
					MessageUtils.showMessage(mThis, entity.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

		});

	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		JSONObject bigdata = CommonManager.parseToData(json);
		// Any flag other than "1", including a missing one, leaves the two buttons and the layout
		// as the layout file defines them.
		if(JsonUtils.getStr(bigdata, "flag").equals("1")){
			vs.btn_reg_today.setVisibility(View.VISIBLE);
			vs.hospitalregister_button.setVisibility(View.VISIBLE);
			vs.hospitalregister_layout.setVisibility(View.VISIBLE);
		}
		/** 获取应用实例 */
		myapp = (MedicalApplication) getApplication();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.hospitalregister_button:
			if (vs.hospitalregister_checkbox.isChecked()) {

				// Both buttons run the same request and differ only in the time type stored on the
				// application: 0 here and 1 for btn_reg_today.
				requestRegister(mModuleType);
				myapp.setRegTimeType(0);

			} else {
				MessageUtils.showMessage(mThis, "请您仔细阅读预约须知，并且同意以上内容！");
			}

			break;
		case R.id.btn_reg_today:
			// Unlike the other button, a refusal here is shown with a Toast rather than
			// MessageUtils.
			if (vs.hospitalregister_checkbox.isChecked()) {
				requestRegister(mModuleType);
				myapp.setRegTimeType(1);
				
			} else {
				//弹出一小段信息
				Toast.makeText(mThis, "请您仔细阅读预约须知，并且同意以上内容！", 1000).show();
			}
			break;
		default:
			break;
		}
	}
}
