/*
 * Plays the video named by the "url" extra with standard playback controls, starting as soon as
 * the activity is created.
 */
package net.torrilor.magazine.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BaseActivity;

/**
 * 播放文章中的视频
 */
public class DisplayVedioActivity extends BaseActivity {

	@ViewInject(R.id.video)
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_vedio);
		ViewUtils.inject(this);
		// The intent must carry extras that include "url"; getExtras returns null when the intent
		// has none.
		String url = getIntent().getExtras().getString("url");
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}
}
