/*
 * Reports payment as possible only when the SDK api says the app is both installed and supports
 * its API.
 */
package net.torrilor.magazine.pay;

import net.torrilor.magazine.MagazineApplication;

/**
 * 微信支付工具
 */
public class WinxinPayUtils {

	/**
	 * 是否安装了微信并且支持支付
	 */
	public static boolean isWXAppInstalledAndSupported() {
		return MagazineApplication.api.isWXAppInstalled() && MagazineApplication.api.isWXAppSupportAPI();
	}
}
