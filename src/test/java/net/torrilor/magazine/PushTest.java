/*
 * Covers push handling. The first test turns push off and on from the account page; the icon and
 * deliverMessage's result must follow the switch. Clicking a notification that carries a pushId
 * must open that issue's introduction in three cases: while the store task runs, in a fresh
 * introduction with the store list cleared, and after the store finishes. In the last case the
 * restart goes through the video splash and the store. The second test checks messages without an
 * issue, custom-text messages and a styled message's layout.
 */
package net.torrilor.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.time.Duration;
import java.util.Collections;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.IntroductionActivity;
import net.torrilor.magazine.activity.SplashActivityForVideo;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void theSwitchTurnsPushOffAndOnAndAPushedIssueOpensItsIntroductionWhetherTheAppIsAliveOrClosed() throws Exception {
		BookStoreActivity store = Start.launch();
		Application app = store.getApplication();
		PushAgent push = PushAgent.getInstance(app);
		UMessage msg = new UMessage();
		msg.title = "新刊上架";
		// The pushId extra names the issue; the introduction's description text identifies which
		// issue was opened.
		msg.extra = Collections.singletonMap("pushId", "issue201502");

		store.findViewById(R.id.tvaccount).performClick();
		ImageView icon = store.findViewById(R.id.swc_push_set);
		store.findViewById(R.id.rl_push_set).performClick();
		// Advances the main looper by two seconds, so work posted with a delay up to that runs
		// before the icon is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.close_button, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// With push off, delivery is refused.
		assertFalse(push.deliverMessage(msg));
		store.findViewById(R.id.rl_push_set).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.open_button, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(push.deliverMessage(msg));

		// A fake running task with the store at base and top, so the click handling sees the app
		// alive and starts the introduction directly.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, BookStoreActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push.clickNotification(msg);
		// Idles until a started activity is recorded.
		Start.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertTrue(description(opened).startsWith("本期封面报道：大数据平台"));
		// the same screen made anew in a new process, before the store's list is read again: the same issue's cell
		DataListUtils.allInfolistsNew = null;
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, opened).setup().get();
		assertTrue(Start.describeCells(intro, intro.findViewById(R.id.gv)).startsWith("程序员 2015年02期 |"));

		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After two back presses the store must be finishing, so the next click sees no live app.
		assertTrue(store.isFinishing());
		push.clickNotification(msg);
		Start.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		// With the app gone, the click restarts from the video splash instead.
		assertEquals(SplashActivityForVideo.class.getName(), relaunch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivityForVideo.class, relaunch).setup().get();
		// Firing the video's completion listener ends the splash; idling lets it start the store.
		shadowOf((VideoView) splash.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		BookStoreActivity again = Robolectric.buildActivity(BookStoreActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The restarted store itself starts the pushed issue's introduction.
		assertTrue(description(shadowOf(again).getNextStartedActivity()).startsWith("本期封面报道：大数据平台"));
	}

	@Test
	public void aMessageNamingNoIssueOnlySaysSoACustomOneShowsItsTextAndStyleOneUsesTheAppsLayout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent push = PushAgent.getInstance(app);
		// Push is enabled before any delivery in this test.
		push.enable(null);
		UMessage noIssue = new UMessage();
		push.clickNotification(noIssue);
		// No extras: only a toast appears.
		assertEquals("详情内容为null~", ShadowToast.getTextOfLatestToast());
		noIssue.extra = Collections.singletonMap("url", "http://example.com");
		push.clickNotification(noIssue);
		// A url extra without a pushId still gives only a toast, the second one, and no activity
		// is started.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedActivity());

		UMessage custom = new UMessage();
		custom.custom = "今晚八点直播";
		push.deliverMessage(custom);
		shadowOf(Looper.getMainLooper()).idle();
		// Text and count are joined so one assertion checks that the third toast shows the custom
		// text.
		assertEquals("今晚八点直播 3", ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount());
		push.clickNotification(custom);
		// Clicking the custom message shows its text again as a fourth toast.
		assertEquals("今晚八点直播 4", ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount());

		UMessage styled = new UMessage();
		// Builder id 1 selects the style whose notification uses the app's own layout.
		styled.builder_id = 1;
		styled.title = "新刊上架";
		push.deliverMessage(styled);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.layout.notification_view, shadowOf(manager).getAllNotifications().get(0).contentView.getLayoutId());
	}

	private static String description(Intent intent) {
		// Builds the introduction screen from the intent and returns its description text.
		Activity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
		return ((TextView) intro.findViewById(R.id.mTextViewDescription)).getText().toString();
	}
}
