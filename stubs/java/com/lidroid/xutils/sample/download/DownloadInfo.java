/* Stand-in for the xUtils 2 sample download package (com.lidroid.xutils.sample.download) as this app extended it,
 * which no registry serves: written for this app from its callers, not xUtils' code. */
package com.lidroid.xutils.sample.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/** 一条下载记录（fileName 为期刊标题），由 DbUtils 存进数据库；handler 不存 */
public class DownloadInfo {
	long id;
	transient HttpHandler<File> handler;
	HttpHandler.State state;
	String downloadUrl;
	String fileName;
	String fileSavePath;
	long progress;
	long fileLength;
	boolean autoResume;
	boolean autoRename;

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public long getProgress() {
		return progress;
	}

	public long getFileLength() {
		return fileLength;
	}
}
