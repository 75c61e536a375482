/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng's social SDK, not served by
 * any registry): the screen WeChat calls back. There is no WeChat answer to hand on, so it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
