/*
 * Loads, downloads, scales and caches magazine cover and page images on device storage, and offers
 * path, free-space and MD5 helpers. The getImageBitmap overloads pick a target size from a caller
 * tag and the display. They decode a local file through ReadBitmapById, which scales it with
 * getBitmap. When the file is missing, they fall back to a download method that streams the URL
 * into a downloadMagaz folder and then decodes it. getMagazPath supplies the shared folder, ending
 * in a slash, that most read, download and compress methods use. getInstance hands out one lazily
 * created shared instance.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.datamodel.PoductJournals;

public class ImageUtils {
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	private static ImageUtils imageUtils = null;
	private DisplayMetrics dm;
	/**
	 * Uppercase hex table indexed by a 4-bit value from 0 to 15 in getFormattedText, so digests
	 * come out as uppercase hex.
	 */
	private final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static ImageUtils getInstance() {
		if (imageUtils == null) {
			imageUtils = new ImageUtils();
		}
		return imageUtils;
	};

	/**
	 * 根据屏幕的尺寸，压缩封面
	 * @param bitmap
	 * @param screenWidth
	 * @param screenHight
	 * @return
	 */
	public Bitmap getBitmap(Bitmap bitmap, int screenWidth, int screenHight) {
		Bitmap scaledBitmap = null;
		try {

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// 结合屏幕宽度进行缩放
			Matrix matrix = new Matrix();
			// Only the width sets the factor, and the same factor is applied to the height so the
			// aspect ratio holds. For example, a 1080x1600 bitmap with screenWidth 540 gives scale
			// 0.5 and a 540x800 result. screenHight is not read.
			float scale = (float) (screenWidth) / w;
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			// createBitmap throws IllegalArgumentException when the scaled size is not positive,
			// as with a screenWidth of 0; that case is caught here and null is returned.
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return scaledBitmap;
	}

	/**
	 * 按页面类型缩放本地杂志图片，本地没有或读取失败时下载
	 * 
	 * @param page
	 * @param name
	 * @param ActivityTag
	 * @param downloadPath
	 * @return
	 */
	public Bitmap getImageBitmap(Activity page, String name, String ActivityTag,
			String downloadPath) {
		WindowManager wm = page.getWindowManager();
		int window_width = 0;
		int window_height = 0;
		// The tag sets the target size as a fraction of the display: half for list and
		// introduction views, three quarters for previews, full for reading. For example, on a
		// 1080x1920 display "BookstoreAdapter" gives 540x960. Tags are compared ignoring case, and
		// a tag that matches none leaves both sizes at 0.
		if (ActivityTag.equalsIgnoreCase("BookstoreAdapter")
				|| ActivityTag.equalsIgnoreCase("MyBookshlfAdapter")
				|| ActivityTag.equalsIgnoreCase("Introduction")) {
			window_width = wm.getDefaultDisplay().getWidth() / 2;
			window_height = wm.getDefaultDisplay().getHeight() / 2;
		} else if (ActivityTag.equalsIgnoreCase("PreviewBookstoreAdapter")) {
			window_width = wm.getDefaultDisplay().getWidth() * 3 / 4;
			window_height = wm.getDefaultDisplay().getHeight() * 3 / 4;
		} else if (ActivityTag.equalsIgnoreCase("PreviewMybookshlfAdapter")) {
			window_width = wm.getDefaultDisplay().getWidth() * 3 / 4;
			window_height = wm.getDefaultDisplay().getHeight() * 3 / 4;
		}else if (ActivityTag.equalsIgnoreCase("read")) {
			window_width = wm.getDefaultDisplay().getWidth();
			window_height = wm.getDefaultDisplay().getHeight();
		}
		try {
			// Files are looked up in the shared magazine folder from getMagazPath.
			String Path = getMagazPath();
			File imageFile = new File(Path, name);
			if (imageFile.exists()) {
				Bitmap bitmap = ReadBitmapById(page, Path, name, window_width,
						window_height);
				// A file that exists but decodes to null, such as a truncated download, is fetched
				// again rather than returned as null.
				if (bitmap == null) {
					bitmap = downLoadImageViewBitmap(downloadPath, page, Path,
							name, window_width, window_height);
				}
				return bitmap;
			} else {
				return downLoadImageViewBitmap(downloadPath, page, Path, name,
						window_width, window_height);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 按页面类型缩放指定目录中的图片，本地没有时下载
	 * 
	 * @param page
	 * @param name
	 * @param sdPath
	 * @param ActivityTag
	 * @param downloadPath
	 * @return
	 */
	public Bitmap getImageBitmap(Activity page, String name, String sdPath, String ActivityTag,
			String downloadPath) {
		WindowManager wm = page.getWindowManager();
		int window_width = 0;
		int window_height = 0;
		// This overload uses the same size rules but its own set of tags; only the width is later
		// used for scaling.
		if (ActivityTag.equalsIgnoreCase("BookstoreAdapter")|| ActivityTag.equalsIgnoreCase("myBookshlfAdapter")
				|| ActivityTag.equalsIgnoreCase("Introduction")) {
			window_width = wm.getDefaultDisplay().getWidth() / 2;
			window_height = wm.getDefaultDisplay().getHeight() / 2;
		}else if (ActivityTag.equalsIgnoreCase("previewAdapter")) {
			window_width = wm.getDefaultDisplay().getWidth() * 3 / 4;
			window_height = wm.getDefaultDisplay().getHeight() * 3 / 4;
		}  else if (ActivityTag.equalsIgnoreCase("ReadBaseActivity")) {
			window_width = wm.getDefaultDisplay().getWidth();
			window_height = wm.getDefaultDisplay().getHeight();
		}

		try {
			File imageFile = new File(sdPath, name);
			// Unlike the other overload, a local file that decodes to null is returned as null
			// without a new download.
			if (imageFile.exists()) {
				return ReadBitmapById(page, sdPath, name, window_width,
						window_height);
			} else {
				return downLoadImageViewBitmap(downloadPath, page,
						sdPath, name, window_width, window_height);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析Bitmap
	 * 
	 * @param context
	 * @param mSavePath
	 * @param name
	 * @param screenWidth
	 * @param screenHight
	 * @return
	 */
	public Bitmap ReadBitmapById(Context context, String mSavePath,
			String name, int screenWidth, int screenHight) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves
			// the decoded size but drops alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inInputShareable = true;
			opt.inPurgeable = true;

			FileInputStream fis = new FileInputStream(new File(mSavePath, name));
			Bitmap bi = BitmapFactory.decodeStream(fis, null, opt);
			// The stream is closed before scaling, and the full-size decode is then scaled to
			// screenWidth by getBitmap.
			fis.close();
			if (bi != null) {
				return getBitmap(bi, screenWidth, screenHight);
			} else {
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/*
	 * 从输入流获取数据
	 */
	public static byte[] readStream(InputStream inStream) {
		// Copies the whole stream into memory in 1024-byte chunks until read returns -1, then
		// closes the input stream. On an IOException, the bytes gathered so far are returned.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outstream.write(buffer, 0, len);
			}
			outstream.close();
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outstream.toByteArray();
	}

	/**
	 * 根据URL返回Bitmap
	 * 
	 * @param urls
	 * @return
	 * @throws IOException
	 */
	public Bitmap downLoadImageViewBitmap(String urls) throws IOException {
		HttpURLConnection conn = null;
		// The folder path ends in a slash, which the decodeFile call below relies on when it
		// appends the file name.
		String mSavePath = getMagazPath();
		FileOutputStream fos = null;
		try {
			URL url = new URL(urls);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			if (conn != null && !conn.equals("")) {
				InputStream is = conn.getInputStream();

				File file = new File(mSavePath);
				if (!file.exists()) {
					// mkdir creates only the last folder level, so its parent folders must already
					// exist.
					file.mkdir();
				}
				// The saved file is named after the last URL path segment; for example,
				// ".../covers/a12.jpg" becomes "a12.jpg".
				File runPath = new File(mSavePath, getFileName(urls));
				fos = new FileOutputStream(runPath);
				byte[] buf = new byte[1024];
				int len = -1;

				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				// 下载中断：删掉写了一半的文件，不当作已下载的图片
				fos.close();
				new File(mSavePath, getFileName(urls)).delete();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			// Decodes from disk whether or not this download worked, so an earlier complete copy
			// still yields a bitmap. A missing or unreadable file makes decodeFile return null.
			return BitmapFactory.decodeFile(mSavePath
					+ getFileName(urls));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * 压缩上面的封面
	 */
	public Bitmap CompressImageViewCover(Activity mPage, String fileName,
			String packageUrl, Boolean isCompressImageView) throws IOException {
		String mSavePath = getMagazPath();
		FileInputStream fis = null;
		try {
			Bitmap bitmap = null;
			// With no file name given, the name is taken from the last segment of packageUrl.
			if (fileName == null) {
				fileName = getFileName(packageUrl);
			}
			File runPath = new File(mSavePath, fileName);
			if (runPath.exists()) {
				fis = new FileInputStream(runPath);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				BitmapFactory.decodeFile(mSavePath + fileName, opts);
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inJustDecodeBounds = true;
				// Aims at a height of about 200 px: a 900 px tall image gives 900/200 = 4, while a
				// 150 px one gives 0, which is raised to 1 for no subsampling.
				int scale = (int) (opts.outHeight / (float) 200); // 设置大小，这个一般是不准确的，是以2的拥有的数值为刻度的，例如1，2，4，8，16，32。。。。
				if (scale <= 0) {
					scale = 1;
				}
				opts.inSampleSize = scale;
				opts.inJustDecodeBounds = false;

				// In compress mode, the image is decoded again from its path and re-encoded at
				// quality 100 into a copy named with ".jpg" appended, for example "cover.png.jpg".
				// The output format follows the original extension, and any other extension leaves
				// the copy empty.
				if (isCompressImageView) {// 是否压缩图片
					bitmap = BitmapFactory.decodeFile(mSavePath + fileName,
							opts);
					File file = new File(mSavePath + fileName+ ".jpg");// 将要保存图片的路径
					FileOutputStream out = new FileOutputStream(file);
					if (bitmap != null) {
						if (fileName.endsWith(".png")) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						}
						if (fileName.endsWith(".jpg")) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									out);
						}
					}
					out.flush();
					out.close();

				} else {
					bitmap = BitmapFactory.decodeStream(fis, null, opts);
				}
				if (fis != null) {
					fis.close();
				}
				return bitmap;
			} else {
				// A missing local file is downloaded by URL and then decoded without sampling.
				return downLoadImageViewBitmap(packageUrl);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} finally {
			if(fis!=null){
				fis.close();
			}
		}
		return null;
	}

	/**
	 * 根据URL返回指定宽度和高度的Bitmap
	 * 
	 * @param urls
	 * @return
	 * @throws IOException
	 */
	public Bitmap downLoadImageViewBitmap(String urls, Context context,
			String mPath, String name, int window_width, int window_height)
			throws IOException {
		URL url;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		try {
			url = new URL(urls);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			if (conn != null && !conn.equals("")) {
				InputStream is = conn.getInputStream();
				String sdpath = "";
				String mSavePath = "";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					sdpath = MagazineApplication.getInstance()
							.getExternalFilesDir(null).getPath()
							+ "/";
				} else {
					sdpath = MagazineApplication.getInstance().getFilesDir()
							+ "/";
				}
				File mfile = new File(sdpath);
				// getContentLength returns -1 when the server sends no length; that makes lenMB
				// negative, so the download proceeds.
				if (!isHasFree(context, mfile, conn.getContentLength())) {
					// 空间不足时不下载，仍尝试读取本地已有的图片
					MagazineUtils.getInstance().showTextToast("内存空间不够用，请腾出更多的空间");
				} else {
					// Writes under downloadMagaz inside the files directory chosen above, external
					// when storage is mounted and internal otherwise.
					mSavePath = sdpath + "downloadMagaz";
					File file = new File(mSavePath.trim());
					if (!file.exists()) {
						file.mkdir();
					}
					File runPath = new File(mSavePath, getFileName(urls));
					fos = new FileOutputStream(runPath);
					byte[] buf = new byte[1024];
					int len = -1;

					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.close();
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A stream that was opened marks a partial file, so the stream is closed and the file
			// of the same name in the getMagazPath folder is removed.
			if (fos != null) {
				// 下载中断：删掉写了一半的文件，不当作已下载的图片
				fos.close();
				new File(getMagazPath(), getFileName(urls)).delete();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			String MagazPath = getMagazPath();
			// Reads the file called name rather than the URL's last segment, so the two must match
			// for a fresh download to be picked up.
			return ReadBitmapById(context, MagazPath, name,
					window_width, window_height);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public String getMagazPath() {
		String sdpath = "";
		// The external storage state picks the root: the download-magazine path when mounted,
		// otherwise the data path on internal storage. Both get "/downloadMagaz/", whose trailing
		// slash callers rely on when they append a file name.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdpath = DataListUtils.getDownloadMagazine() + "/downloadMagaz/";
		} else {
			sdpath = DataListUtils.getDownloadMagazine_datapath()
					+ "/downloadMagaz/";// data存储手机内存
		}
		return sdpath;
	}

	/**
	 * 压缩第一张图片
	 */
	public Bitmap CompressImageViewDouble(Activity mPage, String fileName,
			String packageUrl, Boolean isCompressImage) throws IOException {
		FileInputStream fis = null;
		// The folder name is the URL's last segment minus its 4-character extension, and files are
		// looked up inside that folder.
		String folderName = getFolderName(packageUrl);
		String mSavePath = getMagazPath() + folderName;
		try {
			Bitmap bitmap = null;
			if (fileName == null) {
				// With no file name given, the folder name itself is used as the file name.
				fileName = getFolderName(packageUrl);
			}
			File runPath = new File(mSavePath, fileName);
			if (runPath.exists()) {
				fis = new FileInputStream(runPath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This bounds-only pass fills outWidth without allocating pixels, and the bitmap
				// it returns is null.
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(mSavePath + "/" + fileName,
						opts);

				dm = mPage.getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				// The sample size is how many screen widths fit in the image width: a 2160 px wide
				// image on a 1080 px screen gives 2. Anything narrower than the screen gives 0,
				// which is raised to 1.
				int size = (int) ((float) opts.outWidth / screenWidth);
				if (size <= 0) {
					size = 1;
				}
				opts.inSampleSize = size;// 设置缩放比例
				opts.inJustDecodeBounds = false;

				if (isCompressImage) {// 判断是否压缩
					bitmap = BitmapFactory.decodeFile(mSavePath + "/"
							+ fileName, opts);
				} else {
					// Both branches decode with the same options; one reads through the path and
					// the other through the already open stream.
					bitmap = BitmapFactory.decodeStream(fis, null, opts);
				}
				if (fis != null) {
					fis.close();
				}
				return bitmap;
			} else {
				return null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return null;
	}

	/**
	 * 查看可用存储空间是否大于下载的大小
	 * 
	 * @return
	 */
	public boolean isHasFree(Context context, File file, long LenByte) {
		StatFs statFs = new StatFs(file.getPath());
		// 获取block的SIZE
		long block = statFs.getBlockSize();
		// 获取BLOCK数量
		long block_num = statFs.getFreeBlocks();
		String freeSize = Formatter.formatFileSize(context, block * block_num);

		String freeSizeNumber = freeSize.toLowerCase().replace("gb", "").replace("mb", "")
				.replace("b", "");
		// Free bytes are the block size times the free blocks; for example, 4096 × 250000 =
		// 1,024,000,000 bytes, about 976.6 MB. The download fits only if it is strictly smaller.
		Double freeMB = block * block_num / 1024.0 / 1024.0;
		Double lenMB = LenByte / 1024.0 / 1024.0;
		if (lenMB < freeMB) {
			return true;
		}
		return false;
	}

	/**
	 * 根据URL返回图片名
	 * 
	 * @param ImageUrl
	 * @return
	 */
	public String getFileName(String ImageUrl) {
		try {
			// Returns the text after the last slash; for example, "a/b/c.jpg" gives "c.jpg". With
			// no slash, lastIndexOf returns -1, so the whole string comes back. Null or empty
			// input gives "".
			if (ImageUrl != null && !ImageUrl.equals("")) {
				return ImageUrl.substring(ImageUrl.lastIndexOf("/") + 1,
						ImageUrl.length());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回文件夹目录的名字
	 * 
	 * @param packageUrl
	 * @return
	 */
	public String getFolderName(String packageUrl) {
		try {
			if (packageUrl != null && !packageUrl.equals("")) {
				// Drops the last 4 characters as an extension; for example, ".../issue12.zip"
				// gives "issue12". When the name after the last slash is shorter than 4
				// characters, substring throws, which is caught and "" is returned.
				return packageUrl.substring(
						packageUrl.lastIndexOf("/") + 1,
						packageUrl.length() - 4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 返回文件夹目录的名字
	 * 
	 * @param packageUrl
	 * @return
	 */
	public String getFolderName(Activity mActivity,String packageUrl, String itunesid) {
		try {
			if (packageUrl != null && !packageUrl.equals("")) {
				return packageUrl.substring(
						packageUrl.lastIndexOf("/") + 1,
						packageUrl.length() - 4);
			} else {
				// Without a package URL, the journal list is searched for the first entry whose
				// itunesid matches, and its pkg_link is cut the same way. No match gives "".
				List<PoductJournals> mPoductJournals = DataListUtils
						.getAllInfolistsNew(mActivity);
				for (int i = 0; i < mPoductJournals.size(); i++) {
					if (mPoductJournals.get(i).itunesid.equals(itunesid)) {
						packageUrl = mPoductJournals.get(i).pkg_link;
						return packageUrl.substring(
								packageUrl.lastIndexOf("/") + 1,
								packageUrl.length() - 4);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * 查看内存是否够用
	 * 
	 * @param file
	 * @return
	 */
	public boolean isHasFree(Activity mPage, File file, long LenByte) {
		StatFs statFs = new StatFs(file.getPath());
		// 获取block的SIZE
		long block = statFs.getBlockSize();
		// 获取BLOCK数量
		long block_num = statFs.getFreeBlocks();
		String freeSize = Formatter.formatFileSize(mPage, block * block_num);

		String freeSizeNumber = freeSize.toLowerCase().replace("gb", "").replace("mb", "");
		// Applies the same free-space test as the Context overload: a strict comparison in
		// megabytes.
		Double freeMB = block * block_num / 1024.0 / 1024.0;
		Double lenMB = LenByte / 1024.0 / 1024.0;
		if (lenMB < freeMB) {
			return true;
		}
		return false;
	}

	/**
	 * 以字节码转16进制
	 * 
	 * @param bytes
	 * @return
	 */
	private String getFormattedText(byte[] bytes) {
		int len = bytes.length;
		StringBuilder buf = new StringBuilder(len * 2);
		for (int j = 0; j < len; j++) {
			// The high nibble comes first, and the mask removes sign extension, so byte -1 (0xFF)
			// gives 15 twice, producing "FF". A 16-byte MD5 digest becomes 32 characters.
			buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
			buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
		}
		return buf.toString();
	}

	/**
	 * 提供一种常用的加密方法：MD5加密
	 * 
	 * @param str
	 *            :传入要加密的字符串
	 * @return MD5加密后的字符串
	 */
	public String encodeByMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed according
			// to that charset. Any exception is rethrown unchecked.
			messageDigest.update(str.getBytes());
			return getFormattedText(messageDigest.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据用户名返回头像地址
	 * 
	 * @param userName
	 * @return
	 */
	public String getUserPhotoUrl(String userName) {
		// A null userName throws here. The first three hex characters of the MD5 of the lowercased
		// name become three directory levels, while the file name keeps the name's original case;
		// for example, a digest starting "3FA" gives ".../3/F/A/1_Name.jpg".
		String md5 = encodeByMD5(userName.toLowerCase());
		String imageUrl = "http://avatar.torrilor.net/" + md5.charAt(0) + "/"
				+ md5.charAt(1) + "/" + md5.charAt(2) + "/" + "1_" + userName
				+ ".jpg";
		return imageUrl;
	}
}
