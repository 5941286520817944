/*
 * Follows ordering a subscription plan from the account page. After login, purchase_package opens
 * SubscriptionPlanActivity1, which lists the plans. Each plan's button opens
 * SubscriptionPlanActivity2, a form with contact fields, a C-coin balance and payment modes.
 * PayTask supplies the SDK's answer and Start.server decides whether the order is paid. After a
 * paid answer from the SDK the form keeps asking the backend, and the test ends that wait early by
 * moving the static StartTime back. Later steps reuse the first form's intent and the same store,
 * so the order of steps matters.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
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
import net.torrilor.magazine.utils.SaveDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlanTest {

	@Test
	public void aPlanOrderedFromTheAccountPageEndsUnpaidUnlessATestGrantsThePayment() throws Exception {
		BookStoreActivity store = Start.launch();
		Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		store.findViewById(R.id.tvaccount).performClick();
		// The account tab is opened first, then its login entry. The login screen that starts is
		// completed by Steps.logIn.
		store.findViewById(R.id.register_login).performClick();
		Steps.logIn(shadowOf(store).getNextStartedActivity());

		// After login the purchase entry is visible on the account page.
		assertTrue(store.findViewById(R.id.purchase_package).isShown());
		store.findViewById(R.id.purchase_package).performClick();
		SubscriptionPlanActivity1 plans = Robolectric.buildActivity(SubscriptionPlanActivity1.class, shadowOf(store).getNextStartedActivity()).setup().get();
		ViewGroup list = plans.findViewById(R.id.addsubscription_plan);
		// The plans load asynchronously, and exactly two are expected.
		Start.idleUntil(() -> list.getChildCount() == 2);
		assertEquals("年度套餐 （12期） ￥120/年", texts(list.getChildAt(0), R.id.title, R.id.subtitle, R.id.price));
		assertEquals("半年套餐 （6期） ￥60/年", texts(list.getChildAt(1), R.id.title, R.id.subtitle, R.id.price));
		assertTrue(plans.findViewById(R.id.Introductions1).isShown());
		Thread.sleep(500); // the list's cache is written on a thread: the plans must leave the store's cache alone
		// The store's cache file must still hold the store's issue list, not be replaced by the
		// plans.
		assertTrue(SaveDataUtils.getInstance().readFile(store, store.getString(R.string.AllInfoNameNew)).contains("issue201501"));

		list.getChildAt(0).findViewById(R.id.btnsubscription).performClick();
		SubscriptionPlanActivity2 form = Robolectric.buildActivity(SubscriptionPlanActivity2.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		Start.idleUntil(() -> ((TextView) form.findViewById(R.id.tvchange)).getText().length() > 0);
		// The form shows the chosen plan; its price is followed by the price id.
		assertEquals("年度套餐 （12期） ￥120 /年 reader", texts(form.getWindow().getDecorView(), R.id.title, R.id.subtitle, R.id.price, R.id.priceid));
		// The four contact fields are filled before any submit.
		fill(form);
		assertEquals("用户中途取消", submit(form, R.id.zhifubaono));
		assertEquals("未安装微信客户端", submit(form, R.id.weixinno));

		// Alipay says paid but the backend does not: the app asks every 2 s and gives up after 30 s
		PayTask.setPayResult("resultStatus={9000};memo={支付成功};result={}");
		form.findViewById(R.id.zhifubaono).performClick();
		form.findViewById(R.id.btnsubmit).performClick();
		// After a paid answer from the SDK, the form shows a progress dialog with the confirming
		// message while it asks the backend.
		Start.idleUntil(() -> "正在确认支付结果…".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		// StartTime is a static field, so a change made from the test reaches the form that is
		// already polling.
		SubscriptionPlanActivity2.StartTime -= 31; // the 30 s pass
		Start.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// After the failed confirmation the form stays open, so the user can submit again.
		assertFalse(form.isFinishing());

		// the test pays in Alipay's place: the store and the account page then show the package
		form.findViewById(R.id.btnsubmit).performClick();
		Start.idleUntil(() -> "正在确认支付结果…".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		Matcher id = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(PayTask.lastOrderInfo);
		assertTrue(id.find() && Start.server.markOrderPaid(id.group(1)));
		// Confirmation closes both plan screens and leaves the store on its first tab.
		Start.idleUntil(() -> form.isFinishing() && plans.isFinishing());
		assertEquals(0, BookStoreActivity.viewPager.getCurrentItem());
		GridView grid = DataListUtils.mBookStoreGridView.getRefreshableView();
		Start.idleUntil(() -> Start.describeCells(store, grid).startsWith("程序员 2015年01期 | 0.01M | 已订阅"));
		store.findViewById(R.id.tvaccount).performClick();
		assertTrue(store.findViewById(R.id.person_info).isShown());
		assertEquals("已订阅", ((TextView) store.findViewById(R.id.packages)).getText().toString());
		// The account page then shows the package as subscribed, with a validity range of two
		// yyyy-mm-dd dates.
		assertTrue(((TextView) store.findViewById(R.id.validitytime)).getText().toString().matches("套餐有效期: \\d{4}-\\d\\d-\\d\\d 至 \\d{4}-\\d\\d-\\d\\d"));

		// the plan's form again; its C-coin balance fails while the session has ended
		Start.server.expireSessions();
		// A new form built from the first form's intent shows the same plan. Its balance is
		// requested after the sessions have expired.
		SubscriptionPlanActivity2 second = Robolectric.buildActivity(SubscriptionPlanActivity2.class, form.getIntent()).setup().get();
		TextView balance = second.findViewById(R.id.tvchange);
		Start.idleUntil(() -> second.getString(R.string.reload).equals(balance.getText().toString()));
		Steps.logIn(new Intent(store, CSDNLoginActivity.class));
		balance.performClick(); // the user taps reload, now logged in again
		Start.idleUntil(() -> balance.getText().toString().startsWith("是否使用C币兑换"));

		// The new form starts with empty fields, so they are filled again.
		fill(second);
		// the order request fails: the waiting dialog closes and the user is told
		Start.server.stop();
		// With the server stopped the order request fails, the waiting dialog closes and the
		// network error toast is the last message.
		assertEquals("网络异常", submit(second, R.id.weixinno));
	}

	/**
	 * Puts fixed sample values into the four contact fields of either plan form.
	 */
	private static void fill(Activity form) {
		((EditText) form.findViewById(R.id.pricename)).setText("张三");
		((EditText) form.findViewById(R.id.pricemail)).setText("zhang@example.com");
		((EditText) form.findViewById(R.id.pricephone)).setText("13800138000");
		((EditText) form.findViewById(R.id.pricephoneaddress)).setText("北京市海淀区");
	}

	/** Chooses a payment mode, submits and waits until the order has ended; the last message shown. */
	private static String submit(Activity form, int mode) throws Exception {
		form.findViewById(mode).performClick();
		form.findViewById(R.id.btnsubmit).performClick();
		// The latest dialog is the waiting dialog opened by the submit, and its closing marks the
		// end of the order.
		Start.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads the TextView for each id under view and joins the texts with single spaces, in the
	 * order the ids are given.
	 */
	private static String texts(View view, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			out.append(out.length() > 0 ? " " : "").append(((TextView) view.findViewById(id)).getText());
		}
		return out.toString();
	}
}
