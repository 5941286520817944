/*
 * Checks the reader's bar. A tap on the page shows the bar, the bookmark button toggles the
 * current article with a toast and a new icon, and the directory-and-bookmarks screen lists the
 * table of contents and the bookmarks, sending taps back to a reader. The first reader is kept as
 * an ActivityController so it can be paused and resumed after a second reader closes. That resume
 * is how its refreshed bookmark state is checked. The helpers wrap the taps, the toc file path and
 * the reading of the bookmark list.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderBarTest {

	@Test
	public void theBarBookmarksArticlesAndItsDirectoryAndBookmarksJumpToThem() throws Exception {
		BookStoreActivity store = Reader.withIssue(Steps.LITE);
		Steps.tap(Steps.storeGrid(), Steps.LITE);
		// Reader.starting returns the controller, not just the activity, so this reader's
		// lifecycle can be driven later.
		ActivityController<ReadDetailActivity> first = Reader.starting(store, ReadDetailActivity.class);
		ReadDetailActivity reader = first.get();
		// A tap without movement must show the DailogUp bar.
		tapPage(reader);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.DailogUp).getVisibility());
		bookmark(reader, "已添加书签", R.drawable.bookmarks_yes);
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		bookmark(reader, "已添加书签", R.drawable.bookmarks_yes);

		// Each issue's table of contents is stored as its pkg_link folder name plus
		// tocModelNewV2.xml. ISSUE1's file is checked so the fetch cannot land under another
		// issue's name.
		File liteToc = toc(reader, Steps.LITE), firstToc = toc(reader, Steps.ISSUE1);
		liteToc.delete(); // the directory fetches the table of contents again and keeps it under this issue's name
		DirectoryBookMarksActivity bar = directory(reader);
		Start.idleUntil(() -> Reader.find(bar.findViewById(R.id.addviewDirectory), TextView.class, "命令行效率技巧") != null);
		assertTrue(liteToc.exists());
		assertFalse(firstToc.exists());
		// The article on the reader's current page, the second one after setCurrentItem(1), is
		// drawn in selected_color in the directory.
		assertEquals(bar.getResources().getColor(R.color.selected_color),
				Reader.find(bar.findViewById(R.id.addviewDirectory), TextView.class, "命令行效率技巧").getCurrentTextColor());
		bar.findViewById(R.id.text_right).performClick();
		// text_right switches to the bookmarks, which are listed in the order they were added.
		assertEquals("写给新人的代码评审指南,命令行效率技巧", bookmarks(bar));
		Reader.tapText(bar.findViewById(R.id.bookMarksListView), "写给新人的代码评审指南");
		// Tapping a bookmark finishes the bar and moves the same reader to that article.
		assertTrue(bar.isFinishing());
		assertEquals("1/4 写给新人的代码评审指南", Reader.title(reader));

		// The first article is already bookmarked, so this tap removes it and the icon returns to
		// the plain one.
		bookmark(reader, "已删除书签", R.drawable.bookmarks);
		DirectoryBookMarksActivity again = directory(reader);
		assertEquals("命令行效率技巧", bookmarks(again));
		// text_left switches back to the directory list, which is filled asynchronously again.
		again.findViewById(R.id.text_left).performClick();
		Start.idleUntil(() -> Reader.find(again.findViewById(R.id.addviewDirectory), TextView.class, "视频：五分钟学会代码评审") != null);
		Reader.tapText(again.findViewById(R.id.addviewDirectory), "视频：五分钟学会代码评审");
		ReadDetailActivity second = Reader.started(again, ReadDetailActivity.class);
		assertEquals("4/4 视频：五分钟学会代码评审", Reader.title(second));

		second.findViewById(R.id.RLBack).performClick(); // back to the first reader, on 1/4
		// Pausing and resuming the first reader lets it pick up the state changed by the second
		// reader. Re-adding the first article then puts it after the second, since the list keeps
		// insertion order.
		first.pause().resume();
		bookmark(reader, "已添加书签", R.drawable.bookmarks_yes);
		DirectoryBookMarksActivity third = directory(reader);
		assertEquals("命令行效率技巧,写给新人的代码评审指南", bookmarks(third));
	}

	private static File toc(ReadDetailActivity reader, int position) {
		// position indexes allInfolistsNew, and the folder name comes from that issue's package
		// link.
		String folder = ImageUtils.getInstance().getFolderName(DataListUtils.allInfolistsNew.get(position).pkg_link);
		return new File(reader.getFilesDir(), folder + "tocModelNewV2.xml");
	}

	private static void tapPage(ReadDetailActivity reader) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, count as a tap rather than a drag.
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 300, 0));
	}

	private static void bookmark(ReadDetailActivity reader, String toast, int icon) {
		ImageView button = (ImageView) reader.findViewById(R.id.ivbookmarks);
		button.performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The shadow records which drawable resource the button's image was created from, which
		// tells the bookmarked icon from the plain one.
		assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	private static DirectoryBookMarksActivity directory(ReadDetailActivity reader) {
		reader.findViewById(R.id.RLDirectory).performClick();
		return Reader.started(reader, DirectoryBookMarksActivity.class);
	}

	private static String bookmarks(DirectoryBookMarksActivity bar) {
		// The list is a PullToRefreshListView, so the adapter sits on its inner ListView.
		ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) bar.findViewById(R.id.bookMarksListView)).getRefreshableView();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter directly, so they need no layout pass. Rows without
			// a tvbookmark view are skipped and the titles are joined with commas.
			View row = list.getAdapter().getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.tvbookmark);
			if (tv != null) {
				out.append(out.length() > 0 ? "," : "").append(tv.getText());
			}
		}
		return out.toString();
	}
}
