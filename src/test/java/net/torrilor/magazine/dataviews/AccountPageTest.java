/*
 * Follows the account page through three stages. First it is logged out, with the app version and
 * default font size. Next a larger size is chosen. Last it is logged in, first without and then
 * with a package grant. Each stage is reached by switching tabs on the store and refreshing the
 * store grid, the second time by a simulated pull. Start.idleUntil waits for the asynchronous
 * refreshes before text views are read by id.
 */
package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.LoginTest;
import net.torrilor.magazine.activity.SetTextSizeActivity;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

	@Test
	public void theAccountPageShowsVersionFontSizeAndOnceLoggedInTheNameAndThePackagesValidity() throws Exception {
		BookStoreActivity store = Start.launch();
		// Fixes ANDROID_ID to a known value before the login below.
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "host-2");
		store.findViewById(R.id.tvaccount).performClick();
		assertEquals(View.VISIBLE, store.findViewById(R.id.register_login).getVisibility());
		assertEquals("v1.0 中号", text(store, R.id.app_version) + " " + text(store, R.id.tv_fontsize));

		store.findViewById(R.id.font_size).performClick();
		// Builds and sets up the size screen from the intent the store just started.
		Activity size = Robolectric.buildActivity(SetTextSizeActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		size.findViewById(R.id.RL_set_text_large).performClick();
		// The store is resumed before its size label is read again.
		LoginTest.resume(store);
		assertEquals("大号", text(store, R.id.tv_fontsize));

		LoginTest.logInFromTheAccountPage(store);
		store.findViewById(R.id.tvbookstore).performClick();
		// Waits for the store refresh after login to end before the account page is checked.
		Start.idleUntil(() -> !DataListUtils.mBookStoreGridView.isRefreshing());
		store.findViewById(R.id.tvaccount).performClick();
		// person_info_no is the logged-in view while no package holds.
		assertEquals(View.VISIBLE, store.findViewById(R.id.person_info_no).getVisibility());
		assertEquals("reader", text(store, R.id.purchase_no_username));

		// The window is in Unix seconds; the final assertion expects it shown as 2015-01-01 to
		// 2100-01-01.
		Start.server.grantPackage("reader", 1420070400L, 4102444800L);
		store.findViewById(R.id.tvbookstore).performClick();
		pullDown(DataListUtils.mBookStoreGridView);
		// Waits until the package end time is saved and the pull's refresh has finished.
		Start.idleUntil(() -> !LoginPrefs.getInstance().getSubscribeEndTime().isEmpty() && !DataListUtils.mBookStoreGridView.isRefreshing());
		store.findViewById(R.id.tvaccount).performClick();
		assertEquals(View.GONE, store.findViewById(R.id.person_info_no).getVisibility());
		assertEquals(View.VISIBLE, store.findViewById(R.id.person_info).getVisibility());
		assertEquals("reader | 已订阅 | 套餐有效期: 2015-01-01 至 2100-01-01", text(store, R.id.purchase_username) + " | "
				+ text(store, R.id.packages) + " | " + text(store, R.id.validitytime));
	}

	/** the user's finger pulls the store down and lets go */
	private static void pullDown(View view) {
		// The finger goes down at y=50 and moves in steps of 10 from 60 to 650, 60 moves in all.
		// It lifts at 650. Event times t+y keep the moves in order, each before the lift at t+700.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 650; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	/**
	 * Reads the text of the view with that id in the activity's layout.
	 */
	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
