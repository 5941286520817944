/*
 * Starts the store with the stub backend stopped and expects the empty view to show the
 * pull-to-retry network message. After a new server on the same port and a pull, the three issues
 * load and a tap opens the introduction screen. It then forces a fresh list request against a
 * stopped backend. Taps on the issues still shown must start an activity once that request has
 * failed.
 */
package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.IntroductionActivity;
import net.torrilor.magazine.server.MagazineServer;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FailedListTest {

	@Test
	public void aFailedListRequestSaysSoAndAPullLoadsTheListWhoseIssuesOpenAgain() throws Exception {
		// The port is saved before stopping so the replacement server listens where the app sends
		// requests.
		int port = Start.server().getPort();
		Start.server.stop();
		BookStoreActivity store = Start.launch();
		NewBookStoreGridView view = DataListUtils.mBookStoreGridView;
		TextView message = view.getRefreshableView().getEmptyView().findViewById(R.id.emptymsg);
		// Waits until the empty view's message equals the net-error string.
		Start.idleUntil(() -> store.getString(R.string.net_error_pull).equals(message.getText().toString()));

		Start.server = new MagazineServer(port, new File("stubs/server/data"));
		Start.server.start();
		Steps.pull(view);
		// Waits for all three issues and for the refresh to end.
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(store).size() == 3 && !view.isRefreshing());
		GridView grid = Steps.storeGrid();
		// Idles so the grid cells are laid out before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(Steps.cell(grid, Steps.ISSUE1), Steps.ISSUE1, Steps.ISSUE1);
		assertEquals(IntroductionActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		// the list asked for again while the backend is away (a start whose login has ended asks it, not the cache):
		// the issues it still shows open once the request has failed
		Start.server.stop();
		LoginPrefs.getInstance().setExpired("true");
		// Clearing isInit lets initIfNot run its first-load path again.
		view.isInit = false;
		view.initIfNot();
		// The click is retried inside the wait, because taps made before the request fails may
		// start nothing. The wait ends at the first tap that starts an activity.
		Start.idleUntil(() -> {
			grid.performItemClick(null, Steps.ISSUE1, Steps.ISSUE1);
			return shadowOf(store).getNextStartedActivity() != null;
		});
	}
}
