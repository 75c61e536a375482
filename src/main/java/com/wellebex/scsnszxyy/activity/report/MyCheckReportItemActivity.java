/*
 * Shows one report page in a WebView. It reads "url" from the JSON passed in, copies cookies for
 * that URL, turns on JavaScript and loads the page. A cancelable progress dialog stays up until a
 * page finishes loading.
 */
package com.wellebex.scsnszxyy.activity.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 检查报告单
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class MyCheckReportItemActivity extends HsBaseActivity{
	private ProgressDialog progressBar;
	@InjectView
	private WebView report_webview;
	String c;
	private String url;
	String ncurl;
	String reportType;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {

		data = CommonManager.parseToData(data);
		c = JsonUtils.getStr(data, "c");
		url = JsonUtils.getStr(data, "url");
		reportType =JsonUtils.getStr(data, "reportType");
		// A missing or empty url leaves the WebView blank and shows no progress dialog.
		if (url == null||"".equals(url)) {

		} else {
			// 同步cookies
			AppConfig.synCookies(this, url);
			report_webview.getSettings().setJavaScriptEnabled(true);
			report_webview.loadUrl(url);
			// The dialog is created before the client is installed, so onPageFinished never finds
			// progressBar null.
			progressBar = ProgressDialog.show(this,"", "请稍候...");
			progressBar.setCancelable(true);
			report_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the link here and returning true keeps followed links inside this
					// WebView instead of passing them to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The check is needed because onPageFinished can run again for later pages
					// after the dialog is already gone.
					if (progressBar.isShowing()) {
						progressBar.dismiss();
					}
				}
			});
		}
	}
}
