/*
 * Opens the subscription order form with the extras the plan list passes, then checks three of its
 * rules. It checks the order in which the contact checks reject input, the two payment choices
 * that exclude each other, and the conversion of C coins to yuan through a MagazineWatcher. Each
 * test starts from a freshly built form.
 */
package net.torrilor.magazine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.torrilor.magazine.R;
import net.torrilor.magazine.dataviews.MagazineWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyRulesTest {

	/** The order form as the plan list opens it (AddSubscriptionPlanView). */
	private SubscriptionPlanActivity2 form() {
		Intent intent = new Intent().putExtra("goods_old_price", "￥120 /年").putExtra("reminbiprice", "120")
				.putExtra("name", "年度套餐（12期）").putExtra("product_pic", "").putExtra("goodsId", "3001").putExtra("productId", "4001");
		return Robolectric.buildActivity(SubscriptionPlanActivity2.class, intent).setup().get();
	}

	@Test
	public void theContactFormRefusesAnEmptyOrMalformedFieldWithItsMessageThenAsksForAPaymentMode() {
		SubscriptionPlanActivity2 form = form();
		// Each step fills one more field and submits. Earlier values stay, so each toast names the
		// next check that fails. For example, an empty priceid gives the ID message, and "reader"
		// in priceid moves on to the next check. The steps therefore follow the form's own
		// checking order, and the final step only lacks a payment mode.
		Object[][] steps = { { R.id.priceid, "", "CSDN ID不能为空" }, { R.id.priceid, "reader", "用户名不能为空" },
				{ R.id.pricename, "张三", "邮箱不能为空" }, { R.id.pricemail, "zhang@", "邮箱格式不对" },
				{ R.id.pricemail, "zhang@example.com", "手机号不能为空" }, { R.id.pricephone, "12345", "手机格式不对" },
				{ R.id.pricephone, "13800138000", "地址不能为空" }, { R.id.pricephoneaddress, "北京市海淀区", "请选择支付方式" } };
		for (Object[] step : steps) {
			((EditText) form.findViewById((Integer) step[0])).setText((String) step[1]);
			form.findViewById(R.id.btnsubmit).performClick();
			// Only the latest toast is read, so every submit must raise a new one for the step to
			// be checked.
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void onePaymentModeIsChosenAtATimeAndTappingItAgainClearsIt() {
		SubscriptionPlanActivity2 form = form();
		// Tapping the "no" icon of a mode selects it, so its "yes" icon shows and the other mode
		// stays off.
		form.findViewById(R.id.zhifubaono).performClick();
		assertEquals("zhifubaoyes weixinno", chosen(form));
		form.findViewById(R.id.weixinno).performClick();
		// Choosing WeChat switches Alipay back to its "no" icon, so at most one mode is chosen.
		assertEquals("zhifubaono weixinyes", chosen(form));
		form.findViewById(R.id.weixinyes).performClick();
		// Tapping the visible "yes" icon clears the choice, leaving both modes off.
		assertEquals("zhifubaono weixinno", chosen(form));
	}

	@Test
	public void cCoinsAreWorthOneYuanForTwentyAndCannotExceedTheBalance() {
		SubscriptionPlanActivity2 form = form();
		EditText ccount = form.findViewById(R.id.ccount);
		TextView rmb = form.findViewById(R.id.tv_check_order_c_rmb);
		// The test attaches the watcher itself, with a balance of 400 coins.
		ccount.addTextChangedListener(new MagazineWatcher(form, true, ccount, rmb, 400).tWatcher());
		ccount.setText("100");
		// 100 coins at 20 per yuan gives 5.0.
		assertEquals("￥5.0", rmb.getText().toString());
		ccount.setText("500");
		assertEquals("您输入的C币数超过了你的C币总数", ShadowToast.getTextOfLatestToast());
		// 500 is over the balance of 400, so the field is set back to 400, which gives 400 / 20 =
		// 20.0.
		assertEquals("400 ￥20.0", ccount.getText() + " " + rmb.getText());
	}

	private static String chosen(SubscriptionPlanActivity2 form) {
		StringBuilder out = new StringBuilder();
		// Visible icons are listed in this fixed order, separated by single spaces, so the
		// expected strings depend on this order.
		for (int id : new int[] { R.id.zhifubaoyes, R.id.zhifubaono, R.id.weixinyes, R.id.weixinno }) {
			if (form.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(out.length() > 0 ? " " : "").append(form.getResources().getResourceEntryName(id));
			}
		}
		return out.toString();
	}
}
