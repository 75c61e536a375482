package com.wellebex.scsnszxyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.net.HttpCookie;
import java.net.URI;

/**
 * The app's settings: the hospital and the version params (dep_mode, doctor_mode, patient_mode,
 * pay_enabled) from the configuration.
 */
public class AppConfig {

	public static String getHospitalID(Context context) {
		return Ioc.getIoc().getConfigValue("hospital_id");
	}

	public static int versionParamInteger(Context context, String name) {
		String value = Ioc.getIoc().getConfigValue(name);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	public static boolean isPayEnabled(Context context) {
		return versionParamInteger(context, "pay_enabled") == 1;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** The last report query's patient as JSON (name, card, ID, phone), "" when none. */
	public static String getLastReport(Context context) {
		return prefs(context).getString("last_report", "");
	}

	public static void setLastReport(Context context, String name, String card, String id, String phone) {
		JSONObject o = new JSONObject();
		JsonUtils.put(o, "name", name);
		JsonUtils.put(o, "card", card);
		JsonUtils.put(o, "ID", id);
		JsonUtils.put(o, "phone", phone);
		prefs(context).edit().putString("last_report", o.toString()).apply();
	}

	/** Hands the cookies the requests got for the url on to the web views. */
	public static void synCookies(Context context, String url) {
		URI uri = URI.create(url);
		if (uri.getHost() == null) {
			return;
		}
		CookieManager cookies = CookieManager.getInstance();
		cookies.setAcceptCookie(true);
		for (HttpCookie cookie : CloudUtils.COOKIES.getCookieStore().get(uri)) {
			cookies.setCookie(url, cookie.toString());
		}
	}
}
