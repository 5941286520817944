/*
 * Drives login and logout end to end through the store and the backend. It logs in from a locked
 * issue cell, where a wrong password keeps the screen open and the right one unlocks the cell. It
 * then checks the session on resume, logs out, logs in again from the account page, and lets the
 * backend expire the session so that the next resume marks it expired. The helpers read the
 * account page head and the store cells through the activity kept in the store field.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set by the test and read by accountPage and cell, so those helpers only work after launch.
	 */
	private BookStoreActivity store;

	@Test
	public void logInFromTheAccountPageAndFromAnIssueCheckTheSessionOnEachResumeAndLogOut() throws Exception {
		// The device id is set before launch, so every login in this test comes from "host-1".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "host-1");
		store = Start.launch();
		// The grant makes the first cell show as subscribed once "reader" is logged in.
		Start.server.grantIssue("reader", "issue201501");
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(store).size() == 3);
		List<String> done = new CopyOnWriteArrayList<String>();
		MagazineApplication.mQueue.addRequestFinishedListener(request -> done.add(request.getUrl()));

		// A fresh cell from the adapter is clicked while logged out, which opens the login screen
		// with from = "list".
		grid().getAdapter().getView(0, null, grid()).findViewById(R.id.download_btn_xiazai).performClick();
		CSDNLoginActivity fromList = loginScreen(store, "list");
		logIn(fromList, "wrong");
		Start.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the login screen open.
		assertFalse(fromList.isFinishing());
		logIn(fromList, "magazine123");
		// The wait needs both the screen finishing and the cell's status changing, since the store
		// refreshes after the login succeeds.
		Start.idleUntil(() -> fromList.isFinishing() && cell(0).contains("已订阅"));
		store.findViewById(R.id.tvaccount).performClick();
		assertEquals("person_info_no reader", accountPage());

		// A pause and resume makes the app call /api/user/check, which the request listener sees.
		resume(store);
		Start.idleUntil(() -> done.stream().anyMatch(url -> url.contains("/api/user/check")));
		assertEquals("false", LoginPrefs.getInstance().getExpired());

		store.findViewById(R.id.exit_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("register_login", accountPage());
		// After logout the cell falls back to the unsubscribed status.
		assertEquals("未订阅", cell(0).split(" \\| ")[2]);

		logInFromTheAccountPage(store);
		assertEquals("person_info_no reader", accountPage());

		Start.server.expireSessions();
		resume(store);
		// Once the backend has expired the session, the next check on resume sets the expired flag
		// to "true".
		Start.idleUntil(() -> LoginPrefs.getInstance().getExpired().equals("true"));
		// Switching tabs away and back makes the account page show the logged-out head.
		store.findViewById(R.id.tvbookstore).performClick();
		store.findViewById(R.id.tvaccount).performClick();
		assertEquals("register_login", accountPage());
	}

	/** Opens the login screen from the account page and logs in as the backend's user. */
	public static void logInFromTheAccountPage(BookStoreActivity store) throws Exception {
		store.findViewById(R.id.register_login).performClick();
		CSDNLoginActivity login = loginScreen(store, "account");
		logIn(login, "magazine123");
		Start.idleUntil(login::isFinishing);
	}

	private static CSDNLoginActivity loginScreen(BookStoreActivity store, String from) {
		Intent intent = shadowOf(store).getNextStartedActivity();
		// The from extra tells which entry point opened the login screen, "list" or "account".
		assertEquals(from, intent.getStringExtra("from"));
		return Robolectric.buildActivity(CSDNLoginActivity.class, intent).setup().get();
	}

	private static void logIn(Activity login, String password) {
		((EditText) login.findViewById(R.id.TVUserName)).setText("reader");
		((EditText) login.findViewById(R.id.TVPassword)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** The user leaves the activity for another screen and comes back. */
	public static void resume(Activity activity) {
		// The shadow's own controller is fetched by reflection, so pause and resume act on this
		// same activity instead of a new one.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
		controller.pause().resume();
	}

	/** the visible part of the account page's head, with the name it shows */
	private String accountPage() {
		// Returns the first visible part, in this order; only person_info_no adds the user name,
		// and "none" means no part is visible.
		for (int id : new int[] { R.id.register_login, R.id.person_info, R.id.person_info_no }) {
			View part = store.findViewById(id);
			if (part.getVisibility() == View.VISIBLE) {
				String name = id == R.id.person_info_no ? " " + ((TextView) store.findViewById(R.id.purchase_no_username)).getText() : "";
				return store.getResources().getResourceEntryName(id) + name;
			}
		}
		return "none";
	}

	private GridView grid() {
		return DataListUtils.mBookStoreGridView.getRefreshableView();
	}

	private String cell(int i) {
		// The i-th line of the store's cell description, in the format "title | size | status |
		// action".
		return Start.describeCells(store, grid()).split("\n")[i];
	}
}
