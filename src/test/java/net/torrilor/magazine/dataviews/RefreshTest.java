/*
 * The first test logs in and grants a package window around now, then pulls the store grid. It
 * expects the subscription flag to be saved and both paid issues marked subscribed. A second pull
 * with the backend stopped must still close the header and leave the cells unchanged. The second
 * test requests the global records three times. It checks that no more request dispatcher threads
 * are alive afterwards than before.
 */
package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	@Test
	public void pullingRefreshesTheRecordsThenTheListAndTheHeaderClosesAlsoWhenTheRequestFails() throws Exception {
		BookStoreActivity store = Steps.launch();
		NewBookStoreGridView view = DataListUtils.mBookStoreGridView;
		Steps.logIn(store, Steps.storeGrid(), Steps.ISSUE1);
		long now = System.currentTimeMillis() / 1000;
		// The window runs from one day ago to 30 days ahead, so now falls inside it.
		Start.server.grantPackage("reader", now - 86400, now + 30 * 86400);

		Steps.pull(view);
		// The header opens as soon as the pull is released, before any answer arrives.
		assertTrue(view.isRefreshing());
		Start.idleUntil(() -> !view.isRefreshing());
		assertEquals("1", LoginPrefs.getInstance().getSubscribeFlag());
		String cells = "程序员 2015年01期 | 0.01M | 已订阅 | download\n"
				+ "程序员 2015年02期 | 0.01M | 已订阅 | download\n"
				+ "程序员 2015 试读版 lite | 0.01M | 免费 | download\n";
		assertEquals(cells, Start.describeCells(store, Steps.storeGrid()));

		Start.server.stop();
		Steps.pull(view);
		assertTrue(view.isRefreshing());
		Start.idleUntil(() -> !view.isRefreshing());
		// The failed refresh keeps the cells from the last successful load.
		assertEquals(cells, Start.describeCells(store, Steps.storeGrid()));
	}

	@Test
	public void fetchingTheRecordsAgainAndAgainStartsNoFurtherRequestThreads() throws Exception {
		Start.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> answers = new CopyOnWriteArrayList<String>();
		// Counted first, so threads made at app start or by earlier work are not taken for new
		// ones.
		long threads = dispatchers();
		for (int i = 0; i < 3; i++) {
			MagazineRequestData.getInstance().getGlobalRecordsResponse(activity, answers::add);
		}
		// Waits until each of the three calls has answered.
		Start.idleUntil(() -> answers.size() == 3);
		assertEquals(threads, dispatchers());
	}

	/** the request dispatcher threads alive in the app */
	private static long dispatchers() {
		// NetworkDispatcher and CacheDispatcher are the threads a Volley request queue runs. Any
		// new queue started for a call would raise this count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}
}
