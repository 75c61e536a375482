/*
 * Debounces clicks, passing through only those at least 500 ms after the last one that passed.
 */
package com.wellebex.medclientuikit.listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that lets through only clicks more than half a second after the last one. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	/**
	 * Set far in the past so the first click passes; halving MIN_VALUE keeps now - last from
	 * overflowing.
	 */
	private long last = Long.MIN_VALUE / 2;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - last >= 500) {
			last = now;
			onClickEffective(v);
		}
	}
}
