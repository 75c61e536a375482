/*
 * Thin wrapper that sets a DatePicker's date and reads it back as text.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

/** The wheels of the timepicker layout (a date picker in spinner mode): year, month, day. */
public class WheelMain {
	public int screenheight;
	private final DatePicker picker;

	public WheelMain(View timepickerview) {
		// The view must be a DatePicker, or this cast throws.
		picker = (DatePicker) timepickerview;
	}

	/** month is zero-based, as Calendar gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		picker.init(year, month, day, null);
	}

	/** The chosen date as yyyy-MM-dd. */
	public String getTime() {
		// getMonth is zero-based, hence the + 1; Locale.US keeps the digits ASCII, and month 0
		// prints as 01.
		return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
	}
}
