/*
 * Reads the account and password from the injected fields and posts them to the server. On a
 * successful reply it stores the account through BaseUserManager, sets RESULT_OK and finishes so
 * the caller can go on. The sign-in button is bound to the private signin method by its name
 * through the Views holder.
 */
package com.wellebex.scsnszxyy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.BaseUserManager;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

/**
 * Sign-in: the server checks the account and password; on success the account is kept and the
 * screen closes.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_signin)
public class SigninActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	/**
	 * Nothing to build here: the layout and the fields come from injection.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
	}

	private void signin(View view) {
		final String account = vs.signin_account.getText().toString().trim();
		// The account is trimmed but the password is not, so spaces in a password are kept.
		String password = vs.signin_password.getText().toString();
		// If either field is empty, the method stops before any request is made.
		if (account.isEmpty() || password.isEmpty()) {
			MessageUtils.showMessage(this, "请输入账号和密码");
			return;
		}
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "account", account);
		JsonUtils.put(json, "password", password);
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(this, 100, json), json, true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					// Only the account is stored; the password is not kept by this screen.
					BaseUserManager.setUserAccount(mThis, account);
					setResult(RESULT_OK);
					finish();
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}

	class Views {
		EditText signin_account, signin_password;
		@InjectBinder(listeners = OnClick.class, method = "signin")
		Button signin_button;
	}
}
