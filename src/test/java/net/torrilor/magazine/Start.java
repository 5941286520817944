package net.torrilor.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.server.MagazineServer;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): mvn -q test -Dtest=Start
 * Starts the backend stand-in, launches the app in Robolectric (the host) from the manifest's launcher activity, ends
 * the splash video as the host's player would, follows the app to the store and prints what the screen shows.
 * The tests start the app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static MagazineServer server;

	/** The backend stand-in, started once per test JVM; the app reads its address from magazine.server. */
	public static MagazineServer server() throws Exception {
		// Created once and then reused by every later caller, so state one test leaves on the
		// server is seen by the next.
		if (server == null) {
			// Port 0 lets the OS pick a free port; the bound address is read back through
			// getBaseUrl.
			server = new MagazineServer(0, new File("stubs/server/data"));
			server.start();
			// Set only after start, so the property carries the port actually bound.
			System.setProperty("magazine.server", server.getBaseUrl());
		}
		return server;
	}

	/** Lets the main looper run (with its clock) until what other threads deliver makes cond true. */
	public static void idleUntil(Callable<Boolean> cond) throws Exception {
		// A 20 s wall-clock budget for the whole wait, not per step.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives other threads real time to deliver; idleFor then advances the looper
			// clock by the same 20 ms so delayed messages posted meanwhile also run.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Launches the manifest's launcher activity, lets its video end and follows it to the main screen. */
	public static BookStoreActivity launch() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher comes from the manifest, so the test follows whatever activity it names.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Robolectric's VideoView never plays; calling its completion listener directly is what
		// ends the splash. The listener gets a null player.
		shadowOf((VideoView) splash.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
		// Runs the posted work so the splash's start of the next activity is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(BookStoreActivity.class, next).setup().get();
	}

	/** The store's cells as the screen shows them: title | size | status | action. */
	public static String describeCells(Activity activity, GridView grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh cell, so the text comes from the
			// adapter's data, not from laid-out views.
			View cell = grid.getAdapter().getView(i, null, grid);
			Drawable action = ((ImageButton) cell.findViewById(R.id.download_btn_xiazai)).getDrawable();
			out.append(text(cell, R.id.app_list_item_name_text1)).append(" | ").append(text(cell, R.id.tvpackagesize))
					.append(" | ").append(text(cell, R.id.tvfreeIntro)).append(" | ")
					.append(activity.getResources().getResourceEntryName(shadowOf(action).getCreatedFromResId())).append('\n');
		}
		return out.toString();
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	@Test
	public void start() throws Exception {
		BookStoreActivity activity = launch();
		// The store fills its list from the backend on other threads.
		idleUntil(() -> !DataListUtils.getAllInfolistsNew(activity).isEmpty());
		System.out.println("Tabs: " + text(activity.getWindow().getDecorView(), R.id.tvbookstore) + " | "
				+ text(activity.getWindow().getDecorView(), R.id.tvbookshelf) + " | " + text(activity.getWindow().getDecorView(), R.id.tvaccount));
		System.out.println("Store (title | size | status | action), from " + server.getBaseUrl() + ":");
		System.out.print(describeCells(activity, DataListUtils.mBookStoreGridView.getRefreshableView()));
	}
}
