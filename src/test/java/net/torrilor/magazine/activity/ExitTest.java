/*
 * Checks the store's back-to-exit rule: one back press only warns with a toast, and a second press
 * within three seconds finishes the activity.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private static void back(BookStoreActivity activity) {
		// Both the down and the up event are sent, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnceWarnsAndTwiceWithinThreeSecondsExits() throws Exception {
		BookStoreActivity activity = Start.launch();
		String again = activity.getString(R.string.again_exit);

		back(activity);
		assertEquals(again, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A real sleep, not looper idling, lets the three-second window pass, so the next press
		// counts as a first press again.
		Thread.sleep(3500);
		// The toast record is cleared, so the next assertion can only pass if a new warning was
		// shown.
		ShadowToast.reset();
		back(activity);
		assertEquals("the three seconds have passed: warned again", again, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// This press comes right after the warning, inside the window, so the activity finishes.
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
