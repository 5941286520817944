package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Reader;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

	@Test
	public void theDownloadedIssueIsDecryptedAndPagedAndADirectoryEntryOpensItAtThatArticle() throws Exception {
		BookStoreActivity store = Reader.withIssue(Reader.FREE);
		ReadDetailActivity reader = Reader.open(store, Reader.FREE);
		assertEquals(4, ((ViewPager) reader.findViewById(R.id.vPager)).getAdapter().getCount());
		assertEquals("1/4 写给新人的代码评审指南", Reader.title(reader));
		assertTrue(Reader.find(Reader.page(reader), me.zuichu.markdemo.view.MarkText2.class, null).getText().toString().contains("一次评审的改动最好不超过四百行"));
		((ViewPager) reader.findViewById(R.id.vPager)).setCurrentItem(1, true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/4 命令行效率技巧", Reader.title(reader));

		GridView grid = DataListUtils.mNewBookStoreGridView1.getRefreshableView();
		grid.performItemClick(null, 2, 2);
		IntroductionActivity intro = Reader.started(store, IntroductionActivity.class);
		intro.findViewById(R.id.magezine_dir).performClick();
		Start.idleUntil(() -> Reader.find(intro.findViewById(R.id.addviewDir), android.widget.TextView.class, "视频：五分钟学会代码评审") != null);
		Reader.tapText(intro.findViewById(R.id.addviewDir), "视频：五分钟学会代码评审");
		assertEquals("4/4 视频：五分钟学会代码评审", Reader.title(Reader.started(intro, ReadDetailActivity.class)));
	}
}
