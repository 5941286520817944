package net.torrilor.magazine.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import net.torrilor.magazine.datamodel.RssItemModel;
import net.torrilor.magazine.datamodel.RssModel;
import net.torrilor.magazine.server.IssueContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptionParseTest {

	@Test
	public void anIssueEncryptedByTheBackendDecryptsAndParses() throws Exception {
		IssueContent issue = new IssueContent(new File("stubs/server/data"), "issue2015lite", "http://127.0.0.1");
		String me = new String(IssueContent.encrypt(issue.xml), StandardCharsets.UTF_8);

		String xml = Decryption.getInstance().desEncrypt(me, "TorrilorMagKey16");
		assertEquals(issue.xml.trim(), xml);
		RssModel rss = new XmlParse().doParseRss(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).get(0);

		assertEquals("程序员 2015 试读版 lite", rss.getTitle());
		assertEquals("issue2015lite", rss.getMe_issueId());
		assertEquals("image", rss.RIModel.get(0).getMe_itemtype());
		RssItemModel article = rss.RIModel.get(1);
		assertEquals("写给新人的代码评审指南", article.getTitle());
		assertEquals("bold", article.me_content.get(0).getFront());
		assertEquals("小步提交", article.me_content.get(0).getContent());
		assertNull(article.me_content.get(1).containMediaModel);
		assertEquals("issue2015lite_fig1.png", article.me_content.get(2).containMediaModel.get(0).getImageUrl());
		assertEquals("link", article.me_content.get(4).containMediaModel.get(0).getType());
		assertEquals("issue2015lite_lead1.png", article.media.get(0).getImageUrl());
		assertEquals("end", article.authorModel.get(0).getTemplate());
		assertTrue(rss.RIModel.get(3).getImgLink().startsWith("http://"));
	}

	@Test
	public void aWrongKeyGivesNoText() throws Exception {
		String me = new String(IssueContent.encrypt("<rss/>"), StandardCharsets.UTF_8);
		assertNull(Decryption.getInstance().desEncrypt(me, "DES_KEY_PLACEHOLDER"));
	}
}
