/*
 * Opens the directory of the lite issue from the backend and taps one article, which must open the
 * reader on that article. It then stops the backend and opens the screen again, showing that the
 * directory is still shown from the copy kept the first time.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	@Test
	public void theXmlDirectoryFromTheBackendOpensTheChosenArticleAndIsKeptForTheNextTime() throws Exception {
		// The store comes ready with the lite issue prepared by Reader.withIssue, so the directory
		// has a package to refer to.
		BookStoreActivity store = Reader.withIssue(Steps.LITE);
		Intent intent = new Intent(store, DirectoryActivity.class).putExtra("issueId", "issue2015lite")
				.putExtra("package", DataListUtils.allInfolistsNew.get(Steps.LITE).pkg_link);
		DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
		// The directory arrives from the backend asynchronously, so the test waits for a known
		// article title before tapping.
		Start.idleUntil(() -> Reader.find(directory.findViewById(R.id.addviewDirectory), TextView.class, "命令行效率技巧") != null);
		assertNotNull(Reader.find(directory.findViewById(R.id.addviewDirectory), TextView.class, "精选"));
		Reader.tapText(directory.findViewById(R.id.addviewDirectory), "命令行效率技巧");
		// "2/4" shows that the reader opened at the chosen article's position out of four pages,
		// not at the first page.
		assertEquals("2/4 命令行效率技巧", Reader.title(Reader.started(directory, ReadDetailActivity.class)));

		Start.server.stop();
		// The same intent is used with no backend running, so any entry shown now comes from what
		// the first screen kept.
		DirectoryActivity offline = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
		assertNotNull(Reader.find(offline.findViewById(R.id.addviewDirectory), TextView.class, "视频：五分钟学会代码评审"));
	}
}
