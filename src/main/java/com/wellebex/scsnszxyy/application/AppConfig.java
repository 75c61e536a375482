/*
 * Gathers static helpers over two stores. Version params are read as strings from the Ioc
 * configuration, while the app_config shared preferences keep the last report and fee patients as
 * small JSON strings. Readers return an empty string when nothing was saved, so callers must check
 * for it before parsing. The class also checks whether a package is installed and copies the
 * request cookies for a URL into the web view CookieManager.
 */
package com.wellebex.scsnszxyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
		// The context is not used; the value comes from the Ioc configuration.
		return Ioc.getIoc().getConfigValue("hospital_id");
	}

	public static int versionParamInteger(Context context, String name) {
		String value = Ioc.getIoc().getConfigValue(name);
		// A missing or empty value gives 0; otherwise the trimmed text is parsed, so " 2 " gives 2
		// and a non-number throws NumberFormatException.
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
		// apply writes to disk in the background, while a read right after already sees the new
		// value in memory.
		prefs(context).edit().putString("last_report", o.toString()).apply();
	}

	/** The last patient of the outpatient fee queries (freeType 1, 3) as JSON (name, card), "" when none. */
	public static String getLastFeePatient(Context context) {
		return prefs(context).getString("last_fee_patient", "");
	}

	public static void setLastFeePatient(Context context, String name, String card) {
		prefs(context).edit().putString("last_fee_patient", patient(name, card)).apply();
	}

	/** The last patient of the inpatient fee queries (freeType 2, 4) as JSON (name, card), "" when none. */
	public static String getLastFeeHospitalPatient(Context context) {
		return prefs(context).getString("last_fee_hospital_patient", "");
	}

	public static void setLastFeeHospitalPatient(Context context, String name, String card) {
		prefs(context).edit().putString("last_fee_hospital_patient", patient(name, card)).apply();
	}

	/**
	 * Shared by both fee setters, so the outpatient and inpatient entries hold the same two keys.
	 */
	private static String patient(String name, String card) {
		JSONObject o = new JSONObject();
		JsonUtils.put(o, "name", name);
		JsonUtils.put(o, "card", card);
		return o.toString();
	}

	/** Whether the app of the package is installed. */
	public static boolean checkBrowser(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The server chosen for the debug package as JSON (setHost, setPort, setHosId), "" when none. */
	public static String getHostAndPort(Context context) {
		return prefs(context).getString("host_and_port", "");
	}

	/** Hands the cookies the requests got for the url on to the web views. */
	public static void synCookies(Context context, String url) {
		URI uri = URI.create(url);
		// A URL without a host, such as a relative path, copies nothing.
		if (uri.getHost() == null) {
			return;
		}
		CookieManager cookies = CookieManager.getInstance();
		cookies.setAcceptCookie(true);
		// Each cookie that the shared request store holds for the URI is set on the web view
		// manager for the same URL.
		for (HttpCookie cookie : CloudUtils.COOKIES.getCookieStore().get(uri)) {
			cookies.setCookie(url, cookie.toString());
		}
	}
}
