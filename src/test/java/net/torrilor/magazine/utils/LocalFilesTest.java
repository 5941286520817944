/*
 * Writes the journal list fetched from the test server into the app's private file and marks one
 * issue in preferencesProgressFlag. It then expects DataListUtils to read back three journals and
 * one shelf entry. A second test serves a chunked reply that stops short and expects no image file
 * to be left. It also checks isHasFree against free space registered in StatFs.
 */
package net.torrilor.magazine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** What the app keeps on the device: the saved list and shelf marks at a new start, the images it downloads. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test finds DataListUtils not yet loaded, as a new start does
public class LocalFilesTest {

	@Test
	public void aNewStartReadsTheSavedListAndTheShelfMarks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The list comes from the test server's journals endpoint with an empty SessionId, page
		// size 10 and page 1.
		URL list = new URL(Start.server().getBaseUrl() + "/api/programmer/poduct/journals?SessionId=&pagesize=10&pageno=1");
		// Stored under the file name in AllInfoNameNew, as if an earlier run had saved the list.
		FileOutputStream out = app.openFileOutput(app.getString(R.string.AllInfoNameNew), Context.MODE_PRIVATE);
		out.write(list.openStream().readAllBytes());
		out.close();
		// The "0" entry keyed by an itunesid is what the shelf read is expected to find. commit,
		// unlike apply, writes it before the reads below.
		app.getSharedPreferences("preferencesProgressFlag", Context.MODE_PRIVATE).edit().putString("issue2015lite", "0").commit();
		// The activity is built but never created; it serves only as the Context for the reads.
		Activity activity = Robolectric.buildActivity(Activity.class).get();

		assertEquals(3, DataListUtils.getAllInfolistsNew(activity).size());
		assertEquals(1, DataListUtils.getMyshlfInfolistsNew(activity).size());
		assertEquals("issue2015lite", DataListUtils.getMyshlfInfolistsNew(activity).get(0).itunesid);
		// Reading the list from file is expected to leave no journals array cached under an empty
		// key.
		assertNull(SaveDataUtils.getInstance().getPoductJournalsArray(""));
	}

	@Test
	public void anImageWhoseDownloadBreaksOffLeavesNoFileAndFreeSpaceIsComparedInOneUnit() throws Exception {
		// Backlog 1 on loopback is enough, since the server takes a single connection, the image
		// download below.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[4096]);
				// The chunk header says 0x3e8 = 1000 bytes, but only 10 are sent before the socket
				// closes, so the body breaks off partway.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789".getBytes("UTF-8"));
			} catch (IOException e) {
			}
		}).start();
		// The folder is made first, so a missing file afterwards comes from the broken download
		// and not from a missing folder.
		new File(ImageUtils.getInstance().getMagazPath()).mkdirs();
		ImageUtils.getInstance().downLoadImageViewBitmap("http://127.0.0.1:" + server.getLocalPort() + "/cover.jpg");
		assertFalse(new File(ImageUtils.getInstance().getMagazPath(), "cover.jpg").exists());
		server.close();

		Application app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(app.getFilesDir(), 1000000, 128000, 128000); // 500 MB free in 4 KB blocks
		// 100 MB in bytes is under the 500 MB registered as free and 1024 MB is over it. Both
		// limits are passed in bytes, so the results hold only if the free space is also compared
		// in bytes.
		assertTrue(ImageUtils.getInstance().isHasFree(app, app.getFilesDir(), 100L * 1024 * 1024));
		assertFalse(ImageUtils.getInstance().isHasFree(app, app.getFilesDir(), 1024L * 1024 * 1024));
	}
}
