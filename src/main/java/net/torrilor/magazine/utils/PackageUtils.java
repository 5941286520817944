/*
 * Checks for a folder whose name is appended directly to the magazine path, so that path must end
 * with a separator.
 */
package net.torrilor.magazine.utils;

import java.io.File;

/**
 * 杂志包工具
 */
public class PackageUtils {

	/**
	 * 杂志是否已解压（下载目录中存在该文件夹）
	 */
	public static boolean fileIsExists2(String folderName) {
		return new File(ImageUtils.getInstance().getMagazPath() + folderName).exists();
	}
}
