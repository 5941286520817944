/*
 * Checks how the store grid marks each issue for a user granted only issue201501. The granted
 * issue downloads on tap. The unbought one starts the single-purchase screen with its goods id,
 * product id and grid position. An issue whose product_status is "0" shows a waiting label and
 * ignores taps. Start.describeCells renders each cell as title, size, label and action.
 */
package net.torrilor.magazine.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.SingleBuyActivity;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitlementTest {

	@Test
	public void theLabelAndTheButtonFollowWhatTheLoggedInUserMayDownload() throws Exception {
		// The grant is made on the stub server before the store loads and the user logs in.
		Start.server().grantIssue("reader", "issue201501");
		BookStoreActivity store = Steps.launch();
		GridView grid = Steps.storeGrid();
		Steps.logIn(store, grid, 1);
		// One line per cell in grid order: the granted issue, the unbought one, then the free lite
		// issue.
		assertEquals("程序员 2015年01期 | 0.01M | 已订阅 | download\n"
				+ "程序员 2015年02期 | 0.01M | 未订阅 | download\n"
				+ "程序员 2015 试读版 lite | 0.01M | 免费 | download\n", Start.describeCells(store, grid));

		// Position 1 is the issue not granted, so its tap must lead to purchase.
		Steps.tap(grid, 1);
		Intent buy = shadowOf(store).getNextStartedActivity();
		assertEquals(SingleBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2502", buy.getStringExtra("goodsId"));
		assertEquals("1502", buy.getStringExtra("productId"));
		// The default of -1 would show if reallyPosition were missing.
		assertEquals(1, buy.getIntExtra("reallyPosition", -1));

		Steps.tap(grid, Steps.ISSUE1);
		// The granted issue starts no activity; its tap creates a download record instead.
		assertNull(shadowOf(store).getNextStartedActivity());
		assertNotNull(Steps.downloadInfo(Steps.ISSUE1));

		// neither bought nor sold singly: waiting to be added, and the button does nothing
		DataListUtils.allInfolistsNew.get(1).product_status = "0";
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("等待上架", ((TextView) cell.findViewById(R.id.tvfreeIntro)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.rl_wait_added).getVisibility());
		cell.findViewById(R.id.download_btn_xiazai).performClick();
		assertNull(shadowOf(store).getNextStartedActivity());
		// No download record is created for position 1.
		assertNull(Steps.downloadInfo(1));
	}
}
