/*
 * Fetches one article and shows its title and content. renderContentView passes the received data,
 * which carries news_id, straight to UrlConfig as the parameters of request 910. The success
 * handler then fills the two injected text views from the response's data object.
 */
package com.wellebex.scsnszxyy.activity.media;

import android.os.Bundle;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

/**
 * One article, asked from the server by the "news_id" of the data.
 */
@InjectLayer(value = R.layout.media_article_detail, parent = R.id.layout_main)
public class MediaArticleDetail extends HsBaseActivity {
	@InjectView
	TextView article_title;
	@InjectView
	TextView article_content;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		// The data object is used unchanged as the query parameters, so any other key the caller
		// puts in it is sent too.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 910, extendData), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					JSONObject article = JsonUtils.getJson(r.getResponse(), "data");
					article_title.setText(JsonUtils.getStr(article, "title"));
					article_content.setText(JsonUtils.getStr(article, "content"));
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
}
