/*
 * Drives the reader from the store, with no shortcut: a downloaded issue opens in
 * ReadDetailActivity, a swipe turns the page, and the directory on the introduction screen opens a
 * new reader at the chosen article. swipeLeft feeds raw touch events to the activity instead of
 * setting the pager's item, so the pager's own drag and fling handling is what moves the page.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	@Test
	public void theDownloadedIssueIsDecryptedAndPagedAndADirectoryEntryOpensItAtThatArticle() throws Exception {
		BookStoreActivity store = Reader.withIssue(Steps.LITE);
		ReadDetailActivity reader = Reader.open(store, Steps.LITE);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.vPager);
		assertEquals(4, pager.getAdapter().getCount()); // the cover is not a page
		assertEquals("1/4 写给新人的代码评审指南", Reader.title(reader));
		assertTrue(Reader.find(Reader.page(reader), MarkText2.class, null).getText().toString().contains("一次评审的改动最好不超过四百行"));
		// A finger gesture, not setCurrentItem, has to move the reader on by exactly one page.
		swipeLeft(reader);
		assertEquals("2/4 命令行效率技巧", Reader.title(reader));

		// Clicking the issue's grid cell opens its introduction screen, which is read back with
		// Reader.started.
		Steps.storeGrid().performItemClick(null, Steps.LITE, Steps.LITE);
		IntroductionActivity intro = Reader.started(store, IntroductionActivity.class);
		intro.findViewById(R.id.magezine_dir).performClick();
		// The directory entries are added asynchronously, so the test waits until the article's
		// entry exists before tapping it.
		Start.idleUntil(() -> Reader.find(intro.findViewById(R.id.addviewDir), TextView.class, "视频：五分钟学会代码评审") != null);
		Reader.tapText(intro.findViewById(R.id.addviewDir), "视频：五分钟学会代码评审");
		assertEquals("4/4 视频：五分钟学会代码评审", Reader.title(Reader.started(intro, ReadDetailActivity.class)));
	}

	/** A finger drags the page from right to left. */
	private static void swipeLeft(ReadDetailActivity reader) {
		long t = SystemClock.uptimeMillis();
		// Ten moves of 28 px each carry the finger from x=300 to x=20 over 100 ms, and it lifts at
		// 110 ms. That distance and speed are what the test relies on to flip one page.
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		for (int i = 1; i <= 10; i++) {
			reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 28, 200, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, 200, 0));
		// One second of looper time lets the pager's settle animation finish before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
