/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat's SDK, not served by any registry).
 * There is no WeChat here: the API keeps the app id registered last and the request sent last, and
 * no payment is ever made (WeChat never answers paid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static String registeredAppId;
	private static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static BaseReq getLastReq() {
		return lastReq;
	}
}
