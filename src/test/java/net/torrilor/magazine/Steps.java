package net.torrilor.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.sample.download.DownloadInfo;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.CSDNLoginActivity;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;

import org.robolectric.Robolectric;

/** What a user does on the store's cells, for the store, download and shelf tests. */
public class Steps {

	/** The store's issue positions as the backend sends them. */
	public static final int ISSUE1 = 0, LITE = 2;

	/** Launches the app and waits for the store's three issues. */
	public static BookStoreActivity launch() throws Exception {
		BookStoreActivity store = Start.launch();
		// The backend's data holds exactly three issues; a different count times out here.
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(store).size() == 3);
		return store;
	}

	public static GridView storeGrid() {
		return DataListUtils.mBookStoreGridView.getRefreshableView();
	}

	/** The cell the grid shows at position (laid out as on screen). */
	public static View cell(GridView grid, int position) {
		// getChildAt counts only laid-out children, so the position is shifted by the first
		// visible one; an off-screen position gives null.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** The name of the action button's drawable: download, pause or read. */
	public static String action(GridView grid, int position) {
		// Runs pending main-thread work first so the button reflects the latest adapter state.
		shadowOf(Looper.getMainLooper()).idle();
		ImageButton button = cell(grid, position).findViewById(R.id.download_btn_xiazai);
		return grid.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	public static void tap(GridView grid, int position) {
		cell(grid, position).findViewById(R.id.download_btn_xiazai).performClick();
	}

	/** Taps a cell's button while logged out and logs in on the login screen the app opens, as a user does. */
	public static void logIn(BookStoreActivity store, GridView grid, int position) throws Exception {
		tap(grid, position);
		Intent login = shadowOf(store).getNextStartedActivity();
		// Only the login screen is expected after a logged-out tap.
		if (!CSDNLoginActivity.class.getName().equals(login.getComponent().getClassName())) {
			throw new AssertionError("not the login screen: " + login);
		}
		// A fixed ANDROID_ID makes the login come from a known device.
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		logIn(login);
		// Returns at once if no refresh is running.
		Start.idleUntil(() -> !DataListUtils.mBookStoreGridView.isRefreshing());
	}

	/** Logs in as reader on the login screen the intent opens. */
	public static void logIn(Intent login) throws Exception {
		CSDNLoginActivity screen = Robolectric.buildActivity(CSDNLoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.TVUserName)).setText("reader");
		((EditText) screen.findViewById(R.id.TVPassword)).setText("magazine123");
		screen.findViewById(R.id.login).performClick();
		// The login screen finishes itself only on success; a refused login ends in the 20 s
		// timeout.
		Start.idleUntil(screen::isFinishing);
	}

	public static DownloadInfo downloadInfo(int position) {
		// The download manager is keyed by issue title; null until the issue's first download.
		return DataListUtils.getDownloadManager().getDownloadInfo(DataListUtils.allInfolistsNew.get(position).title);
	}

	/** Lets the main looper run until the issue's download is in that state (other threads deliver). */
	public static void runUntil(int position, HttpHandler.State state) throws Exception {
		// The null check covers the time before the download is registered.
		Start.idleUntil(() -> downloadInfo(position) != null && downloadInfo(position).getState() == state);
	}

	/** The issue's unpacked folder. */
	public static java.io.File folder(int position) {
		PoductJournals news = DataListUtils.allInfolistsNew.get(position);
		return new java.io.File(ImageUtils.getInstance().getMagazPath() + ImageUtils.getInstance().getFolderName(news.pkg_link));
	}

	/** Taps download and waits until the cell offers read. */
	public static void download(GridView grid, int position) throws Exception {
		tap(grid, position);
		// Download and unpack happen on other threads; the cell offers read only once both are
		// done.
		Start.idleUntil(() -> "read".equals(action(grid, position)));
	}

	/** Pulls the list down far enough to refresh, as a finger does. */
	public static void pull(View view) {
		// All events share one timestamp; only their positions differ.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The short moves start the drag; the jump to y=1000 goes past the distance that triggers
		// a refresh.
		for (int y : new int[] { 140, 160, 1000 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
