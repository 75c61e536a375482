/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics), a remote analytics service that is not
 * rebuilt here: an error report is logged and kept as the last one received.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static String lastError;

	public static void reportError(Context context, String error) {
		lastError = error;
		Log.e("MobclickAgent", error);
	}

	public static String getLastError() {
		return lastError;
	}
}
