/*
 * Downloads the lite issue, closes the store with two back presses, then clears the in-memory
 * lists and the download manager. After that it launches again and expects the shelf to list the
 * issue as readable.
 */
package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfReadBackTest {

	@Test
	public void atTheNextStartTheShelfIsRebuiltWithTheDownloadedIssueReadyToRead() throws Exception {
		BookStoreActivity store = Steps.launch();
		Steps.logIn(store, Steps.storeGrid(), Steps.LITE);
		Steps.download(Steps.storeGrid(), Steps.LITE);
		// The store finishes only on the second press, as the isFinishing assertion below
		// confirms.
		for (int i = 0; i < 2; i++) {
			store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertTrue(store.isFinishing());
		// Lets the queued finish work run before the state is cleared.
		shadowOf(Looper.getMainLooper()).idle();
		// a new process: no lists, download records read from the database again
		DataListUtils.allInfolistsNew.clear();
		DataListUtils.myShlfInfolistsNew.clear();
		// Nulling the manager makes the next launch create a new one.
		DataListUtils.downloadManager = null;

		BookStoreActivity again = Steps.launch();
		again.findViewById(R.id.tvbookshelf).performClick();
		assertEquals("程序员 2015 试读版 lite | 0.01M | 免费 | read\n",
				Start.describeCells(again, DataListUtils.mBookShelfGridView.getRefreshableView()));
	}
}
