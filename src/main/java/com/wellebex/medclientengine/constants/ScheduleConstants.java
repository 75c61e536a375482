/*
 * Schedule slot state codes and a mapping from each code to its display text.
 */
package com.wellebex.medclientengine.constants;

/** The states of a schedule slot and their texts. */
public class ScheduleConstants {
	public static final int STATE_STOP = 0, STATE_FREE = 1, STATE_FULL = 2;

	public static String getStateDesc(int state) {
		switch (state) {
		case STATE_FREE:
			return "可预约";
		case STATE_FULL:
			return "已约满";
		// STATE_STOP and any unknown code share this text.
		default:
			return "停诊";
		}
	}
}
