package net.torrilor.magazine.utils;

/**
 * 数据库名
 */
public class ContentDB {

	// 下载记录数据库
	public static final String DNNAME = "magazine_download.db";
}
