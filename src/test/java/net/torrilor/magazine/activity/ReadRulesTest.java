/*
 * Each test here downloads an issue package from the test server and unpacks it into the magazine
 * folder. It then builds ReadDetailActivity straight from an Intent, with no store screen in
 * between. unpack must run before reader, because the reader opens the files that unpack leaves
 * behind. The tests cover the page a directory title opens, an issue whose file was deleted, media
 * entries that lack attributes, the shared placeholder bitmap when the pager lets a page go, and
 * per-issue bookmark lists. before compares where two views sit among the current page's content
 * blocks.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.BookMarksPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The rules the reading jobs rest on; the issue's package is unpacked by the app's own unZip, the reader started as its callers do. */
@RunWith(RobolectricTestRunner.class)
public class ReadRulesTest {

	@Test
	public void aTitleTheIssueLacksOpensTheFirstPageAndTheAuthorGoesWhereTheTemplateSays() throws Exception {
		String pkg = unpack("issue201501");
		// A Dirtitle that names no article does not fail: the reader falls back to the first page,
		// titled as position/count followed by the article title.
		assertEquals("1/4 微服务架构实践", Reader.title(reader(pkg, "没有这篇文章")));
		ReadDetailActivity reader = reader(pkg, "Android 性能优化十则");
		assertEquals("2/4 Android 性能优化十则", Reader.title(reader));
		// On the second article the block with Authorname comes before the block with mt, but on
		// the first article it comes after, so each article follows its own template.
		assertTrue(before(reader, R.id.Authorname, R.id.mt)); // template begin
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(0);
		// The pager only builds the new page when the main looper runs, so the looper is idled
		// before that page's layout is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(before(reader, R.id.mt, R.id.Authorname)); // template end
	}

