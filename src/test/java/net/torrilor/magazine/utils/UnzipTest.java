/*
 * Writes two files into the magazine folder: a real zip holding a folder entry, a file inside that
 * folder and a top-level file, and a file that is not a zip. It runs a SetUnzipTask on each and
 * waits until the second file is gone and a toast has appeared. It then expects the first unpacked
 * with its folder, a broadcast carrying progress "100", and the second removed with the
 * delete_read message.
 */
package net.torrilor.magazine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {

	@Test
	public void aPackageIsUnpackedWithItsFoldersAndOneHoldingNoIssueIsDeletedWithAMessage() throws Exception {
		BookStoreActivity store = Steps.launch();
		String path = ImageUtils.getInstance().getMagazPath();
		new File(path).mkdirs();
		// path is used as a plain prefix here and as a parent folder below, so getMagazPath must
		// end with a separator.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path + "issue201501.zip"));
		for (String name : new String[] { "img/", "img/a.jpg", "me.magazine" }) {
			zip.putNextEntry(new ZipEntry(name));
			// A folder entry gets no bytes, and each file holds its own name.
			zip.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
		}
		zip.close();
		FileOutputStream notZip = new FileOutputStream(path + "issue201502.zip");
		notZip.write("not a zip".getBytes("UTF-8"));
		notZip.close();

		// The links come from DataListUtils.allInfolistsNew as Steps.launch left it, and the issue
		// ids match the zip names written above.
		new SetUnzipTask(store, DataListUtils.allInfolistsNew.get(0).pkg_link, "issue201501", 0).execute();
		new SetUnzipTask(store, DataListUtils.allInfolistsNew.get(1).pkg_link, "issue201502", 1).execute();
		// Waits on both conditions, so the asserts run only after the task for the broken zip has
		// deleted it and shown its toast.
		Start.idleUntil(() -> !new File(path, "issue201502.zip").exists() && ShadowToast.getTextOfLatestToast() != null);

		assertTrue(new File(path, "issue201501/img/a.jpg").exists());
		assertTrue(new File(path, "issue201501/me.magazine").exists());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> "100".equals(i.getStringExtra("progress"))));
		assertFalse(new File(path, "issue201502").exists());
		assertEquals(store.getString(R.string.delete_read), ShadowToast.getTextOfLatestToast());
	}
}
