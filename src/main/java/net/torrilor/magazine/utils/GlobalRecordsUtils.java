/*
 * Works out the validity period of a user's package records and formats it for display. Records
 * carry take_time and expired_time as strings of Unix seconds. getTimeStartEnd detects whether the
 * array runs by ascending or descending take_time and reverses it into ascending order when
 * needed. getExpiredTimeStart then finds the record active now and widens its period across
 * touching neighbours. The String2Format methods render a start and end pair as yyyy-MM-dd dates
 * in GMT+8.
 */
package net.torrilor.magazine.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import net.torrilor.magazine.datamodel.GlobalRecordsModel;

import org.apache.commons.lang3.StringUtils;

public class GlobalRecordsUtils {
	
	private static GlobalRecordsUtils mGlobalRecordsUtils = null;
	
	public static GlobalRecordsUtils getInstance() {
		if(mGlobalRecordsUtils == null) {
			mGlobalRecordsUtils = new GlobalRecordsUtils();
		}
		return mGlobalRecordsUtils;
	}
	
	public String String2Format2(String date1, String date2) {
		String result = "";
		if (!StringUtils.isEmpty(date1) && !StringUtils.isEmpty(date2)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// Seconds times 1000 gives the milliseconds SimpleDateFormat expects; "0" formats as
			// 1970-01-01. Non-numeric input throws NumberFormatException, while an empty argument
			// returns "".
			long unixLong1 = Long.parseLong(date1) * 1000;
			long unixLong2 = Long.parseLong(date2) * 1000;

			String dateStr1 = simpleDateFormat.format(unixLong1);
			String dateStr2 = simpleDateFormat.format(unixLong2);
			result = "套餐有效期: " + dateStr1 + " 至 " + dateStr2;
		}

		return result;
	}
	
	public String String2Format(GlobalRecordsModel.Result[] arrresult) {
		String[] re = getExpiredTimeStart(arrresult);
		// Both entries stay empty when no record covers the current time.
		if (StringUtils.isEmpty(re[0]) || StringUtils.isEmpty(re[1])) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long unixLong1 = Long.parseLong(re[0]) * 1000;
		long unixLong2 = Long.parseLong(re[1]) * 1000;

		String dateStr1 = simpleDateFormat.format(unixLong1);
		String dateStr2 = simpleDateFormat.format(unixLong2);
		String result = "套餐有效期: " + dateStr1 + " 至 " + dateStr2;
		return result;
	}
	
	/**
	 * Scans from the last record back and stops at the first whose take_time to expired_time
	 * range, ends inclusive, contains now in seconds. Returns the flag, the index, and "asc" only
	 * when the match is the last record; with no match or an empty array it stays false, -1, desc.
	 */
	public static String[] isSubscibe(GlobalRecordsModel.Result[] result) {
		Long curTime = System.currentTimeMillis() / 1000;
		String[] isSubscibeOrNot = new String[] { "false", "-1", "desc" };
		int len = result.length;
		for (int i = len - 1; i >= 0; i--) {
			Long take_time = Long.valueOf(result[i].take_time);
			Long expired_time = Long.valueOf(result[i].expired_time);
			if (take_time <= curTime && curTime <= expired_time) {
				isSubscibeOrNot[0] = "true";
				isSubscibeOrNot[1] = Integer.toString(i);
				if (i == len - 1) {
					isSubscibeOrNot[2] = "asc";
				}
				break;
			}
		}
		return isSubscibeOrNot;
	}

