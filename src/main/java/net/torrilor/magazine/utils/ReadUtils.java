/*
 * Helpers for a reading screen: load a stored image scaled down toward the screen width, read a
 * stored text file whole, find the index of a menu title, and make text views selectable.
 * getInstance returns one shared instance that holds no state, so the helpers do not depend on
 * call order.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.ArrowKeyMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.datamodel.RssModel;

public class ReadUtils {

	private static ReadUtils mReadUtils = null;

	public static ReadUtils getInstance() {

		if (mReadUtils == null) {
			mReadUtils = new ReadUtils();
		}

		return mReadUtils;
	}

	/**
	 * @param activity --界面
	 * @param IV --ImageView
	 * @param fileName --文件名
	 * @param mSavePath --保存路径
	 * @return
	 * @throws IOException
	 */
	public SoftReference<Bitmap> CompressImageView(Activity activity, ImageView IV,
			String fileName, String mSavePath) throws IOException {

		SoftReference<Bitmap> bitmap = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(mSavePath, fileName));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
			/**
			 * 1、Options.inJustDecodeBounds为true，接下来的解码只会返回图片的边界 2、默认为false，接下来就是解码图片
			 */
			options.inJustDecodeBounds = true;
			// 首先获取图片的边界
			bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(
					mSavePath + "/" + fileName, options));

			// The bounds pass above fills options.outWidth without decoding pixels. That width is
			// compared with the screen width to pick the sample size.
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;// 手机像素宽度

			/**
			 * 1、inSampleSize只支持2的幂
			 * 2、为1的时候图片的大小为原始大小，比如为2的时候，图片的宽和高都为原来的1/2，图片的大小是原来的1/4
			 */
			float sub = (float) options.outWidth / screenWidth; // 获得缩小的倍数
			// Ratios from 1.5 up to 2 round up to 2, and all others are truncated. For example,
			// 1600/900 ≈ 1.78 gives 2, 1080/720 = 1.5 gives 1, and 3000/1080 ≈ 2.78 gives 2. A
			// zero width gives 0, which becomes 1.
			if (sub <= 0) { // 如果小于等于0，就不用缩小
				sub = 1;
			} else if (sub > 1.5 && sub < 2) { // 在1.5-2之间压缩到2
				sub = 2;
			}
			options.inSampleSize = (int) sub;
			options.inJustDecodeBounds = false;

			bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is,
					null, options));

			// When decoding yields no bitmap, the default image from DataListUtils is returned
			// instead.
			if (bitmap == null || bitmap.get() == null) {
				// 设置默认图
				bitmap = DataListUtils.getDefaultbmp();
			}

			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return null;
	}
	
	/**
	 * 读取本地文件
	 * 
	 * @param readPath --读取路径
	 * @param mSavePath --保存路径
	 * @return
	 * @throws IOException
	 */
	public String readLocalFile(String readPath, String mSavePath)
			throws IOException {
		File localFile = new File(mSavePath, readPath);
		String str = "";
		FileInputStream in = null;
		if (localFile.exists()) {
			try {
				in = new FileInputStream(localFile);
				// Sizes the buffer by available() and reads once. The bytes decode with the
				// platform default charset. A missing file or a read error gives an empty string.
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				str = new String(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
		return str;
	}
	
	/**
	 * 获取slideMenu key
	 * 
	 * @param title
	 * @return slideMenu key
	 */
	public int getKey(String title, List<RssModel> mppArrayList) {

		HashMap<Integer, String> hm = new HashMap<Integer, String>();

		int key = 0;

		// Searches the first RssModel's RIModel list in order and returns the first index whose
		// title equals the given one. A miss also returns 0, the same as a match at index 0. The
		// list must hold at least one element, or get(0) throws.
		for (key = 0; key < mppArrayList.get(0).RIModel.size(); key++) {
			hm.put(key, mppArrayList.get(0).RIModel.get(key).getTitle());

			if (hm.get(key).equals(title)) {
				return key;
			}
		}

		return 0;
	}

	/**
	 * 设置textview
	 * 
	 * @param tv
	 * @param textColor
	 */
	public void setTextIsSelectable(TextView tv, int textColor) {
		tv.setTextColor(textColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setLineSpacing(2.0f, 1.3f);
		tv.setTextIsSelectable(true);
		tv.setFocusableInTouchMode(true);
		tv.setFocusable(true);
		tv.setClickable(true);
		tv.setLongClickable(true);
		tv.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		// Sets the existing text again with a SPANNABLE buffer type, so the selection enabled
		// above works on a spannable copy.
		tv.setText(tv.getText(), TextView.BufferType.SPANNABLE);
	}

	/**
	 * 设置MarkText2
	 * 
	 * @param mt
	 * @param textColor
	 * @param textSize
	 */
	public void setMarkTextIsSelectable2(MarkText2 mt, int textColor,
			int textSize) {
		mt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		mt.setLineSpacing(2.0f, 1.3f);
		mt.setTextIsSelectable(true);
	}
}
