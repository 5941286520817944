/*
 * Downloads the lite issue and checks that the bookshelf tab lists it as readable. Confirming the
 * delete dialog opened by a long press must remove the issue's folder and zip, empty the shelf and
 * return the store cell to download.
 */
package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.io.File;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	@Test
	public void theShelfShowsTheDownloadedIssueAndALongPressConfirmedDeletesIt() throws Exception {
		BookStoreActivity store = Steps.launch();
		Steps.logIn(store, Steps.storeGrid(), Steps.LITE);
		Steps.download(Steps.storeGrid(), Steps.LITE);

		store.findViewById(R.id.tvbookshelf).performClick();
		// The shelf grid sits inside the pull-to-refresh view held in DataListUtils.
		GridView shelf = DataListUtils.mBookShelfGridView.getRefreshableView();
		assertEquals("程序员 2015 试读版 lite | 0.01M | 免费 | read\n", Start.describeCells(store, shelf));

		// Idles so the shelf cells exist before one is passed to the listener.
		shadowOf(Looper.getMainLooper()).idle();
		// The long-click listener is called directly with the first cell, position 0 and id 0, as
		// a long press would.
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, Steps.cell(shelf, 0), 0, 0);
		// Takes the most recent popup window the app showed, which must be the confirmation
		// dialog.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		dialog.getContentView().findViewById(R.id.confirm).performClick();

		assertFalse(dialog.isShowing());
		// Both the unpacked folder and the downloaded zip under the magazine path must be gone.
		assertFalse(Steps.folder(Steps.LITE).exists());
		assertFalse(new File(ImageUtils.getInstance().getMagazPath(), "issue2015lite.zip").exists());
		// An empty description means the shelf has no cells left.
		assertEquals("", Start.describeCells(store, shelf));
		store.findViewById(R.id.tvbookstore).performClick();
		// Back in the store, the deleted issue can be downloaded again.
		assertEquals("download", Steps.action(Steps.storeGrid(), Steps.LITE));
	}
}
