/*
 * Unzips a downloaded magazine archive on a background thread, then checks on the UI thread
 * whether the extracted folder holds a "me.magazine" file. If it does, an update broadcast with
 * value 100 is sent. If it does not, the delete_read toast is shown, and when the archive file is
 * still present the missing file reference is deleted and the part at reallyPosition is passed to
 * ConfirmDeletePartNew first.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import net.torrilor.magazine.R;

public class SetUnzipTask extends AsyncTask<Void, String, Integer> {
	private int reallyPosition;
	private String fileName;
	private String url;
	private Activity mActivity;

	public SetUnzipTask (Activity mActivity,String url,String fileName,int reallyPosition){
		this.mActivity = mActivity;
		this.url = url;
		this.fileName = fileName;
		this.reallyPosition = reallyPosition;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		LogUtils.i("解压缩.............."); 
		MagazineUtils.unZip(mActivity, url); 
		// The returned 1 reaches onPostExecute as result, but the branch there depends only on the
		// marker file.
		return 1;
	}
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);  
		String folderPath = ImageUtils.getInstance().getMagazPath() + fileName;
		File file = new File(folderPath, "me.magazine");
		String delete_read = mActivity.getString(R.string.delete_read);
		// The marker file is the success test; the unzip call returns nothing that is checked
		// here.
		if (!file.exists()) {
			String path = ImageUtils.getInstance().getMagazPath();
			String zipfile = path + ImageUtils.getInstance().getFileName(url);
			if (new File(zipfile).exists()) {
				MagazineUtils.getInstance().deleteSDFile(file);
				MagazineUtils.getInstance().ConfirmDeletePartNew(mActivity,reallyPosition);
			}
		ToastUtils.show(mActivity,delete_read);
		} else {
			MagazineUtils.getInstance().sendUpdateBroadcast(mActivity, 100);
		}

	
	}
}
