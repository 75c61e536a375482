/*
 * Reports the activity's screen height in pixels.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.app.Activity;

/** The size of the activity's screen. */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		// Read anew from the activity's resources on each call.
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
