/*
 * Base activity that hides the title bar, relaxes the StrictMode thread policy and keeps a
 * receiver for the "com.android.updateDownload" action registered while the activity lives.
 * Subclasses get helpers to read the window size and to start an update check. On destroy it
 * unregisters the receiver and recycles the shared default bitmap.
 */
package net.torrilor.magazine.baseactivity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Window;

import net.torrilor.magazine.broadcastreciver.MyBroadcastReciver;
import net.torrilor.magazine.update.UpdateManager;
import net.torrilor.magazine.utils.DataListUtils;

import org.json.JSONException;

public class BaseActivity extends Activity {
	protected DisplayMetrics dm=new DisplayMetrics();
	protected float width,height;
	protected MyBroadcastReciver updateReciver;//监听升级下载 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so it comes ahead of
		// super.onCreate and any setContentView in subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// permitAll lets subclasses do disk and network work on the main thread without StrictMode
		// penalties; this applies only on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					  .permitAll().build();
					StrictMode.setThreadPolicy(policy);
		}
		init();
	}
	private void init() {
		IntentFilter intentFilterUpdate = new IntentFilter();
		intentFilterUpdate.addAction("com.android.updateDownload");
		updateReciver=new MyBroadcastReciver();
		registerReceiver(updateReciver, intentFilterUpdate);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so every instance registers exactly one update
		// receiver and releases it here.
		unregisterReceiver(updateReciver);
		doBaseDestroy();
	}
	/**
	 * Each check guards one case: no reference holder, a referent already cleared by the garbage
	 * collector, or a bitmap already recycled; only then is it recycled and the static reference
	 * nulled.
	 */
	protected void doBaseDestroy() {
		if (DataListUtils.getDefaultbmp()!=null) {
			if (DataListUtils.getDefaultbmp().get()!=null) {
				if (!DataListUtils.getDefaultbmp().get().isRecycled()) {
					DataListUtils.getDefaultbmp().get().recycle();
					DataListUtils.defaultbmp=null;
				}
			}
		}
		 System.gc();
	}
	
	/**
	 * 获得当前窗口的宽度和高度
	 */
	protected float[] getWidthAndHeight() {
		// dm is refilled on each call; a 1080x1920 display returns {1080.0, 1920.0}.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float[] sizes={0,0};
		sizes[0]=dm.widthPixels;
		sizes[1]=dm.heightPixels;
		return sizes;
	}
	
	//升级操作
	protected void autoUpdate() {
		//自动升级
		try {
			// Exceptions from building the manager or checking are printed and not passed on to
			// the calling activity.
			UpdateManager manager=new UpdateManager(this);
			manager.checkUpdate();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
