/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry); a billing stand-in that answers unpaid.
 * pay() answers, in Alipay's result form, status 6001 (the user cancelled), unless a test's own call to
 * setPayResult gave another answer. It keeps the order string the app handed over (a test reads its out_trade_no).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String payResult = null;
	/** The order string of the last pay() call; only tests read it. */
	public static String lastOrderInfo = null;

	/** Only tests call this; null restores the unpaid answer. */
	public static void setPayResult(String result) {
		payResult = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		return payResult != null ? payResult : UNPAID;
	}
}
