/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay's SDK, not served by any registry). No payment
 * is made: pay answers as Alipay does when the user cancels (resultStatus 6001), unless a test has
 * asked for one other answer with answerNext.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String next;
	private static String lastOrder;
	private static int calls;

	public PayTask(Activity activity) {
	}

	/** The resultStatus of the next pay call only (e.g. "9000" paid, "4000" failed). */
	public static synchronized void answerNext(String resultStatus) {
		next = resultStatus;
	}

	/** The order string of the last pay call, and how many calls there were. */
	public static synchronized String getLastOrder() {
		return lastOrder;
	}

	public static synchronized int getCalls() {
		return calls;
	}

	/**
	 * Returns at once and shows no payment screen, unlike Alipay's pay, which blocks its thread
	 * until the user leaves checkout.
	 */
	public String pay(String orderInfo) {
		String status;
		synchronized (PayTask.class) {
			lastOrder = orderInfo;
			calls++;
			status = next == null ? "6001" : next;
			next = null;
		}
		return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