	/**
	 * Judges order from the last two take_time values only, last >= second-to-last meaning "asc";
	 * zero or one element, or a parse failure, gives "desc".
	 */
	public static String getAscOrDescForResultArr(
			GlobalRecordsModel.Result[] result) {
		String mAscOrDesc = "desc";
		try {
			int len = result.length;
			if (len > 1) {
				// 最后一个元素
				Long take_timeBig = Long.valueOf(result[len - 1].take_time);
				Long take_timeSmall = Long.valueOf(result[len - 2].take_time);
				if (take_timeBig >= take_timeSmall) {
					mAscOrDesc = "asc";
				} else {
					mAscOrDesc = "desc";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mAscOrDesc;
	}

	/**
	 * Expects ascending take_time. Example: [100,200], [150,300], [400,500] at time 160 match
	 * index 1; going back, 150 <= 200 moves the start to 100; going forward, 300 < 400 stops,
	 * giving ["100", "300"].
	 */
	public String[] getExpiredTimeStart(GlobalRecordsModel.Result[] result) {
		String[] dateStartEnd = { "", "" };
		String[] arrSubscibe = isSubscibe(result);
		if (arrSubscibe[0].equals("true")) {
			int subscibeIndex = Integer.valueOf(arrSubscibe[1]);
			Long take_time = Long.valueOf(result[subscibeIndex].take_time);
			Long expired_time = Long
					.valueOf(result[subscibeIndex].expired_time);
			// 判断当前Item是否在取得日期上
			for (int i = subscibeIndex; i >= 0; i--) {
				int lastIndex = i - 1;
				if (lastIndex >= 0) {
					// 当前Item取得日期
					Long take_time_tmp = Long.valueOf(result[i].take_time);
					// 上一个Item到期日期
					Long last_expired_time_tmp = Long
							.valueOf(result[lastIndex].expired_time);
					if (take_time_tmp <= last_expired_time_tmp) {
						take_time = Long.valueOf(result[lastIndex].take_time);
					} else {
						break; // 与前一条不相连：更早的记录不属于当前的有效期
					}
				}
			}
			// 判断当前Item是否在截止日期上
			int len = result.length;
			for (int i = subscibeIndex; i < len; i++) {
				int nextIndex = i + 1;
				if (nextIndex < len) {
					// 当前Item到期日期
					Long expired_time_tmp = Long
							.valueOf(result[i].expired_time);
					// 下一个Item取得日期
					Long next_take_time_tmp = Long
							.valueOf(result[nextIndex].take_time);
					if (expired_time_tmp >= next_take_time_tmp) {
						expired_time = Long
								.valueOf(result[nextIndex].expired_time);
					} else {
						break; // 与下一条不相连
					}
				}
			}

			dateStartEnd[0] = Long.toString(take_time);
			dateStartEnd[1] = Long.toString(expired_time);
			return dateStartEnd;
		} else {
			return dateStartEnd;
		}
	}
	
	/**
	 * Keeps, in order, the records DataConverterUtils.isPackageTime accepts; null when the model
	 * has no result array or anything throws, an empty array when none pass.
	 */
	public static GlobalRecordsModel.Result[] filterGlobalRecordsPackageArray(
			GlobalRecordsModel mGlobalRecordsModel) {
		try {
			if (mGlobalRecordsModel.result != null) {
				int len = mGlobalRecordsModel.result.length;
				ArrayList<GlobalRecordsModel.Result> mResultList = new ArrayList<GlobalRecordsModel.Result>();
				for (int i = 0; i < len; i++) {
					String take_time = mGlobalRecordsModel.result[i].take_time;
					String expired_time = mGlobalRecordsModel.result[i].expired_time;
					boolean isPackageTimeFlag = DataConverterUtils.isPackageTime(take_time, expired_time);
					if (isPackageTimeFlag) {
						mResultList.add(mGlobalRecordsModel.result[i]);
					}
				}
				int size = mResultList.size();
				GlobalRecordsModel.Result[] results = new GlobalRecordsModel.Result[size];
				for (int j = 0; j < size; j++) {
					results[j] = mResultList.get(j);
				}
				return results;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when the input is null or any step throws, so callers must check before reading
	 * the pair.
	 */
	public static String[] getTimeStartEnd(GlobalRecordsModel.Result[] filterPackageArray) {
		String[] expiredTimeStart = null;
		try {
			int len = filterPackageArray.length;
			GlobalRecordsModel.Result[] results = new GlobalRecordsModel.Result[len];
			String mAscOrDesc = GlobalRecordsUtils.getAscOrDescForResultArr(filterPackageArray);
			GlobalRecordsModel.Result[] mResult = GlobalRecordsUtils.getAscResult(mAscOrDesc, filterPackageArray, len);
			expiredTimeStart = GlobalRecordsUtils.getInstance().getExpiredTimeStart(mResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return expiredTimeStart;
	}
	
	/**
	 * For "asc" or an unknown value the input array itself is returned; "desc" with more than one
	 * element builds a reversed copy, which needs len to equal the array length. A null order
	 * string makes the switch throw, caught as null.
	 */
	public static GlobalRecordsModel.Result[] getAscResult(String mAscOrDesc, GlobalRecordsModel.Result[] filterPackageArray, int len) {
		try {
			GlobalRecordsModel.Result[] results = new GlobalRecordsModel.Result[len];
			switch (mAscOrDesc) {
			case "asc":
				// take_time从小到大排序
				results = filterPackageArray;
				break;
			case "desc":
				if (len > 1) {
					// take_time从大到小排序
					for (int i = 0; i < len; i++) {
						results[i] = filterPackageArray[len - i - 1];
					}
				} else {
					results = filterPackageArray;
				}
				break;
			default:
				results = filterPackageArray;
				break;
			}
			return results;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
}
