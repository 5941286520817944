/*
 * Stores a server response in app-private storage, reads such files back, and turns the JSON text
 * into a list of PoductJournals. A response is written on a background thread and parsed with Gson
 * into a ResponseResult. Its data is used only when the result code is 2000.
 */
package net.torrilor.magazine.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.datamodel.ResponseResult;

public class SaveDataUtils {
	private static SaveDataUtils mSaveDataUtils = null;

	public static SaveDataUtils getInstance() {

		if (mSaveDataUtils == null) {
			mSaveDataUtils = new SaveDataUtils();
		}

		return mSaveDataUtils;
	}

	public void writePoductJournals2txt(final Context context,
			final String response) {
		// The write runs on a new thread and this method returns at once, so a read right after it
		// may not see the new content.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mAllInfoNameNew = MagazineApplication.getInstance()
						.getString(R.string.AllInfoNameNew);
				MagazineUtils.getInstance().writeFile(context, mAllInfoNameNew,
						response);
			}
		}).start();
	}

	@SuppressLint("SdCardPath")
	public boolean fileIsExists(String file) {
		try {
			String packageName = MagazineApplication.getInstance()
					.getPackageName();
			String path = MagazineApplication.getInstance().getFilesDir() + "/" + file;
			File f = new File(path);
			// Only a file confirmed missing returns false. If an exception occurs, the method
			// still returns true.
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * 读取本地文件内容
	 * 
	 * @param context --界面
	 * @param fileName --文件名
	 * @return json字符串
	 */
	public String readFile(Context context, String fileName) {
		String read_result = "";
		try {
			// Opens the file from the app's private files directory, the same place fileIsExists
			// checks. Any failure returns an empty string.
			FileInputStream fInputStream = context.openFileInput(fileName);
			int len = fInputStream.available();
			byte[] buffer = new byte[len];
			fInputStream.read(buffer);
			fInputStream.close();
			read_result = new String(buffer);
		} catch (Exception e) {
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}
		return read_result;
	}

	public List<PoductJournals> getPoductJournalsArray(String response) {
		ResponseResult<List<PoductJournals>> responseResult = stringToResponseResult(response);
		// A null result, which Gson gives for empty input, or any code other than 2000 returns
		// null.
		if (responseResult != null && responseResult.code == 2000) {
			return responseResult.getData();
		}

		return null;
	}

	public ResponseResult<List<PoductJournals>> stringToResponseResult(
			String result) {
		Gson gson = new Gson();

		// The anonymous TypeToken subclass keeps the full generic type, so list items become
		// PoductJournals objects rather than generic maps. Malformed JSON makes Gson throw.
		return gson
				.fromJson(
						result,
						new TypeToken<ResponseResult<List<PoductJournals>>>() {
						}.getType());
	}
}
