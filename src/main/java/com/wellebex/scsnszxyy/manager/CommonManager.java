/*
 * Static helpers that unwrap a response object and start the sign-in and main screens with fixed
 * title-bar styles built by HsBaseActivity.makeStyle.
 */
package com.wellebex.scsnszxyy.manager;

import android.content.Context;
import android.content.Intent;

import com.wellebex.scsnszxyy.activity.main.MainActivity;
import com.wellebex.scsnszxyy.activity.user.SigninActivity;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

public class CommonManager {

	/** The object under "data" when there is one, else the object itself. */
	public static JSONObject parseToData(JSONObject o) {
		// A null input returns null. A "data" value that is not an object is ignored, and the
		// input itself is returned.
		JSONObject data = o == null ? null : o.optJSONObject("data");
		return data != null ? data : o;
	}

	public static void gotoSignin(Context context) {
		context.startActivity(HsBaseActivity.makeStyle(context, SigninActivity.class, 0, "登录", "back", "返回",
				null, null));
	}

	public static void gotoMain(Context context) {
		// CLEAR_TOP removes the screens above an existing main screen. NEW_TASK lets a
		// non-activity context start it.
		context.startActivity(HsBaseActivity.makeStyle(context, MainActivity.class, 0, "首页", null, null, null, null)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
