/*
 * Stops the stub backend and checks how the lite cell reacts when its download fails. The cell
 * must show the failure toast, offer download again and keep its progress bar visible. It then
 * starts a new server on the same port and checks that the next download finishes. Steps drives
 * the store grid; Start holds the shared server.
 */
package net.torrilor.magazine.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.server.MagazineServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {

	@Test
	public void aFailedDownloadIsShownAndTheNextTapRetries() throws Exception {
		BookStoreActivity store = Steps.launch();
		GridView grid = Steps.storeGrid();
		Steps.logIn(store, grid, Steps.LITE);

		// The port is kept so the replacement server listens where the app already sends its
		// requests.
		int port = Start.server.getPort();
		Start.server.stop();
		Steps.tap(grid, Steps.LITE);
		// Waits until the lite issue's download handler reports FAILURE.
		Steps.runUntil(Steps.LITE, HttpHandler.State.FAILURE);
		assertEquals(store.getString(R.string.download_fail_re), ShadowToast.getTextOfLatestToast());
		assertEquals("download", Steps.action(grid, Steps.LITE));
		assertEquals(View.VISIBLE, Steps.cell(grid, Steps.LITE).findViewById(R.id.progress_bar).getVisibility());

		// The stopped server is replaced by a new one over the same data directory, not restarted.
		Start.server = new MagazineServer(port, new File("stubs/server/data"));
		Start.server.start();
		Steps.download(grid, Steps.LITE);
		// The file in the issue's folder is the sign checked for a finished download.
		assertTrue(new File(Steps.folder(Steps.LITE), "me.magazine").exists());
	}
}
