package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import net.torrilor.magazine.BookMarksPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the reading jobs rest on; the issue's package is unpacked by the app's own unZip, the reader started as its callers do. */
@RunWith(RobolectricTestRunner.class)
public class ReadRulesTest {

	@Test
	public void aTitleTheIssueLacksOpensTheFirstPageAndTheAuthorGoesWhereTheTemplateSays() throws Exception {
		String pkg = unpack("issue201501");
		assertEquals("1/4 微服务架构实践", Reader.title(reader(pkg, "没有这篇文章")));
		ReadDetailActivity reader = reader(pkg, "Android 性能优化十则");
		assertEquals("2/4 Android 性能优化十则", Reader.title(reader));
		assertTrue(before(reader, R.id.Authorname, R.id.mt)); // template begin
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(before(reader, R.id.mt, R.id.Authorname)); // template end
	}

	@Test
	public void anIssueWhoseFileIsGoneIsToldAndShowsNoPages() throws Exception {
		String pkg = unpack("issue2015lite");
		new File(ImageUtils.getInstance().getMagazPath() + "issue2015lite", "me.magazine").delete();
		ReadDetailActivity reader = reader(pkg, null);
		assertEquals(reader.getString(R.string.delete_read), ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) reader.findViewById(R.id.vPager)).getAdapter());
	}

	@Test
	public void bookmarksAreKeptPerIssueAndRemovingOneKeepsTheOthers() {
		BookMarksPrefs marks = BookMarksPrefs.getInstance();
		marks.addBookMarks("A", "issue1");
		marks.addBookMarks("B", "issue1");
		marks.addBookMarks("C", "issue2");
		marks.addBookMarks("B", "issue1");
		marks.deleteBookMarks("A", "issue1");
		assertEquals(Arrays.asList("B"), marks.getBookMarksList("issue1"));
		assertEquals(Arrays.asList("C"), marks.getBookMarksList("issue2"));
		marks.deleteBookMarks("B", "issue1");
		assertNull(marks.getBookMarksList("issue1"));
		assertEquals("dir", marks.getGo2DetailFormDirOrBookmark("issue1"));
		marks.addBookMarks("Android 性能优化十则", "issue3");
		marks.addBookMarks("性能优化", "issue3");
		assertEquals(Arrays.asList("Android 性能优化十则", "性能优化"), marks.getBookMarksList("issue3"));
	}

	private static String unpack(String itunesid) throws Exception {
		String pkg = Start.server().getBaseUrl() + "/pkg/" + itunesid + ".zip";
		new File(ImageUtils.getInstance().getMagazPath()).mkdirs();
		try (InputStream in = new URL(pkg).openStream();
				FileOutputStream out = new FileOutputStream(ImageUtils.getInstance().getMagazPath() + itunesid + ".zip")) {
			in.transferTo(out);
		}
		MagazineUtils.unZip(Robolectric.buildActivity(Activity.class).get(), pkg);
		return pkg;
	}

	private static ReadDetailActivity reader(String pkg, String dirtitle) {
		Intent intent = new Intent().putExtra("package", pkg).putExtra("issueId", pkg.substring(pkg.lastIndexOf('/') + 1, pkg.length() - 4));
		if (dirtitle != null) {
			intent.putExtra("Dirtitle", dirtitle);
		}
		return Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
	}

	/** Whether, on the current page's content, the block holding id first comes before the one holding id second. */
	private static boolean before(ReadDetailActivity reader, int first, int second) {
		ViewGroup content = (ViewGroup) Reader.page(reader).findViewById(R.id.addviewObj);
		int a = -1, b = -1;
		for (int i = 0; i < content.getChildCount(); i++) {
			View block = content.getChildAt(i);
			a = a < 0 && block.findViewById(first) != null ? i : a;
			b = b < 0 && block.findViewById(second) != null ? i : b;
		}
		return a >= 0 && b >= 0 && a < b;
	}
}