	@Test
	public void anIssueWhoseFileIsGoneIsToldAndShowsNoPages() throws Exception {
		String pkg = unpack("issue2015lite");
		// Only me.magazine is deleted after unpacking; the rest of the issue folder stays, so the
		// test covers just the missing issue file.
		new File(ImageUtils.getInstance().getMagazPath() + "issue2015lite", "me.magazine").delete();
		ReadDetailActivity reader = reader(pkg, null);
		// The reader must tell the user with the delete_read toast and leave the pager without an
		// adapter, rather than crash.
		assertEquals(reader.getString(R.string.delete_read), ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) reader.findViewById(R.id.vPager)).getAdapter());
	}

	@Test
	public void mediaWithoutATypeOrAPictureLeaveTheirPagesWhole() throws Exception {
		String pkg = unpack("issue2015lite");
		// Each media entry lacks one attribute: an image media with no imageUrl, an in-text media
		// with no type, a lead media with no type, and the video item's media with no type.
		String xml = "<rss version=\"2.0\"><channel><title>缺项的一期</title>"
				+ "<item type=\"image\"><page src=\"issue2015lite_cover.png\" imgLink=\"\"/><title>封面</title></item>"
				+ "<item type=\"article\"><title>没有类型的题图</title><content><p>第一段。</p>"
				+ "<media type=\"image\" caption=\"没有图片的图\"/><p>第二段。</p>"
				+ "<media imageUrl=\"issue2015lite_fig1.png\" caption=\"没有类型的图\"/></content>"
				+ "<media imageUrl=\"issue2015lite_lead1.png\" caption=\"题图\"/></item>"
				+ "<item type=\"video\"><title>没有类型的视频</title><content><p>视频说明。</p></content>"
				+ "<media imageUrl=\"issue2015lite_poster.png\" url=\"http://127.0.0.1/v.mp4\" caption=\"播放视频\"/></item>"
				+ "</channel></rss>";
		// The channel is written to the app's files directory as issue2015litemagazine.xml before
		// the reader starts, so the reader builds its pages from it. The plain Activity is built
		// only to reach the files directory.
		Files.write(new File(Robolectric.buildActivity(Activity.class).get().getFilesDir(), "issue2015litemagazine.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		ReadDetailActivity reader = reader(pkg, null);
		// The image item is the cover and does not count as a page, so two pages remain, which
		// gives 1/2.
		assertEquals("1/2 没有类型的题图", Reader.title(reader));
		View page = Reader.page(reader);
		// The image media without a picture must still leave its caption as a TextView. The
		// paragraphs around it must still be rendered in a MarkText2.
		assertTrue(Reader.find(page, TextView.class, "没有图片的图") != null);
		assertTrue(Reader.find(page, MarkText2.class, null) != null);
		List<ImageView> pictures = ReaderMediaTest.images(reader);
		assertEquals(1, pictures.size()); // the picture without a type, in the text
		pictures.get(0).performClick();
		// Tapping the picture that has no type must start no activity.
		assertNull(shadowOf(reader).getNextStartedActivity());
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2 没有类型的视频", Reader.title(reader));
		// The video item whose media has no type must still show its paragraph text.
		assertTrue(Reader.find(Reader.page(reader), MarkText2.class, null).getText().toString().contains("视频说明。"));
	}

	@Test
	public void aPageThePagerLetsGoLeavesTheSharedPlaceholderWhole() throws Exception {
		String pkg = unpack("issue2015lite");
		// The ad picture's file is overwritten with bytes that are not an image.
		Files.write(new File(ImageUtils.getInstance().getMagazPath() + "issue2015lite", "issue2015lite_ad.png").toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // the ad picture does not decode, as on a device
		ReadDetailActivity reader = reader(pkg, null);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.vPager);
		pager.setCurrentItem(1);
		// The pager moves one step at a time, through page two, to reach the third page, which is
		// the ad.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/4 广告：订阅全年杂志", Reader.title(reader));
		Bitmap placeholder = DataListUtils.getDefaultbmp().get();
		// assertSame checks that the ad page shows the very bitmap object from
		// DataListUtils.getDefaultbmp in place of the picture that would not decode, not a copy of
		// it.
		assertSame(placeholder, ((BitmapDrawable) ((ImageView) Reader.page(reader).findViewById(R.id.ImageCover)).getDrawable()).getBitmap());
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		// After moving back two pages the pager drops the ad page. Because the placeholder is one
		// shared object, recycling it along with the page would break every other view that draws
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(placeholder.isRecycled()); // the ad page is let go
	}

	@Test
	public void bookmarksAreKeptPerIssueAndRemovingOneKeepsTheOthers() {
		BookMarksPrefs marks = BookMarksPrefs.getInstance();
		marks.addBookMarks("A", "issue1");
		marks.addBookMarks("B", "issue1");
		marks.addBookMarks("C", "issue2");
		// Adding B to issue1 a second time must not duplicate it: after A is deleted the list is
		// exactly [B]. Bookmarks in issue2 are untouched.
		marks.addBookMarks("B", "issue1");
		marks.deleteBookMarks("A", "issue1");
		assertEquals(Arrays.asList("B"), marks.getBookMarksList("issue1"));
		assertEquals(Arrays.asList("C"), marks.getBookMarksList("issue2"));
		marks.deleteBookMarks("B", "issue1");
		// Deleting an issue's last bookmark leaves null, not an empty list.
		// getGo2DetailFormDirOrBookmark then answers "dir" for that issue.
		assertNull(marks.getBookMarksList("issue1"));
		assertEquals("dir", marks.getGo2DetailFormDirOrBookmark("issue1"));
		marks.addBookMarks("Android 性能优化十则", "issue3");
		// A title that is part of another title is kept as a separate entry, and the list keeps
		// insertion order.
		marks.addBookMarks("性能优化", "issue3");
		assertEquals(Arrays.asList("Android 性能优化十则", "性能优化"), marks.getBookMarksList("issue3"));
	}

	/**
	 * Copies the zip from the test server to the magazine path as itunesid.zip, then hands unZip
	 * the package URL. It returns that URL, from which reader takes both the package extra and the
	 * issue id.
	 */
	private static String unpack(String itunesid) throws Exception {
		String pkg = Start.server().getBaseUrl() + "/pkg/" + itunesid + ".zip";
		// The folder is created first, because FileOutputStream fails when its parent directory is
		// missing.
		new File(ImageUtils.getInstance().getMagazPath()).mkdirs();
		try (InputStream in = new URL(pkg).openStream();
				FileOutputStream out = new FileOutputStream(ImageUtils.getInstance().getMagazPath() + itunesid + ".zip")) {
			in.transferTo(out);
		}
		MagazineUtils.unZip(Robolectric.buildActivity(Activity.class).get(), pkg);
		return pkg;
	}

	private static ReadDetailActivity reader(String pkg, String dirtitle) {
		// The issue id is the last path segment without its four-character ".zip":
		// ".../pkg/issue201501.zip" gives "issue201501".
		Intent intent = new Intent().putExtra("package", pkg).putExtra("issueId", pkg.substring(pkg.lastIndexOf('/') + 1, pkg.length() - 4));
		// With no Dirtitle the reader opens at its default page, which is the first page in these
		// tests.
		if (dirtitle != null) {
			intent.putExtra("Dirtitle", dirtitle);
		}
		// setup drives the activity through create, start and resume, so its views exist when the
		// test reads them.
		return Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
	}

	/** Whether, on the current page's content, the block holding id first comes before the one holding id second. */
	private static boolean before(ReadDetailActivity reader, int first, int second) {
		ViewGroup content = (ViewGroup) Reader.page(reader).findViewById(R.id.addviewObj);
		// a and b stay at -1 until a block containing the id is found, and only the first match
		// counts. A block holding both ids gives equal indexes, so before returns false.
		int a = -1, b = -1;
		for (int i = 0; i < content.getChildCount(); i++) {
			View block = content.getChildAt(i);
			a = a < 0 && block.findViewById(first) != null ? i : a;
			b = b < 0 && block.findViewById(second) != null ? i : b;
		}
		return a >= 0 && b >= 0 && a < b;
	}
}
