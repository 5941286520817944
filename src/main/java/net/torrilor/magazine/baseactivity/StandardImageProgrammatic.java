/*
 * Full-screen image viewer that builds a zoomable GestureImageView in code and adds it to the
 * R.id.layout container of an otherwise empty layout. onCreate reads the folder path and file name
 * from the intent extras, then decodes the image scaled to the window size, then attaches the
 * view. The order matters because setView shows the bitmap that init loads.
 */
package net.torrilor.magazine.baseactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.polites.android.lib.GestureImageView;

import java.lang.ref.SoftReference;

import net.torrilor.magazine.R;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;

/**
 * 标准图片查看，直接用代码添加view
 */
public class StandardImageProgrammatic extends BaseActivity{
	private String TAG = "StandardImageProgrammatic";
	protected GestureImageView view;
	protected ViewGroup layout;
	private SoftReference<Bitmap> bmp = null;//bitmap
	private String mSavePath=null,name=null;//文件存储地址，文件名
	private WindowManager manager;
	private int window_width,window_height;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        ViewUtils.inject(this);
        getInfo();
        init();
		setView();
	}
	/**
	 * 初始化view
	 */
	private void setView() {
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			view = new GestureImageView(this);
			// If bmp holds no bitmap, the resulting exception is caught and printed, and the
			// container stays empty.
			view.setImageBitmap(bmp.get());
			view.setLayoutParams(params);
			
			layout = (ViewGroup) findViewById(R.id.layout);
			layout.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init() {
		manager=getWindowManager();
		// The window size bounds the decode, so the image is scaled to fit the screen.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		try {
			// On OutOfMemoryError or IllegalArgumentException while decoding, it falls back to the
			// shared default bitmap from DataListUtils.
			bmp =  new SoftReference<Bitmap>(ImageUtils.getInstance().ReadBitmapById(this, mSavePath, name, window_width, window_height));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bmp = DataListUtils.getDefaultbmp();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			bmp = DataListUtils.getDefaultbmp();
		}
	}
	
	/**
	 * 获取开启者传递过来的值
	 */
	private void getInfo() {
		Bundle bundle = getIntent().getExtras();
		// The starter must pass extras with "mSavePath" and "name"; the bundle is used without a
		// null check.
		mSavePath = bundle.getString("mSavePath");
		name = bundle.getString("name");
	}

}
