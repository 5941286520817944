/*
 * Follows a reader through an article's link and an ad page. A link span and a span built by hand
 * must both open the web screen on their exact URL. Showing the ad page and tapping its image must
 * each send the backend one ad report, recorded in that order.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.webkit.WebView;

import me.zuichu.markdemo.view.MarkText2;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.dataviews.MyURLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksAndAdsTest {

	@Test
	public void aLinkAndAnAdOpenTheWebScreenAndTheAdsExposureAndClickAreReported() throws Exception {
		// Granting the issue to "reader" lets the reader screen open the first issue.
		Start.server().grantIssue("reader", "issue201501");
		ReadDetailActivity reader = Reader.open(Reader.withIssue(Steps.ISSUE1), Steps.ISSUE1);
		MarkText2 text = Reader.find(Reader.page(reader), MarkText2.class, null);
		// Only the first MyURLSpan in the page's text is used.
		MyURLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), MyURLSpan.class)[0];
		link.onClick(text);
		assertEquals("http://www.example.com/microservices", loaded(reader));
		// A URL with a query string, built directly, must reach the web view unchanged.
		new MyURLSpan(reader, "http://www.example.com/Articles/Show?id=AbC").onClick(text);
		assertEquals("http://www.example.com/Articles/Show?id=AbC", loaded(reader));

		ViewPager pager = (ViewPager) reader.findViewById(R.id.vPager);
		pager.setCurrentItem(1);
		// The pager is moved one page at a time to the ad page at index 2.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/4 广告：技术大会报名", Reader.title(reader));
		// Showing the ad page alone sends the first report, which comes from another thread.
		Start.idleUntil(() -> Start.server.getAdReports().size() == 1);
		Reader.page(reader).findViewById(R.id.ImageCover).performClick();
		assertEquals("http://news-app.example/ad/issue201501", loaded(reader));
		Start.idleUntil(() -> Start.server.getAdReports().size() == 2);
		// The first report, from showing the page, carries 0, and the second, from the tap,
		// carries 1. Both carry the issue, the ad URL and the user.
		assertEquals("[issue201501 0 http://news-app.example/ad/issue201501 reader, issue201501 1 http://news-app.example/ad/issue201501 reader]",
				Start.server.getAdReports().toString());
	}

	private static String loaded(ReadDetailActivity reader) {
		// Each call builds the web screen that the reader started last and reads the URL its web
		// view loaded.
		WebActivity web = Reader.started(reader, WebActivity.class);
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
