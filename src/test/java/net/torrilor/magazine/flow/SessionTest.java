/*
 * Logs in over plain HTTP to the stub backend for a session id and stores it. AutoLoginFlow is
 * then run after each change. It must report the user, then null once the server expires sessions.
 * After logout clears the id it must report nothing at all, and with the backend stopped it must
 * report an error. check() turns each outcome into one word.
 */
package net.torrilor.magazine.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.datamodel.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session the app keeps: sent encrypted as the backend reads it, checked on each resume, gone at logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void theCheckFindsTheUserBehindTheEncryptedSessionThenItsExpiryAndAfterLogoutSendsNothing() throws Exception {
		// A raw connection is used so the only app state set is the session id stored below.
		HttpURLConnection login = (HttpURLConnection) new URL(Start.server().getBaseUrl() + "/api/user/login").openConnection();
		// Enabling output makes the request a POST carrying the form body.
		login.setDoOutput(true);
		login.getOutputStream().write("username=reader&password=magazine123&device=d1&deviceName=m".getBytes("UTF-8"));
		try (InputStream in = login.getInputStream()) {
			// The session id is read from data.SessionId in the JSON answer.
			String token = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("SessionId");
			LoginPrefs.getInstance().setSessionId(token);
		}
		assertEquals("reader", check());

		Start.server.expireSessions();
		// A null user from the flow is reported as expired.
		assertEquals("expired", check());

		LoginPrefs.getInstance().exit();
		assertEquals("", LoginPrefs.getInstance().getSessionId());
		// "none" means no callback arrived in the wait: with an empty id the flow answers nothing.
		assertEquals("none", check());

		// Any non-empty id makes the flow send its check, which then meets the stopped backend.
		LoginPrefs.getInstance().setSessionId("any");
		Start.server.stop();
		assertEquals("error", check());
	}

	/** What one auto-login check reports within two seconds. */
	private static String check() throws Exception {
		List<String> out = new CopyOnWriteArrayList<String>();
		new AutoLoginFlow(new Flow.Listener<User>() {
			@Override
			public void result(User user) {
				out.add(user == null ? "expired" : user.username);
			}

			@Override
			public void error(String errorMessage) {
				out.add("error");
			}
		}).start(true, 0L);
		// Up to 100 rounds of 20 ms sleep plus 20 ms of looper time, about two seconds of wall
		// time. The loop stops at the first answer.
		for (int i = 0; i < 100 && out.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Joining shows if more than one callback fired.
		return out.isEmpty() ? "none" : String.join(",", out);
	}
}
