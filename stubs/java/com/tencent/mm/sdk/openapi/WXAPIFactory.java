/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry); a billing stand-in that answers unpaid.
 * The WeChat app counts as not installed, unless a test's own call to setWXAppInstalled(true) says so;
 * even then sendReq only hands the request over: no payment result ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static boolean wxAppInstalled = false;

	/** Only tests call this. */
	public static void setWXAppInstalled(boolean installed) {
		wxAppInstalled = installed;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				// This stub returns a flag set by tests, whereas the WeChat SDK checks the device.
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return wxAppInstalled;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return wxAppInstalled;
			}
		};
	}
}
