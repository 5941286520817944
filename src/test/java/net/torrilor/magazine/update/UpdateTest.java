/*
 * Checks the update offer at launch against a test server set to a given version. With "1.1", "2"
 * the app shows the soft-update dialog, and accepting it runs a download whose bar and text end at
 * 100 and "100%". The downloaded file then goes to an install intent. With "1.0", "1" no dialog
 * appears at all.
 */
package net.torrilor.magazine.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.activity.BookStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void aNewerVersionIsOfferedAtStartAndDownloadedWithItsProgress() throws Exception {
		// The server's version is set before launch because the offer dialog is read straight
		// after Start.launch returns.
		Start.server().setVersion("1.1", "2");
		BookStoreActivity store = Start.launch();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.soft_update_info), shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the download dialog becomes
		// the latest one shown.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar bar = download.findViewById(R.id.update_progress);
		// Waits until the download dialog closes, so the bar and its text are read at their final
		// values.
		Start.idleUntil(() -> !download.isShowing());
		assertEquals("100 100%", bar.getProgress() + " " + ((TextView) download.findViewById(R.id.update_progress_display)).getText());
		Intent install = shadowOf(store).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points at must hold the whole download, which the test
		// expects to be 37 bytes.
		assertEquals(37, new File(install.getData().getPath()).length());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		Start.server().setVersion("1.0", "1");
		Start.launch();
		// Null means no dialog of any kind was shown during this test's launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
