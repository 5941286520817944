/*
 * Checks for a newer app version and installs it. checkUpdate compares the installed versionCode
 * with the first object of the server's JSON array; if the server's is higher, it keeps the
 * package URL and name and asks the user. On confirmation a progress dialog opens and downloadApk
 * starts a background thread. That thread writes the package into the magazine directory and posts
 * progress, finish or failure messages to a main-looper handler. The handler moves the bar,
 * dismisses the dialog and, on finish, hands the file to the installer. The fields progress,
 * cancelUpdate and apkFile are written by the thread and read on the main thread.
 */
package net.torrilor.magazine.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.torrilor.magazine.R;
import net.torrilor.magazine.http.HttpUrls;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.ImageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测与升级：有新版本时提示，下载安装包并显示进度，完成后交给安装程序
 */
public class UpdateManager {

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private String apkName;
	private File apkFile;
	/**
	 * Percentage from 0 to 100, set by the download thread before each DOWNLOAD message.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button and checked before each read. Once it is set, the loop
	 * ends and no finish message is sent, so the installer is never started.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private TextView mProgressDisplay;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper so dialog and progress changes run on the UI thread, even though
	 * the messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				mProgressDisplay.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新，服务端版本号大于当前版本号时提示
	 */
	public void checkUpdate() throws JSONException {
		int versionCode;
		String verJSON;
		try {
			// A failure to read the version or fetch the JSON is logged and ends the check
			// silently; a malformed JSON response instead throws JSONException to the caller.
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			verJSON = MagazineRequestData.getInstance().getUpdataVerJSON(HttpUrls.UPDATE_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		JSONObject ver = new JSONArray(verJSON).getJSONObject(0);
		// Example: installed 5 and server 6 show the prompt; equal or lower codes do nothing.
		if (ver.getInt("verCode") > versionCode) {
			apkUrl = ver.getString("apkurl");
			apkName = ver.getString("apkname");
			showNoticeDialog();
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	private void showDownloadDialog() {
		// The dialog's views are assigned before downloadApk starts, so the handler never sees
		// them unset once progress messages arrive.
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressDisplay = (TextView) v.findViewById(R.id.update_progress_display);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				})
				.create();
		mDownloadDialog.show();
		downloadApk();
	}

	/**
	 * 在后台线程下载安装包
	 */
	private void downloadApk() {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					// The length can be -1 when the server sends none; progress then stays at 0.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File dir = new File(ImageUtils.getInstance().getMagazPath());
					dir.mkdirs();
					// Only the last path segment of apkName is kept, so "a/b/app.apk" is written
					// as "app.apk" directly in the directory.
					apkFile = new File(dir, new File(apkName).getName());
					fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int count = 0;
					int numread;
					while (!cancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// Example: 4096 of 16384 bytes gives (4096 / 16384) * 100 = 25.
						progress = length > 0 ? (int) ((float) count / length * 100) : 0;
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException ignored) {
					}
					if (conn != null) conn.disconnect();
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 交给安装程序
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the downloaded file with the package-archive MIME type, which routes it to the
		// system installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
