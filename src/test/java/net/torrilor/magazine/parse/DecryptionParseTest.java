/*
 * Checks the issue pipeline from encrypted package to models. IssueContent encrypts an issue's XML
 * as the stub backend does, and Decryption with the key turns it back. XmlParse then builds the
 * RSS, article, content, media and author models. Further tests parse a hand-written article to
 * check image details and trailing media. Others cover a table of contents, update info, the issue
 * list file, and a wrong key that yields null.
 */
package net.torrilor.magazine.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.datamodel.RssItemModel;
import net.torrilor.magazine.datamodel.RssModel;
import net.torrilor.magazine.server.IssueContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptionParseTest {

	@Test
	public void anIssueEncryptedByTheBackendDecryptsAndParses() throws Exception {
		// Reads issue2015lite from the stub data directory with the given base URL.
		IssueContent issue = new IssueContent(new File("stubs/server/data"), "issue2015lite", "http://127.0.0.1");
		// decrypt takes a String, so the encrypted bytes are turned into one as UTF-8.
		String me = new String(IssueContent.encrypt(issue.xml), StandardCharsets.UTF_8);

		String xml = Decryption.getInstance().decrypt(me, "TorrilorMagKey16");
		// The decrypted text equals the source XML without its surrounding whitespace.
		assertEquals(issue.xml.trim(), xml);
		// Parses the decrypted XML and takes its first RSS model.
		RssModel rss = new XmlParse().doParseRss(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).get(0);

		assertEquals("程序员 2015 试读版 lite", rss.getTitle());
		assertEquals("issue2015lite", rss.getMe_issueId());
		// Item 0 of the issue is an image item; the article under test is item 1.
		assertEquals("image", rss.RIModel.get(0).getMe_itemtype());
		RssItemModel article = rss.RIModel.get(1);
		assertEquals("写给新人的代码评审指南", article.getTitle());
		// Content part 0 is a bold run, recorded through its front value.
		assertEquals("bold", article.me_content.get(0).getFront());
		assertEquals("小步提交", article.me_content.get(0).getContent());
		// Plain text parts keep containMediaModel as null, not as an empty list.
		assertNull(article.me_content.get(1).containMediaModel);
		assertEquals("issue2015lite_fig1.png", article.me_content.get(2).containMediaModel.get(0).getImageUrl());
		// Part 4 carries a media entry of type link.
		assertEquals("link", article.me_content.get(4).containMediaModel.get(0).getType());
		// The lead image sits in article.media, apart from the content parts.
		assertEquals("issue2015lite_lead1.png", article.media.get(0).getImageUrl());
		assertEquals("end", article.authorModel.get(0).getTemplate());
		// The image link of item 3 comes out as an absolute http URL.
		assertTrue(rss.RIModel.get(3).getImgLink().startsWith("http://"));
	}

	@Test
	public void anArticleKeepsEveryImageDetailAndEveryMediaAfterItsContent() throws Exception {
		String xml = "<rss><channel><title>T</title><item type=\"article\"><title>A</title><content>"
				+ "<media type=\"image\" imageUrl=\"m.png\"><imageDetail url=\"d1.png\"/><imageDetail url=\"d2.png\"/></media>"
				+ "</content><media type=\"image\" imageUrl=\"l1.png\"/><media type=\"image\" imageUrl=\"l2.png\"/></item></channel></rss>";
		// The content holds one media entry with two imageDetail children; two more media follow
		// the content.
		RssItemModel article = new XmlParse().doParseRss(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).get(0).RIModel.get(0);
		// Both image details are kept under the content media.
		assertEquals(2, article.me_content.get(0).containMediaModel.get(0).IDModel.size());
		// The media after the content are kept in document order.
		assertEquals("l1.png l2.png", article.media.get(0).getImageUrl() + " " + article.media.get(1).getImageUrl());
	}

	@Test
	public void theTableOfContentsTheUpdateInfoAndTheIssueListParseAsWritten() throws Exception {
		String toc = "<toc issueId=\"1\"><tocSection name=\"S\"><article><title>微服务</title><description>D</description></article></tocSection></toc>";
		// Walks toc, then its first section, then that section's first article.
		assertEquals("微服务", new XmlParse().doTocParse(new ByteArrayInputStream(toc.getBytes(StandardCharsets.UTF_8))).get(0).tSModelList.get(0).aModelList.get(0).title);

		String pub = "<pubs><pub dateUpdated=\"01/01/2015\" featureDisplay=\"1\" appUpdateMsg=\"m\" appVersion=\"2\" appLink=\"l\" appMandatory=\"0\" "
				+ "appDateUpdated=\"01/01/2015\" status=\"1\">新版本</pub>\n</pubs>";
		// The pub element's text is kept apart from its attributes.
		assertEquals("新版本", new XmlParse().doAllInfoParse(new ByteArrayInputStream(pub.getBytes(StandardCharsets.UTF_8))).get(0).text);

		// The activity is only built, not set up, which is enough for its private file storage.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Writes the issue list into the app's private files so GetInfoListByFileName can read it
		// by name.
		try (OutputStream out = activity.openFileOutput("issues.xml", Context.MODE_PRIVATE)) {
			out.write("<issues><issue issueId=\"1\" price=\"4.99\" packageSize=\"10\"><name>N</name></issue></issues>".getBytes(StandardCharsets.UTF_8));
		}
		// The price attribute "4.99" is parsed to a float; a zero delta works since both sides
		// come from the same float literal.
		assertEquals(4.99f, IssueModel.getInstance().GetInfoListByFileName(activity, "issues.xml").get(0).price, 0);
	}

	@Test
	public void aWrongKeyGivesNoText() throws Exception {
		String me = new String(IssueContent.encrypt("<rss/>"), StandardCharsets.UTF_8);
		// A wrong key gives null rather than an exception.
		assertNull(Decryption.getInstance().decrypt(me, "DES_KEY_PLACEHOLDER"));
	}
}
