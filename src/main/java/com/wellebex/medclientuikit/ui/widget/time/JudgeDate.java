/*
 * Validates a text against a SimpleDateFormat pattern.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Whether a text is a date in a pattern. */
public class JudgeDate {
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// Formatting the parsed date back must give the same text, which rejects trailing
			// characters and missing zero padding that parse alone accepts.
			return format.format(format.parse(text)).equals(text);
		} catch (ParseException e) {
			return false;
		}
	}
}
