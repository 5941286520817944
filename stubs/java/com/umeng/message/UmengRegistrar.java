/*
 * Stand-in for the Umeng push SDK's UmengRegistrar (not served by any registry): asks the PushAgent stand-in.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static boolean isRegistered(Context context) {
		return PushAgent.getInstance(context).isRegistered();
	}
}
