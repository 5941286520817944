/*
 * Shared helper for magazine files, dialogs, broadcasts and checks. Much of it forwards to Utils,
 * ImageUtils, DataListUtils or GlobalRecordsUtils. Deleting runs as a chain: showDeleteDialog
 * confirms, then ConfirmDeletePartNew removes the issue's zip, folder, cache file, download record
 * and shelf flag. Next, filterMyBookshlfListNew rebuilds the shelf list from the store list and
 * the remaining flags, and a progress-0 broadcast makes listeners refresh. The single instance
 * owns one wait dialog that showDialog, setDialogContent and dismissDialog share.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.lidroid.xutils.sample.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.GlobalRecordsModel;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.CustomAccountView;

import org.apache.commons.lang3.StringUtils;

/**
 * 杂志通用工具类：文件、解压、删除、对话框、广播、套餐时间、设备信息等
 */
public class MagazineUtils {

	private static MagazineUtils mMagazineUtils = null;

	// 共用的等待对话框
	private ProgressDialog mProgressDialog = null;

	/**
	 * Created lazily on first call; the constructor is public too, and any other instance has its
	 * own wait dialog.
	 */
	public static MagazineUtils getInstance() {
		if (mMagazineUtils == null) {
			mMagazineUtils = new MagazineUtils();
		}
		return mMagazineUtils;
	}

	public MagazineUtils() {
	}

	/**
	 * 写应用私有文件
	 */
	public boolean writeFile(Context context, String fileName, String fileContent) {
		return Utils.writeFile(context, fileName, fileContent);
	}

	/**
	 * 读应用私有文件
	 */
	public String readFile(Context context, String fileName) {
		return Utils.readFile(context, fileName);
	}

	/**
	 * 应用私有文件是否存在
	 */
	public boolean fileIsExists(String fileName) {
		return Utils.fileIsExists(fileName);
	}

