/*
 * Tests how the store list loads its issues, and how the paging helper behaves when it cannot load
 * a page. The first test launches the app against the shared backend from Start and waits for the
 * three issues and their covers. It then stops that backend and rebuilds the grid, so the same
 * cells can only come from what the app kept. The second test drives a PageListRequest subclass
 * twice: first with no request at all, then with a second backend whose answer cannot be parsed.
 */
package net.torrilor.magazine;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.ext.StringCacheRequest;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.http.PageListRequest;
import net.torrilor.magazine.server.MagazineServer;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	@Test
	public void theStoreShowsTheBackendsIssuesAndReadsThemFromItsCacheAtTheNextStart() throws Exception {
		BookStoreActivity activity = Start.launch();
		// Waiting for exactly three issues, not just a non-empty list, makes sure the whole
		// backend list has arrived before the cells are compared.
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(activity).size() == 3);
		NewBookStoreGridView store = DataListUtils.mBookStoreGridView;
		String cells = "程序员 2015年01期 | 0.01M | 未订阅 | download\n"
				+ "程序员 2015年02期 | 0.01M | 未订阅 | download\n"
				+ "程序员 2015 试读版 lite | 0.01M | 免费 | download\n";
		assertEquals(cells, Start.describeCells(activity, store.getRefreshableView()));
		// Covers arrive later than the text, from other threads, so they get their own wait.
		Start.idleUntil(() -> coversShown(store.getRefreshableView()));

		// From here on there is no backend, so the second comparison must be served from what the
		// first load left behind.
		Start.server.stop();
		DataListUtils.getAllInfolistsNew(activity).clear();
		// Clearing the list and resetting isInit makes initIfNot rebuild the grid instead of
		// keeping the rows it already has.
		store.isInit = false;
		store.initIfNot();
		assertEquals(cells, Start.describeCells(activity, store.getRefreshableView()));
	}

	@Test
	public void aPageWithNoRequestOrWithAnAnswerTheListCannotReadEndsAndTheNextPageLoads() throws Exception {
		List<String> calls = new CopyOnWriteArrayList<String>();
		// The url sits in a one-element array because the anonymous class can only capture
		// effectively final locals, and the test sets the url later.
		String[] url = { null };
		PageListRequest<Object> pages = new PageListRequest<Object>(MagazineApplication.mQueue) {
			@Override
			public StringRequest getRequest(int page, int pageSize) {
				// Returning null here, while no url is set, covers the case where a page has no
				// request at all.
				return url[0] == null ? null : new StringCacheRequest(url[0]);
			}

			@Override
			public ResponseResult<Object> stringToResponseResult(String response) {
				return new Gson().fromJson(response, ResponseResult.class); // the version answer is an array: it throws
			}
		};
		pages.first((ok, page, data, text) -> calls.add(ok + " " + page));
		pages.next((ok, page, data, text) -> calls.add(ok + " " + page));
		// Both calls report failure at once, with no idling, and next still reports page 1, so a
		// failed first page does not move the page counter.
		assertEquals("[false 1, false 1]", calls.toString());

		// The second backend is on a free port (0) and is separate from Start.server, which this
		// test never starts or stops.
		MagazineServer backend = new MagazineServer(0, new File("stubs/server/data"));
		backend.start();
		url[0] = backend.getBaseUrl() + "/api/app/version";
		pages.first((ok, page, data, text) -> calls.add(ok + " " + page));
		// With a real request the callback now comes back asynchronously, so the test waits for
		// the third entry instead of asserting right away.
		Start.idleUntil(() -> calls.size() == 3);
		pages.next((ok, page, data, text) -> calls.add(ok + " " + page));
		Start.idleUntil(() -> calls.size() == 4);
		// An answer that fails to parse counts as a failure, and the page again stays at 1 for
		// both first and next.
		assertEquals("[false 1, false 1, false 1, false 1]", calls.toString());
		backend.stop();
	}

	/** Every cell on screen shows its issue's cover_small2x (320x426 from the backend). */
	private static boolean coversShown(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			Drawable cover = ((ImageView) grid.getChildAt(i).findViewById(R.id.app_list_item_ico_img)).getDrawable();
			// Height 426 tells the downloaded cover_small2x bitmap apart from a placeholder or any
			// other drawable; one cell without it fails the whole check.
			if (!(cover instanceof BitmapDrawable) || ((BitmapDrawable) cover).getBitmap().getHeight() != 426) {
				return false;
			}
		}
		// Requiring three children keeps an empty grid from passing, since the loop accepts zero
		// cells.
		return grid.getChildCount() == 3;
	}
}
