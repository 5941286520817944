package net.torrilor.magazine.dataviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which of its three states the account page shows for the saved login and package. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void loggedInNeedsAnUnexpiredLoginAndThePackageStateNeedsItsWindowToHoldNow() {
		LoginPrefs prefs = LoginPrefs.getInstance();
		// In seconds, the unit the saved subscription times use.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("register_login", state());
		prefs.saveLoginInfo("reader", "", "", "");
		prefs.setLoginType("csdn");
		// A login with no package shows the no-package panel with the name and logout.
		assertEquals("person_info_no reader exit_login", state());
		// A window from a minute ago to a day ahead holds now, so the package panel shows.
		prefs.saveSubscribInfo("", String.valueOf(now - 60), String.valueOf(now + 86400), "1");
		assertEquals("person_info reader exit_login", state());
		// A window that ended a minute ago counts as no package.
		prefs.saveSubscribInfo("", String.valueOf(now - 86400), String.valueOf(now - 60), "1");
		assertEquals("person_info_no reader exit_login", state());
		prefs.setLoginType("qq");
		prefs.setThirdUserName("qq_reader");
		// For a qq login the third-party name is shown instead of the saved one.
		assertEquals("person_info_no qq_reader exit_login", state());
		prefs.setExpired("true");
		// An expired login shows the register panel whatever else is saved.
		assertEquals("register_login", state());

		prefs.saveLoginInfo("reader", "magazine123", "", ""); // the password is not kept in clear text
		assertNotEquals("magazine123", LoginPrefs.getSharedPreferences(activity.getApplication()).getString("password", ""));
		assertEquals("magazine123", prefs.getPassword());

		// a page built while another one stands, as when its screen is made anew, is set up too
		assertEquals(1, new CustomAccountView(activity, 2, null, null).getChildCount());
	}

	/** the part shown, the name it shows and whether logout is offered, on a page built now */
	private String state() {
		// Reset so a flag left by an earlier page has no effect on this one.
		CustomAccountView.isInit = false;
		CustomAccountView page = new CustomAccountView(activity, 2, null, null);
		StringBuilder out = new StringBuilder();
		// Visible panel names are appended with no separator, so two visible panels would run
		// together and fail the comparison.
		for (int id : new int[] { R.id.register_login, R.id.person_info, R.id.person_info_no }) {
			if (page.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(activity.getResources().getResourceEntryName(id));
			}
		}
		if (page.findViewById(R.id.person_info).getVisibility() == View.VISIBLE) {
			out.append(' ').append(((TextView) page.findViewById(R.id.purchase_username)).getText());
		}
		if (page.findViewById(R.id.person_info_no).getVisibility() == View.VISIBLE) {
			out.append(' ').append(((TextView) page.findViewById(R.id.purchase_no_username)).getText());
		}
		if (page.findViewById(R.id.exit_login).getVisibility() == View.VISIBLE) {
			out.append(" exit_login");
		}
		return out.toString();
	}
}
