/*
 * Taps the media on an article page and checks the screen each one starts. A picture opens
 * StandardImageProgrammatic at screen width, a code listing opens CodeViewActivity with its source
 * loaded into a WebView, and the video page's poster starts DisplayVedioActivity playing the
 * issue's video from the test server. images is package-visible so ReadRulesTest can reuse it.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.polites.android.lib.GestureImageView;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.baseactivity.StandardImageProgrammatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ReaderMediaTest {

	@Test
	public void anImageOpensFullScreenAVideoPlaysAndACodeLinkShowsItsFile() throws Exception {
		ReadDetailActivity reader = Reader.open(Reader.withIssue(Steps.LITE), Steps.LITE);
		List<ImageView> images = images(reader); // lead picture, 图1, 代码清单1, author
		images.get(1).performClick();
		StandardImageProgrammatic viewer = Reader.started(reader, StandardImageProgrammatic.class);
		GestureImageView image = Reader.find(viewer.findViewById(R.id.layout), GestureImageView.class, null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The width is fitted and the height scales with it: 400 × 320 / 600 = 213.3, which
		// becomes 213.
		assertEquals("320x213", shown.getWidth() + "x" + shown.getHeight()); // 图1 (600x400) fitted to the screen's width
		// The bitmap is already scaled, and the view itself takes the viewer's full height.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);

		images.get(2).performClick();
		WebView code = (WebView) Reader.started(reader, CodeViewActivity.class).findViewById(R.id.code_webview);
		// The listing's source has to appear in the HTML that the WebView was given through
		// loadDataWithBaseURL.
		assertTrue(shadowOf(code).getLastLoadDataWithBaseURL().data.contains("if (user != null) { if (user.isActive()) { send(user); } }"));

		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(3);
		// Page index 3 is the fourth article, the video. After idling, its first image is the
		// poster.
		shadowOf(Looper.getMainLooper()).idle();
		images(reader).get(0).performClick();
		VideoView video = (VideoView) Reader.started(reader, DisplayVedioActivity.class).findViewById(R.id.video);
		assertEquals(Start.server.getBaseUrl() + "/video/issue2015lite.mp4", shadowOf(video).getVideoURIString());
		// The video must both point at the server's issue2015lite.mp4 and be started, not just
		// loaded.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	static List<ImageView> images(ReadDetailActivity reader) {
		// Only direct children of addviewObj that are ImageViews count, in order. A picture nested
		// inside another layout is not returned.
		ViewGroup content = (ViewGroup) Reader.page(reader).findViewById(R.id.addviewObj);
		List<ImageView> images = new ArrayList<ImageView>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ImageView) {
				images.add((ImageView) content.getChildAt(i));
			}
		}
		return images;
	}
}
