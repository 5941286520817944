package net.torrilor.magazine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.ReadDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Where the reading tests start (the user "reader", logged in, with an issue downloaded) and what they look at. */
public class Reader {

	/** Launches the app, logs in through the login screen the issue's button opens and downloads the issue there. */
	public static BookStoreActivity withIssue(int position) throws Exception {
		BookStoreActivity store = Steps.launch();
		Steps.logIn(store, Steps.storeGrid(), position);
		Steps.download(Steps.storeGrid(), position);
		return store;
	}

	/** Taps the issue's "read" button in the store and opens the reader it starts. */
	public static ReadDetailActivity open(BookStoreActivity store, int position) throws Exception {
		Steps.tap(Steps.storeGrid(), position);
		return started(store, ReadDetailActivity.class);
	}

	/** Builds the activity the screen started last, which must be of that class. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		return starting(from, type).get();
	}

	/** The activity the screen started last, created, started and resumed, with its controller for later steps. */
	public static <T extends Activity> ActivityController<T> starting(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup creates, starts and resumes the activity.
		return Robolectric.buildActivity(type, next).setup();
	}

	/** The reader's current page: the page view whose "n/N" is the pager's current item. */
	public static View page(ReadDetailActivity reader) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.vPager);
		// The pager keeps neighbouring pages as children, so the current page is found by its
		// label, not by child index. Item 0 of 12 reads "1/12".
		String which = (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (which.equals(((TextView) page.findViewById(R.id.whichPage)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError("no page " + which);
	}

	/** Title of the reader's current page, after its "n/N". */
	public static String title(ReadDetailActivity reader) {
		View page = page(reader);
		return ((TextView) page.findViewById(R.id.whichPage)).getText() + " " + ((TextView) page.findViewById(R.id.title)).getText();
	}

	/** The first view of that class under root whose text is text (any text when text is null), or null. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// A non-null text is read through a TextView cast, so type must then be a TextView or a
		// subclass.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the entry (of a directory, a list) showing that text: the nearest view up from the text that takes taps. */
	public static void tapText(View root, String text) {
		// Idling first lets posted updates fill the views before the text is searched.
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(root, TextView.class, text);
		// Climbs until a view takes taps itself or is a direct item of a list or grid.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			// Items of an AdapterView take taps through performItemClick with their position and
			// id, not through a listener of their own.
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}
}
