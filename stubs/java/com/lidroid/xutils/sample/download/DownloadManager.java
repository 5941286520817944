/* Stand-in for the xUtils 2 sample download package (com.lidroid.xutils.sample.download) as this app extended it,
 * which no registry serves: written for this app from its callers, not xUtils' code. */
package com.lidroid.xutils.sample.download;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.utils.ContentDB;
import net.torrilor.magazine.utils.DataListUtils;

/** 下载管理：记录列表存在 ContentDB.DNNAME 数据库里，重启后读回（读回的记录没有 handler） */
public class DownloadManager {
	private List<DownloadInfo> downloadInfoList;
	private DbUtils db;

	DownloadManager(Context appContext) {
		db = DbUtils.create(appContext, ContentDB.DNNAME);
		try {
			downloadInfoList = db.findAll(DownloadInfo.class);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	/** 按标题找记录，没有则 null */
	public DownloadInfo getDownloadInfo(String fileName) {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.fileName != null && downloadInfo.fileName.equals(fileName)) {
				return downloadInfo;
			}
		}
		return null;
	}

	/** 开始下载，并把这期加入书架（preferencesProgressFlag 里记下 issueId，书架列表加入 news） */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback, String issueId, PoductJournals news, Activity activity) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.downloadUrl = url;
		downloadInfo.fileName = fileName;
		downloadInfo.fileSavePath = target;
		downloadInfo.autoResume = autoResume;
		downloadInfo.autoRename = autoRename;
		downloadInfoList.add(downloadInfo);
		start(downloadInfo, callback);

		DataListUtils.getEditorProgressFlag().putString(issueId, "0").commit();
		List<PoductJournals> shlf = DataListUtils.getMyshlfInfolistsNew(activity);
		for (PoductJournals journal : shlf) {
			if (issueId.equals(journal.itunesid)) {
				return;
			}
		}
		shlf.add(news);
		if (DataListUtils.gridViewBookShlfAdapterNew != null) {
			DataListUtils.gridViewBookShlfAdapterNew.notifyDataSetChanged();
		}
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		start(downloadInfo, callback);
	}

	private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		HttpHandler<File> handler = new HttpHandler<File>(downloadInfo.downloadUrl, downloadInfo.fileSavePath,
				downloadInfo.autoResume, new ManagerCallBack(downloadInfo, callback));
		downloadInfo.handler = handler;
		downloadInfo.state = handler.getState();
		db.saveOrUpdate(downloadInfo);
		handler.start();
	}

	/** 停下（暂停）：状态变为 CANCELLED */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		if (downloadInfo.handler != null) {
			downloadInfo.handler.cancel();
		}
		downloadInfo.state = HttpHandler.State.CANCELLED;
		db.saveOrUpdate(downloadInfo);
	}

	/** 停下并删掉记录（文件由调用方删） */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		if (downloadInfo.handler != null) {
			downloadInfo.handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		db.delete(downloadInfo);
	}

	public void backupDownloadInfoList() throws DbException {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.handler != null) {
				downloadInfo.state = downloadInfo.handler.getState();
			}
			db.saveOrUpdate(downloadInfo);
		}
	}

	/** 先更新并保存记录，再转给界面的回调（userTag 也存在界面的回调上） */
	public class ManagerCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public Object getUserTag() {
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		private void save() {
			if (downloadInfo.handler != null) {
				downloadInfo.state = downloadInfo.handler.getState();
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		@Override
		public void onStart() {
			save();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.fileLength = total;
			downloadInfo.progress = current;
			save();
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			save();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			save();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			save();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}
}
