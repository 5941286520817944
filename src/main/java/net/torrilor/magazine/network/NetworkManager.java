/*
 * Stores the application context, so the static field holds no activity.
 */
package net.torrilor.magazine.network;

import android.content.Context;

/**
 * 网络管理：保存应用的Context
 */
public class NetworkManager {

	private static Context mContext = null;

	public static void initialize(Context context) {
		mContext = context.getApplicationContext();
	}
}
