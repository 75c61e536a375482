/*
 * Every call fetches the preferences again. apply updates the in-memory copy at once and writes to
 * disk later, so a read in the same process sees the new account immediately.
 */
package com.wellebex.scsnszxyy.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account, kept in the "user" preferences ("" when nobody is signed in).
 */
public class BaseUserManager {

	protected static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static String getUserAccount(Context context) {
		return prefs(context).getString("account", "");
	}

	public static void setUserAccount(Context context, String account) {
		prefs(context).edit().putString("account", account).apply();
	}
}
