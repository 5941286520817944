/*
 * Plays the bundled firstenter video full screen and then opens BookStoreActivity, forwarding any
 * detail read through UMParamUtils as extras. Playback completion and playback errors both post
 * the same mRunnable, so a video that cannot play still leads on to the store. setView runs on
 * every resume and starts the video from the beginning. onPause removes a pending mRunnable, so
 * the store is not opened while this screen is paused.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.dataviews.CustomVideoView;
import net.torrilor.magazine.utils.UMParamUtils;

public class SplashActivityForVideo extends BaseActivity {
	private String TAG = "SplashActivityForVideo";
	private Activity mActivity;
	private MediaController mediaController;
	private Uri mUri;
	private Handler mHandler = new Handler();

	@ViewInject(R.id.video)
	private CustomVideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		getInfo();
		init();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	private String detail = null;

	private void getInfo() {
		detail = UMParamUtils.getDetail(this);
	}

	private void init() {
		mActivity = SplashActivityForVideo.this;
		mediaController = new MediaController(SplashActivityForVideo.this);
		// The controller is attached to the video but hidden, so no playback controls appear over
		// the splash.
		mediaController.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Running setView here rather than in onCreate restarts the video each time the screen
		// comes back to the foreground.
		setView();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void setView() {

		mUri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ R.raw.firstenter);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// These are static fields, so every CustomVideoView instance shares the screen size set
		// here.
		CustomVideoView.WIDTH = dm.widthPixels;
		CustomVideoView.HEIGHT = dm.heightPixels;
		videoView.getHolder().setFixedSize(dm.widthPixels, dm.heightPixels);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(mUri);

		setVideoViewLayoutParams(1);
		videoView.requestFocus();
		videoView.start();

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Posting, even with a zero delay, queues the switch instead of running it
				// directly, so onPause's removeCallbacks can still cancel it.
				mHandler.postDelayed(mRunnable, 0);
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.postDelayed(mRunnable, 0);
				// Returning true marks the error as handled, so Android does not also call the
				// completion listener, and the store is opened only once.
				return true;
			}
		});
	}

	/**
	 * 1为全屏，其他数值为正常大小
	 * 
	 * @param paramsType
	 */
	public void setVideoViewLayoutParams(int paramsType) {
		// Only the value 1 changes anything; any other value leaves the existing layout params as
		// they are.
		if (1 == paramsType) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView.setLayoutParams(layoutParams);
		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			Intent intent = new Intent(mActivity, BookStoreActivity.class);
			// Without a detail, the store opens with no extras.
			if (detail != null) {
				Bundle bundle = UMParamUtils.getBundle(detail);
				intent.putExtras(bundle);
			}
			startActivity(intent);
			// Finishing keeps the splash off the back stack, so Back from the store does not
			// replay the video.
			finish();
		}
	};

	public class AllCallback implements HttpInterface.HttpAllCallback {
		@Override
		public void httpAllCallback(ArrayList<IssueModel> mList) {

		}
	}

}
