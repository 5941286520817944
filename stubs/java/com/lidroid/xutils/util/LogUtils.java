/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils.util;

import android.util.Log;

/** 日志 */
public class LogUtils {
	private static final String TAG = "xUtils";

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
