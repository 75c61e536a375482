/*
 * Converts dimensions to pixels using the system display metrics, which are read once when the
 * class loads.
 */
package com.medutilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The screen's metrics and conversions of dimension units to pixels.
 */
public class PixValue {
	public static final DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
	public static final Unit dip = new Unit(TypedValue.COMPLEX_UNIT_DIP);

	public static class Unit {
		private final int unit;

		Unit(int unit) {
			this.unit = unit;
		}

		public float valueOf(float value) {
			// For dip this is the value times the density: 10 dip at density 1.5 is 15 px.
			return TypedValue.applyDimension(unit, value, m);
		}
	}
}
