/*
 * Reports total and free space for external storage, the data partition or any given path as two
 * lines of text, and picks a download folder by whether external storage is mounted. One instance
 * is shared. getInstance must run before any size query, because it stores the application context
 * that the size formatting reads.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class MemoryUtils {

	private static MemoryUtils mMemoryUtils = null;
	private static Context mContext = null;

	public static MemoryUtils getInstance(Activity activity) {
		if (mMemoryUtils == null) {
			mMemoryUtils = new MemoryUtils();
		}
		// Set again on every call, so the context from the latest caller is the one used.
		mContext = activity.getApplicationContext();
		return mMemoryUtils;
	}

	public String getSdcardMemory() {
		File sdcardFileDir = Environment.getExternalStorageDirectory();
		return getMemoryInfo(sdcardFileDir);
	}

	public String getDataMemory() {
		File dataFileDir = Environment.getDataDirectory();
		return getMemoryInfo(dataFileDir);
	}

	public String getSomePathSize(String path) {
		File dir = new File(path);
		return getMemoryInfo(dir);
	}

	private String getMemoryInfo(File file) {
		StatFs statFs = new StatFs(file.getPath());

		long blockSize = statFs.getBlockSize();

		long totalBlocks = statFs.getBlockCount();

		long availableBlocks = statFs.getAvailableBlocks();

		// Size is block size times block count, e.g. 4096 × 1,000,000 blocks = 4,096,000,000
		// bytes, then formatted for display.
		String totalMemory = Formatter.formatFileSize(mContext, blockSize
				* totalBlocks);
		String availableMemory = Formatter.formatFileSize(mContext, blockSize
				* availableBlocks);
		return "总空间: " + totalMemory + "\n" + "可用空间: " + availableMemory;
	}

	public String getDownloadPath() {
		String sdpath = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			sdpath = DataListUtils.getDownloadMagazine();
		} else {
			sdpath = DataListUtils.getDownloadMagazine_datapath();
		}
		return sdpath;
	}
}
