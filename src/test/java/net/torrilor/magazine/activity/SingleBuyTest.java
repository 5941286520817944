/*
 * Follows buying one issue from the store. While logged out, the first download tap leads to
 * login, and the second tap opens SingleBuyActivity. That screen loads the C-coin balance, checks
 * the payment choice and reports each outcome. PayTask stands in for the payment SDK by holding
 * the result to return and the last order string. Start.server stands in for the backend: it marks
 * orders paid, expires sessions and stops. The steps share one store and grid, so their order
 * matters: the first issue is paid before the second buy begins, and the server is stopped last.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torrilor.magazine.R;
import net.torrilor.magazine.Start;
import net.torrilor.magazine.Steps;
import net.torrilor.magazine.utils.DataListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleBuyTest {

	@Test
	public void anIssueBoughtFromTheStoreEndsUnpaidUnlessATestGrantsThePayment() throws Exception {
		BookStoreActivity store = Start.launch();
		// A fixed ANDROID_ID is set before any order is made.
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// The grid cells are read only after all three issues have loaded.
		Start.idleUntil(() -> DataListUtils.getAllInfolistsNew(store).size() == 3);
		GridView grid = DataListUtils.mBookStoreGridView.getRefreshableView();
		// The adapter builds a fresh cell view each time. Its download button, tapped while logged
		// out, starts the login screen, which Steps.logIn completes.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.download_btn_xiazai).performClick();
		Steps.logIn(shadowOf(store).getNextStartedActivity());

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.download_btn_xiazai).performClick();
		Intent next = shadowOf(store).getNextStartedActivity();
		// The recorded intent is not launched by Robolectric, so the test builds the activity from
		// it.
		SingleBuyActivity buy = Robolectric.buildActivity(SingleBuyActivity.class, next).setup().get();
		TextView balance = buy.findViewById(R.id.tvchange);
		// The balance line is filled asynchronously.
		Start.idleUntil(() -> balance.getText().length() > 0);
		assertEquals("程序员 2015年01期 ￥10", text(buy, R.id.app_list_item_name_text1) + " " + text(buy, R.id.tvfreeIntro));
		assertEquals("是否使用C币兑换(您的账户里有0C币，可兑换¥0.0人民币)", balance.getText().toString());

		buy.findViewById(R.id.btnsubmit).performClick();
		// Submitting before a payment mode is chosen is refused with a toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// C-coin: the coins asked for are cut to the balance (0), so no C-coin payment can be chosen
		buy.findViewById(R.id.checkornot).performClick();
		((EditText) buy.findViewById(R.id.ccount)).setText("200");
		assertEquals("您输入的C币数超过了你的C币总数", ShadowToast.getTextOfLatestToast());
		// 200 exceeds the balance of 0, so the field is reset to 0.
		assertEquals("0", text(buy, R.id.ccount));
		buy.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// Before a result is set, the Alipay path ends as cancelled by the user, and the second
		// mode fails because its client is not installed. Either way the screen stays open and the
		// issue stays unsubscribed.
		assertEquals("用户中途取消", submit(buy, R.id.zhifubaono));
		assertEquals("未安装微信客户端", submit(buy, R.id.weixinno));
		assertFalse(buy.isFinishing());
		assertEquals("未订阅", cellStatus(store, grid));

		// the test pays in Alipay's place: the app checks the order with the backend and refreshes the store
		PayTask.setPayResult("resultStatus={9000};memo={支付成功};result={}");
		// lastOrderInfo is cleared so that the wait below only sees this submit's order.
		PayTask.lastOrderInfo = null;
		buy.findViewById(R.id.zhifubaono).performClick();
		buy.findViewById(R.id.btnsubmit).performClick();
		Start.idleUntil(() -> PayTask.lastOrderInfo != null);
		Matcher id = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(PayTask.lastOrderInfo);
		// The order id is read from out_trade_no in the string sent to the SDK. The server must
		// know that id and mark it paid.
		assertTrue(id.find() && Start.server.markOrderPaid(id.group(1)));
		Start.idleUntil(() -> buy.isFinishing());
		// Once the backend confirms, the buy screen finishes and the first cell turns to
		// subscribed.
		Start.idleUntil(() -> "已订阅".equals(cellStatus(store, grid)));

		// the second issue's C-coin balance fails while the session has ended; the user logs in again and taps reload
		Start.server.expireSessions();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.download_btn_xiazai).performClick();
		SingleBuyActivity second = Robolectric.buildActivity(SingleBuyActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		TextView retry = second.findViewById(R.id.tvchange);
		// With the session expired, the balance request fails and the line shows the reload text,
		// which the user can tap.
		Start.idleUntil(() -> second.getString(R.string.reload).equals(retry.getText().toString()));
		Steps.logIn(new Intent(store, CSDNLoginActivity.class));
		retry.performClick();
		Start.idleUntil(() -> retry.getText().toString().startsWith("是否使用C币兑换"));

		// the order request fails: the waiting dialog closes and the user is told
		Start.server.stop();
		// Stopping the server makes the order request fail. The waiting dialog must close and the
		// network error toast must follow.
		assertEquals("网络异常", submit(second, R.id.weixinno));
	}

	/** Chooses a payment mode, submits and waits until the order has ended; the last message shown. */
	private static String submit(SingleBuyActivity buy, int mode) throws Exception {
		buy.findViewById(mode).performClick();
		buy.findViewById(R.id.btnsubmit).performClick();
		// The latest dialog is the waiting dialog opened by the submit, and its closing marks the
		// end of the order.
		Start.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static String cellStatus(BookStoreActivity store, GridView grid) {
		// describeCells gives one cell per line, with fields split by " | ". Field 2 of the first
		// line is the status: "程序员 2015年01期 | 0.01M | 已订阅" gives "已订阅".
		return Start.describeCells(store, grid).split("\n")[0].split(" \\| ")[2];
	}

	private static String text(SingleBuyActivity buy, int id) {
		return ((TextView) buy.findViewById(id)).getText().toString();
	}
}
