/*
 * Sends error and info messages to Android's Log only when BuildConfig.DEBUG is true, so release
 * builds print nothing.
 */
package net.torrilor.magazine.utils;

import android.util.Log;

import net.torrilor.magazine.BuildConfig;

/**
 * 调试日志，只在DEBUG时输出
 */
public class CsdnLog {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
