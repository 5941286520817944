/*
 * Walks the free lite issue through a download. The first tap starts it, and a second tap while it
 * is LOADING cancels it with its progress kept. Steps.download then completes it, and a last tap
 * starts the reader with the issue id and package path. The main looper is stepped one task at a
 * time so the pausing tap lands while the state is still LOADING.
 */
package net.torrilor.magazine.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.ReadDetailActivity;
import net.torrilor.magazine.dataviews.NumberProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void theFreeIssueDownloadsWithProgressPausesResumesUnzipsAndOpensTheReader() throws Exception {
		BookStoreActivity store = Steps.launch();
		GridView grid = Steps.storeGrid();
		Steps.logIn(store, grid, Steps.LITE);

		Steps.tap(grid, Steps.LITE);
		// one event at a time, to pause while it loads
		long end = System.currentTimeMillis() + 20000;
		// Bounded by 20 seconds of wall time. The sleep gives the download thread time to advance
		// between tasks.
		while (Steps.downloadInfo(Steps.LITE).getState() != HttpHandler.State.LOADING && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			// runOneTask rather than idle: idling could run the download through to its end before
			// the pausing tap.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// A tap on a loading cell pauses it. The handler ends CANCELLED and the cell offers
		// download again.
		Steps.tap(grid, Steps.LITE);
		assertEquals(HttpHandler.State.CANCELLED, Steps.downloadInfo(Steps.LITE).getState());
		// Action and button word are joined so a single assertion covers both.
		assertEquals("download 下载", Steps.action(grid, Steps.LITE) + " " + word(grid));
		NumberProgressBar bar = Steps.cell(grid, Steps.LITE).findViewById(R.id.progress_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// A non-zero progress shows the bytes already loaded were kept across the pause.
		assertTrue(bar.getProgress() > 0);

		// Resumes the paused download and runs it to completion.
		Steps.download(grid, Steps.LITE);
		assertTrue(new File(Steps.folder(Steps.LITE), "me.magazine").exists());
		// The bar is hidden once the issue is complete.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("阅读", word(grid));
		Steps.tap(grid, Steps.LITE);
		Intent read = shadowOf(store).getNextStartedActivity();
		assertEquals(ReadDetailActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("issue2015lite", read.getStringExtra("issueId"));
		// The reader is handed the local package path, which ends in the issue's zip under pkg.
		assertTrue(read.getStringExtra("package").endsWith("/pkg/issue2015lite.zip"));
	}

	/** The word the cell's action button shows over its image. */
	private static CharSequence word(GridView grid) {
		// The button shows an image, so its word is read from the content description.
		return Steps.cell(grid, Steps.LITE).findViewById(R.id.download_btn_xiazai).getContentDescription();
	}
}
