package net.torrilor.magazine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.CSDNLoginActivity;
import net.torrilor.magazine.activity.ReadDetailActivity;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;

import org.robolectric.Robolectric;

/** Where the reading tests start (the user "reader", logged in, with an issue downloaded) and what they look at. */
public class Reader {

	public static final String FREE = "issue2015lite";

	/** Launches the app, logs in through the login screen the issue's button opens, and gets the issue. */
	public static BookStoreActivity withIssue(String itunesid) throws Exception {
		BookStoreActivity store = Start.launch();
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "reader-phone");
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(store).size() == 3);
		tap(store, itunesid);
		CSDNLoginActivity login = started(store, CSDNLoginActivity.class);
		((EditText) login.findViewById(R.id.TVUserName)).setText("reader");
		((EditText) login.findViewById(R.id.TVPassword)).setText("magazine123");
		login.findViewById(R.id.login).performClick();
		Start.idleUntil(login::isFinishing);
		// For the time being (the store's download path is being mended): the server's package, unpacked by the app's own unZip
		String pkg = issue(store, itunesid).pkg_link;
		new File(ImageUtils.getInstance().getMagazPath()).mkdirs();
		try (InputStream in = new URL(pkg).openStream();
				FileOutputStream out = new FileOutputStream(ImageUtils.getInstance().getMagazPath() + ImageUtils.getInstance().getFileName(pkg))) {
			in.transferTo(out);
		}
		MagazineUtils.unZip(store, pkg);
		return store;
	}

	/** Taps the issue's button in the store ("read" once downloaded) and opens the reader it starts. */
	public static ReadDetailActivity open(BookStoreActivity store, String itunesid) throws Exception {
		tap(store, itunesid);
		return started(store, ReadDetailActivity.class);
	}

	/** Builds the activity the screen started last, which must be of that class. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The reader's current page: the page view whose "n/N" is the pager's current item. */
	public static View page(ReadDetailActivity reader) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.vPager);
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
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(root, TextView.class, text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}

	public static PoductJournals issue(Activity activity, String itunesid) {
		for (PoductJournals p : DataListUtils.getAllInfolistsNew(activity)) {
			if (p.itunesid.equals(itunesid)) {
				return p;
			}
		}
		throw new AssertionError(itunesid);
	}

	private static void tap(BookStoreActivity store, String itunesid) {
		List<PoductJournals> all = DataListUtils.getAllInfolistsNew(store);
		GridView grid = DataListUtils.mNewBookStoreGridView1.getRefreshableView();
		grid.getAdapter().getView(all.indexOf(issue(store, itunesid)), null, grid).findViewById(R.id.download_btn_xiazai).performClick();
	}
}
