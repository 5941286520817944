/*
 * Launches the app and checks the main screen's three-page pager. Tapping the shelf and account
 * tabs must select pages 1 and 2, and the underline must follow the pager when it is moved
 * directly. After a recreate, a new activity must be registered, and the shared store and shelf
 * grids must be rebuilt with it as their context.
 */
package net.torrilor.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void theLauncherLeadsToTheMainScreenWhoseTabsSwitchByClickAndSwipe() throws Exception {
		BookStoreActivity activity = Start.launch();
		ViewPager pager = BookStoreActivity.viewPager;
		assertEquals(3, pager.getAdapter().getCount());

		activity.findViewById(R.id.tvbookshelf).performClick();
		assertEquals(1, pager.getCurrentItem());
		activity.findViewById(R.id.tvaccount).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The underline under the account tab must show while its page is selected.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvmagezine_account_line).getVisibility());

		pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvmagezine_bookstore_line).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvmagezine_account_line).getVisibility());

		// rotated: the screen is created again and shows its pages in new views
		activity.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		BookStoreActivity again = MagazineApplication.mBookStoreActivity;
		assertNotSame(activity, again);
		assertEquals(3, BookStoreActivity.viewPager.getAdapter().getCount());
		// assertSame proves the static grid views were replaced, not kept from the destroyed
		// activity.
		assertSame(again, DataListUtils.mBookStoreGridView.getContext());
		assertSame(again, DataListUtils.mBookShelfGridView.getContext());
	}
}
