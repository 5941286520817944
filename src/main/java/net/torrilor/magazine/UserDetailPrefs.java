/*
 * Stores the reader's text font size in a private preferences file; initialize must run with the
 * Application before either accessor, since the static field stays null until then.
 */
package net.torrilor.magazine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置SharePreferences类：阅读字体大小 small、middle、large
 */
public class UserDetailPrefs {

	private static SharedPreferences preferencesUserDetail = null;

	public static void initialize(Application application) {
		preferencesUserDetail = application.getSharedPreferences("preferencesUserDetail", Context.MODE_PRIVATE);
	}

	public static String getTextFontSizeSet() {
		// Returns "middle" while no size has been saved.
		return preferencesUserDetail.getString("textFontSize", "middle");
	}

	public static void setTextFontSize(String textFontSize) {
		preferencesUserDetail.edit().putString("textFontSize", textFontSize).commit();
	}
}
