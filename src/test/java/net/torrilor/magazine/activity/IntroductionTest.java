/*
 * Covers the issue introduction screen opened from a store cell. It checks the description text,
 * the single download cell, the directory loaded from the backend, and the login and read buttons.
 * It then corrupts the cached directory and makes the big cover no bigger than the small one; the
 * directory must be fetched again and the cut background must still be drawn. Last, with the
 * backend stopped, the directory must still come from the cache.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	/** Taps the store's issue at position and opens the screen the app starts for it. */
	private static IntroductionActivity open(BookStoreActivity store, int position) {
		GridView grid = Steps.storeGrid();
		// The cell is clicked as the grid would do it; the store answers by starting the
		// introduction screen, which is then built from that intent.
		grid.performItemClick(Steps.cell(grid, position), position, position);
		Intent intent = shadowOf(store).getNextStartedActivity();
		return Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
	}

	/** The directory's section and article titles, one a line. */
	private static String directory(IntroductionActivity intro) throws Exception {
		LinearLayout dir = intro.findViewById(R.id.addviewDir);
		// Tapping the directory tab must show the directory and hide the description.
		intro.findViewById(R.id.magezine_dir).performClick();
		assertEquals(View.VISIBLE, dir.getVisibility());
		assertEquals(View.GONE, intro.findViewById(R.id.mTextViewDescription).getVisibility());
		// More than one child means the entries have arrived; rows without a title view are
		// skipped below.
		Start.idleUntil(() -> dir.getChildCount() > 1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < dir.getChildCount(); i++) {
			TextView title = dir.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				out.append(title.getText()).append('\n');
			}
		}
		return out.toString();
	}

	@Test
	public void anIssueShowsItsDescriptionItsDirectoryFromTheBackendThenFromItsCacheAndItsDownloadCell() throws Exception {
		BookStoreActivity store = Steps.launch();
		// Position 1 is the second issue, "2015年02期".
		IntroductionActivity intro = open(store, 1);

		TextView description = intro.findViewById(R.id.mTextViewDescription);
		assertTrue(description.getText().toString().startsWith("本期封面报道：大数据平台；技术专栏：函数式编程入门。"));
		GridView cell = intro.findViewById(R.id.gv);
		assertEquals("程序员 2015年02期 | 0.01M | 未订阅 | download\n", Start.describeCells(intro, cell));
		String toc = "封面报道\n搭建自己的大数据平台\n技术专栏\n函数式编程入门\n视频\n视频：数据平台一日游\n";
		assertEquals(toc, directory(intro));
		intro.findViewById(R.id.magezine_des).performClick();
		assertEquals(View.VISIBLE, description.getVisibility());

		// While logged out, tapping the cell's button leads to the login screen instead of a
		// download.
		Steps.tap(cell, 0);
		assertEquals(CSDNLoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		intro.findViewById(R.id.read).performClick();
		// The read button ends the introduction screen.
		assertTrue(intro.isFinishing());

		// a big cover smaller than the part cut from it, and a damaged cached directory that the screen asks for again
		DataListUtils.allInfolistsNew.get(1).cover_big = DataListUtils.allInfolistsNew.get(1).cover_small;
		for (File cached : intro.getFilesDir().listFiles((dir, name) -> name.endsWith("tocModelNewV2.xml"))) {
			// "{" makes every cached directory file unreadable, so the screen has to fetch the
			// directory again.
			Files.write(cached.toPath(), "{".getBytes("UTF-8"));
		}
		IntroductionActivity again = open(store, 1);
		assertEquals(toc, directory(again));
		ImageView back = again.findViewById(R.id.intr_back);
		Start.idleUntil(() -> back.getDrawable() instanceof BitmapDrawable);
		// The background still gets a bitmap, 160 pixels wide, even though it was cut from the
		// smaller cover.
		assertEquals(160, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
		again.findViewById(R.id.read).performClick();

		Start.server.stop();
		// With the backend stopped, the same directory can only come from the copy written by the
		// fetch above.
		assertEquals(toc, directory(open(store, 1)));
	}
}
