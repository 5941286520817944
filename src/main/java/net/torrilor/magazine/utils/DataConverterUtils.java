/*
 * Converts second-based timestamps and formats dates for display.
 */
package net.torrilor.magazine.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public class DataConverterUtils {

	/**
	 * 是否为有效的套餐时间段（秒）：取得时间早于到期时间
	 */
	public static boolean isPackageTime(String take_time, String expired_time) {
		try {
			return Long.parseLong(take_time) < Long.parseLong(expired_time);
		} catch (NumberFormatException e) {
			// Null or non-numeric input such as 12a counts as invalid instead of throwing.
			return false;
		}
	}

	/**
	 * 秒时间戳转Date
	 */
	public static Date TimestampToDate(long timestamp) {
		// Seconds times 1000 gives the milliseconds that Date expects, e.g. 90 becomes 90000.
		return new Date(timestamp * 1000);
	}

	public static String displayTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
