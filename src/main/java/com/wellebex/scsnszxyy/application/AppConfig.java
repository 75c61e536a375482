package com.wellebex.scsnszxyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;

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
}
