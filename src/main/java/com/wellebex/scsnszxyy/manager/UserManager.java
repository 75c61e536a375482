/*
 * An empty or absent stored account counts as signed out; any other value counts as signed in.
 */
package com.wellebex.scsnszxyy.manager;

import android.content.Context;

import com.wellebex.scsnszxyy.base.BaseUserManager;

public class UserManager extends BaseUserManager {

	public static boolean isSignin(Context context) {
		return !getUserAccount(context).isEmpty();
	}
}