	public InputStream String2InputStream(String str) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(str.getBytes("UTF-8"));
	}

	/**
	 * 杂志包（zip或解压后的文件夹）是否已下载
	 */
	public boolean isFileExists(String packageUrl) {
		String path = ImageUtils.getInstance().getMagazPath();
		// True if either the downloaded zip or its extracted folder is present under the magazine
		// path.
		return new File(path + ImageUtils.getInstance().getFileName(packageUrl)).exists()
				|| new File(path + ImageUtils.getInstance().getFolderName(packageUrl)).exists();
	}

	/**
	 * 把下载好的杂志包解压到同名文件夹（在后台线程调用）
	 */
	public static void unZip(Activity mActivity, String url) {
		String path = ImageUtils.getInstance().getMagazPath();
		File folder = new File(path + ImageUtils.getInstance().getFolderName(url));
		// Reads the zip named after the URL and writes its entries under the folder named after
		// it; try-with-resources closes both streams.
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(path + ImageUtils.getInstance().getFileName(url)))) {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				// 只解压到杂志文件夹之内
				if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent directories are made for each file, because a zip may list files before
				// their directory entries or leave those entries out.
				file.getParentFile().mkdirs();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				}
			}
		} catch (IOException e) {
			// Extraction stops at the first I/O error; files written up to that point remain.
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或文件夹
	 */
	public void deleteSDFile(File file) {
		// Depth-first, so children go before their directory; File.delete does not remove a
		// non-empty directory.
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteSDFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 长按书架上的杂志：确认后删除
	 */
	public void showDeleteDialog(final Activity mActivity, int reallyPosition) {
		DialogUtils.showDeleteDialog(mActivity, reallyPosition, new HttpInterface.DialogCallback() {
			@Override
			public void dialogCallback(String type, int position, PopupWindow dialog) {
				// Runs only when the user confirms: delete, close the popup, then show the success
				// toast.
				ConfirmDeletePartNew(mActivity, position);
				dialog.dismiss();
				ToastUtils.show(mActivity, mActivity.getString(R.string.succ_delete));
			}
		});
	}

	/**
	 * 删除已下载的杂志：zip、解压文件夹、解密缓存、下载记录与书架标记，并刷新列表
	 */
	public void ConfirmDeletePartNew(Activity mActivity, int reallyPosition) {
		// reallyPosition indexes the full store list, not the shelf list.
		PoductJournals news = DataListUtils.getAllInfolistsNew(mActivity).get(reallyPosition);
		String path = ImageUtils.getInstance().getMagazPath();
		String folderName = ImageUtils.getInstance().getFolderName(mActivity, news.pkg_link, news.itunesid);
		deleteSDFile(new File(path + ImageUtils.getInstance().getFileName(news.pkg_link)));
		deleteSDFile(new File(path + folderName));
		// Private cache file whose name is the folder name plus "magazine.xml".
		mActivity.deleteFile(folderName + "magazine.xml");
		// A failure removing the download record is logged so the shelf flag and list are still
		// cleaned up.
		try {
			DownloadInfo downloadInfo = DataListUtils.getDownloadManager().getDownloadInfo(news.title);
			if (downloadInfo != null) {
				DataListUtils.getDownloadManager().removeDownload(downloadInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without this key, filterMyBookshlfListNew leaves the issue off the shelf.
		DataListUtils.getEditorProgressFlag().remove(news.itunesid).commit();
		filterMyBookshlfListNew(mActivity);
		sendUpdateBroadcast(mActivity, 0);
	}

	/**
	 * 由书城列表与书架标记重建书架列表
	 */
	public static void filterMyBookshlfListNew(Activity mActivity) {
		List<PoductJournals> myShlfInfolists = DataListUtils.getMyshlfInfolistsNew(mActivity);
		// Refills the shared shelf list in place, in store order; only the presence of the
		// itunesid key counts, not its value.
		myShlfInfolists.clear();
		for (PoductJournals news : DataListUtils.getAllInfolistsNew(mActivity)) {
			if (DataListUtils.getPreferencesProgressFlag().contains(news.itunesid)) {
				myShlfInfolists.add(news);
			}
		}
	}

	/**
	 * 显示等待对话框
	 */
	public void showDialog(Activity mActivity, String content) {
		// The previous dialog is closed first, so at most one is referenced.
		dismissDialog();
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage(content);
		mProgressDialog.show();
	}

	/**
	 * 修改等待对话框的内容，没有显示时先显示
	 */
	public void setDialogContent(Activity mActivity, String content) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(content);
		} else {
			showDialog(mActivity, content);
		}
	}

	public void dismissDialog() {
		if (mProgressDialog != null) {
			try {
				// A failing dismiss is logged, and the field is cleared either way, so the next
				// show starts fresh.
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	public void showTextToast(String text) {
		ToastUtils.show(MagazineApplication.getInstance(), text);
	}

	/**
	 * 下载进度广播（MyBroadcastReciver读取字符串progress）
	 */
	public void sendUpdateBroadcast(Activity mActivity, int progress) {
		Intent intent = new Intent("com.android.updateDownload");
		// Sent as a string rather than an int, matching how the receiver reads it.
		intent.putExtra("progress", Integer.toString(progress));
		mActivity.sendBroadcast(intent);
	}

	/**
	 * 单期购买成功，刷新书城列表
	 */
	public void sendUpdateBroadcastForListFormSingle(Activity mActivity) {
		mActivity.sendBroadcast(new Intent("com.android.updateList"));
	}

	/**
	 * 套餐购买成功，刷新书城列表
	 */
	public void sendUpdateBroadcastForListFormPackages(Activity mActivity) {
		mActivity.sendBroadcast(new Intent("com.android.updateListForPackages"));
	}

	/**
	 * 当前时间是否在套餐有效期内（时间为秒）
	 */
	public boolean SubscribValue(String subscribeStartTime, String subscribeEndTime) {
		// Null or empty times give false. Otherwise the two times are wrapped as one record, and
		// the first result of isSubscibe must equal "true".
		if (StringUtils.isEmpty(subscribeStartTime) || StringUtils.isEmpty(subscribeEndTime)) {
			return false;
		}
		GlobalRecordsModel.Result record = new GlobalRecordsModel.Result();
		record.take_time = subscribeStartTime;
		record.expired_time = subscribeEndTime;
		return "true".equals(GlobalRecordsUtils.isSubscibe(new GlobalRecordsModel.Result[] { record })[0]);
	}

	/**
	 * 套餐有效期文字
	 */
	public String String2Format(String subscribeStartTime, String subscribeEndTime) {
		return GlobalRecordsUtils.getInstance().String2Format2(subscribeStartTime, subscribeEndTime);
	}

	public String timeFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 包大小，单位M
	 */
	public static String getPackageSizeM(int size) {
		// Bytes to megabytes with two decimals: 1572864 gives "1.50M", and 0 gives "0.00M".
		return new DecimalFormat("0.00").format(size / 1024f / 1024f) + "M";
	}

	/**
	 * 退出程序或退出登录时的清理
	 */
	public void exitHandleNew() {
		dismissDialog();
		// 个人中心按新的登录状态重新初始化
		CustomAccountView.isInit = false;
		// 回到书城时按当前登录状态重新加载列表
		MagazineApplication.refreshFlagAfterLogin = true;
		// Posted to the main looper so it runs after the current main-thread work. The static
		// views and adapters are cleared only when backFinishFlag is set.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 按返回键退出：释放主界面持有的视图与适配器，再次启动时重新创建
				if (MagazineApplication.backFinishFlag) {
					DataListUtils.mBookStoreGridView = null;
					DataListUtils.mBookShelfGridView = null;
					DataListUtils.gridViewBookStoreAdapterNew = null;
					DataListUtils.gridViewBookShlfAdapterNew = null;
					DataListUtils.introductionAdapterNew = null;
				}
			}
		});
	}

	public String GetDeviceID(Activity mActivity) {
		return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceMODEL(Activity mActivity) {
		return Build.MODEL;
	}

	public boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public boolean isPhone(String phone) {
		// Exactly 11 digits starting with 1, such as "13800000000".
		return phone.matches("^1\\d{10}$");
	}

	public boolean isConnect(Context context) {
		return Utils.isConnect(context);
	}
}
