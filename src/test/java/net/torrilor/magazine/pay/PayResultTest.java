/*
 * Parses the payment result string, whose fields are key={value} pairs joined by semicolons, and
 * checks verifyOrderStatusV2. Statuses 8000 and 6001 answer false and show their toast at once.
 * Status 9000 asks the stub backend, which answers false with an order-query toast for an order id
 * it does not know.
 */
package net.torrilor.magazine.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@Test
	public void alipaysAnswerIsReadAndOnly9000AsksTheBackendWhetherTheOrderIsPaid() throws Exception {
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"MG1\"&success=\"true\"}");
		// The braces are stripped; the result keeps its inner quotes and ampersand.
		assertEquals("9000|处理成功|out_trade_no=\"MG1\"&success=\"true\"", paid.getResultStatus() + "|" + paid.getMemo() + "|" + paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
		// Empty braces give empty strings.
		assertEquals("6001|用户中途取消|", cancelled.getResultStatus() + "|" + cancelled.getMemo() + "|" + cancelled.getResult());

		// The stub backend must be up for the 9000 order query.
		Start.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> answers = new ArrayList<Object>();
		// The answer comes synchronously, so the toast read right after belongs to this call.
		new PayResult("resultStatus={8000};memo={};result={}").verifyOrderStatusV2(activity, "MG1", MagazineApplication.mQueue, answers::add);
		answers.add(ShadowToast.getTextOfLatestToast());
		cancelled.verifyOrderStatusV2(activity, "MG1", MagazineApplication.mQueue, answers::add);
		answers.add(ShadowToast.getTextOfLatestToast());
		// An order id the backend does not know, so the paid status still ends in false.
		paid.verifyOrderStatusV2(activity, "MG-unknown", MagazineApplication.mQueue, answers::add);
		// Five entries means the first two answers and toasts plus the backend's answer to the
		// third call.
		Start.idleUntil(() -> answers.size() == 5);
		answers.add(ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(false, "支付结果确认中", false, "支付失败", false, "查询订单失败,请稍后再试"), answers);
	}
}
