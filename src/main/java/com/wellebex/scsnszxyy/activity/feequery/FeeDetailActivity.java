/*
 * Builds a fee or patient page URL from the query fields passed in by FeeValiCardActivity and
 * shows it in a WebView with JavaScript enabled. Server IP, port and hospital ID come from
 * configuration, unless AppConfig.checkBrowser reports the "com.wellebex.hundsundebug" package, in
 * which case a saved host setting or the debug server values replace them. A cancelable progress
 * dialog stays up until a page finishes loading, and links followed in the page load in the same
 * WebView.
 */
package com.wellebex.scsnszxyy.activity.feequery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent=R.id.layout_main, value=R.layout.activity_feedetail)
public class FeeDetailActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	private ProgressDialog progress;
	@Override
	public void renderContentView(Bundle saveInstanceState,JSONObject extendData) {
		
		JSONObject vo = CommonManager.parseToData(extendData);
		// freeType is 1 to 4 as set on the entry screen, and it selects the URL form below.
		int freeType = JsonUtils.getInt(vo, "freeType");
		
		String url = "";
		String hid   = Ioc.getIoc().getConfigValue("hospital_id");
		String ip    = Ioc.getIoc().getConfigValue("server_ip");
		String port  = Ioc.getIoc().getConfigValue("server_port");
		
		if(AppConfig.checkBrowser(mThis, "com.wellebex.hundsundebug")){
			String str = AppConfig.getHostAndPort(mThis);
			try {
				// A non-empty string is read as JSON with setHost, setPort and setHosId; an empty
				// one switches to the debug IP and port while keeping the normal hospital ID. If
				// the JSON fails to parse, the normal values stay.
				if(!str.isEmpty()){
					JSONObject jsonHost = new JSONObject(str);
					ip = JsonUtils.getStr(jsonHost, "setHost");
					port = JsonUtils.getStr(jsonHost, "setPort");
					hid = JsonUtils.getStr(jsonHost, "setHosId");
				}else{
					hid = Ioc.getIoc().getConfigValue("hospital_id");
					ip = Ioc.getIoc().getConfigValue("server_ip_debug");
					port = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		String host = CloudUtils.getServerHost( ip, port );
		// The trailing slash separates host and port from the API path that UrlConfig.getApiUrl
		// supplies.
		host = host + "/";
		// Types 1 and 2 load the patient page, by ic with t=0 or by c with t=1. Type 3 loads the fees
		// page by ic and name, and type 4 by c without a name. Any other value leaves url empty.
		if(freeType == 1){
			url = host + UrlConfig.getApiUrl(this, "patient") + "/hospitals/"+hid+"/patient/content.html?c="+JsonUtils.getStr(vo, "ic")+"&n="+JsonUtils.getStr(vo, "n")+"&t=0";
		}else if(freeType == 2){
			url = host + UrlConfig.getApiUrl(this, "patient") + "/hospitals/"+hid+"/patient/content.html?c="+JsonUtils.getStr(vo, "c")+"&n="+JsonUtils.getStr(vo, "n")+"&t=1";
		}else if(freeType == 3){
			// st and et arrive as the yyyy-MM-dd texts from the date fields of
			// FeeValiCardActivity.
			url = host + UrlConfig.getApiUrl(this, "fees") + "/hospitals/"+hid+"/patient/fees/content.html?ic="+JsonUtils.getStr(vo, "ic")+"&st="+JsonUtils.getStr(vo, "st")+"&et="+JsonUtils.getStr(vo, "et")+"&n="+JsonUtils.getStr(vo, "n")+"&t=0";
		}else if(freeType == 4){
			url = host + UrlConfig.getApiUrl(this, "fees") + "/hospitals/"+hid+"/patient/fees/content.html?c="+JsonUtils.getStr(vo, "c")+"&st="+JsonUtils.getStr(vo, "st")+"&et="+JsonUtils.getStr(vo, "et")+"&t=1";
		}
		
		AppConfig.synCookies(this, url);
		vs.fee_webview.getSettings().setJavaScriptEnabled(true);
		vs.fee_webview.loadUrl(url);
		progress = ProgressDialog.show(this, "", "Loading...");
		progress.setCancelable(true);
		vs.fee_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished runs again for later pages, and the user may already have
				// cancelled the dialog, so dismiss is guarded by isShowing.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}

	class Views {
		private WebView fee_webview;
	}
}
