/* Stand-in for the xUtils 2 sample download package (com.lidroid.xutils.sample.download) as this app extended it,
 * which no registry serves: written for this app from its callers, not xUtils' code. */
package com.lidroid.xutils.sample.download;

import android.content.Context;

/** 提供下载管理器（DataListUtils 保存唯一的一个；每次调用都从数据库读出记录新建一个） */
public class DownloadService {

	public static DownloadManager getDownloadManager(Context appContext) {
		return new DownloadManager(appContext.getApplicationContext());
	}
}
