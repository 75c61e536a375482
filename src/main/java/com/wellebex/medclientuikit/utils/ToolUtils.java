/*
 * A process-wide double-click check shared by every caller.
 */
package com.wellebex.medclientuikit.utils;

/**
 * Small helpers of the UI kit.
 */
public class ToolUtils {
	private static long lastClickTime;

	/** True when the previous click was less than half a second ago: a repeat to ignore. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		// Every call resets the time, so taps 400 ms apart keep reading as fast.
		lastClickTime = now;
		return fast;
	}
}
