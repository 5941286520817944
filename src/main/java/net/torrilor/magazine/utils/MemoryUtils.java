package net.torrilor.magazine.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class MemoryUtils {

	private static MemoryUtils mMemoryUtils = null;
	private static Context mActivity = null;

	public static MemoryUtils getInstance(Activity activity) {
		if (mMemoryUtils == null) {
			mMemoryUtils = new MemoryUtils();
		}
		mActivity = activity.getApplicationContext();
		return mMemoryUtils;
	}

	public String getSdcardMemory() {
		File sdcardFileDir = Environment.getExternalStorageDirectory();
		String sdcardMemory = getMemoryInfo(sdcardFileDir);
		return sdcardMemory;
	}

	public String getDataMemory() {
		File dataFileDir = Environment.getDataDirectory();
		String dataMemory = getMemoryInfo(dataFileDir);
		return dataMemory;
	}

	public String getSomePathSize(String str) {
		File dataFileDir = new File(str);
		String dataMemory = getMemoryInfo(dataFileDir);
		return dataMemory;
	}

	private String getMemoryInfo(File file) {
		StatFs statFs = new StatFs(file.getPath());

		long blockSize = statFs.getBlockSize();

		long totalBlocks = statFs.getBlockCount();

		long availableBlocks = statFs.getAvailableBlocks();

		String totalMemory = Formatter.formatFileSize(mActivity, blockSize
				* totalBlocks);
		String availableMemory = Formatter.formatFileSize(mActivity, blockSize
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
