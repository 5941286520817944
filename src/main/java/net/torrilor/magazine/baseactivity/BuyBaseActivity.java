/*
 * Abstract base for purchase screens that registers receivers for "com.android.updateList" and
 * "com.android.updateListForPackages" on create and unregisters both on destroy. getMyC requests
 * the user's C coin balance. setMyC stores it, sets isGetCFlag so later getMyC calls do nothing,
 * formats a prompt with the yuan value and hands it to the PayCallback. displayPayImage toggles
 * four payment icons by payment type. Subclasses supply order submission and the WeChat/Alipay
 * payment step.
 */
package net.torrilor.magazine.baseactivity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;

import net.torrilor.magazine.Interface.HttpInterface.MyCCountCallBack;
import net.torrilor.magazine.Interface.HttpInterface.PayCallback;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.broadcastreciver.MyBroadcastReciver;
import net.torrilor.magazine.http.PayRequestData;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

public abstract class BuyBaseActivity extends Activity{
	
	/**
	 * 20 C coins equal 1 yuan; being a float, it makes numC/C_RMB_R a float division.
	 */
	protected static final float C_RMB_R = 20;
	protected MyBroadcastReciver updateListReciver;
	protected MyBroadcastReciver updateListForPackagesReciver;
	/**
	 * Set only in setMyC; once true, getMyC skips any further request for the lifetime of this
	 * activity instance.
	 */
	protected boolean isGetCFlag=false;//是否已获取C币数量
	protected int	numC=0;// myC的数量
	protected  TextWatcher mTextWatcher;
	/**
	 * Payment type codes; displayPayImage switches on the Alipay and WeChat codes.
	 */
	protected static final String WEIXIN_PAY_TYPE_C="2",ALI_PAY_TYPE_C="1",CSDN_PAY_TYPE_C="0";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		IntentFilter intentFilterSingle = new IntentFilter();
		intentFilterSingle.addAction("com.android.updateList");
		updateListReciver=new MyBroadcastReciver();
		registerReceiver(updateListReciver, intentFilterSingle);
		
		IntentFilter intentFilterPackages = new IntentFilter();
		intentFilterPackages.addAction("com.android.updateListForPackages");
		updateListForPackagesReciver=new MyBroadcastReciver();
		registerReceiver(updateListForPackagesReciver, intentFilterPackages);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateListReciver);
		unregisterReceiver(updateListForPackagesReciver);
	}

	/**
	 * 获取用户C币
	 * @param mActivity
	 * @param payCallback
	 */
	protected void getMyC(final Activity mActivity,final PayCallback payCallback) {
		// Once a balance has arrived, nothing happens. With no network a toast is shown. With a
		// null or empty session id no request is sent and payCallback is never called.
		if (!isGetCFlag) {
			if (Utils.isConnect(this)) {
				String mSessionId = LoginPrefs.getInstance().getSessionId();
				if (mSessionId != null && !mSessionId.isEmpty()) {
					PayRequestData.getMyCCount(new MyCCountCallBack() {

						@Override
						public void myCCount(int mycCount, String msg) {
							// The result goes through setMyC, which also sets isGetCFlag.
							setMyC(mycCount, payCallback);
						}
					});
				}
			}else {
				ToastUtils.show(mActivity, "网络异常,请检查您的网络状态");
			}
		}
	};

	/**
	 * 保存C币数量并回调显示内容
	 * @param mycCount
	 * @param payCallback
	 */
	protected void setMyC(int mycCount, final PayCallback payCallback) {
		isGetCFlag=true;
		numC = mycCount;
		SpannableString spStr = null;
		String content = null;
		// For numC = 50 the text ends "有50C币，可兑换¥2.5人民币)" because 50/20f = 2.5. The span from
		// index 8, the opening parenthesis, to the end shrinks the details to 80% size.
		if (numC >= 0) {
			content = "是否使用C币兑换(您的账户里有" + numC + "C币，可兑换¥" + numC/C_RMB_R + "人民币)";
			spStr=new SpannableString(content);
			spStr.setSpan(new RelativeSizeSpan(0.8f), 8, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// For a negative balance the content is the sentinel "-1" and spStr stays null, so the
			// callback must accept a null span.
			content = "-1";// C币数量小于0时为-1
		}
		payCallback.payCallback(content,spStr);
	}
	
	/**
	 * 支付方式图标的切换
	 * @param payImage 要切换的ImageView的集合
	 * @param modeOfPayment 图标要切换的对应的支付方式
	 */
	protected void displayPayImage(ImageView[] payImage, String modeOfPayment) {
		// Needs at least four ImageViews, toggled as pairs 0/1 and 2/3. Alipay shows 0 and 3,
		// WeChat shows 1 and 2, and an empty mode shows 1 and 3. Any other value, including
		// CSDN_PAY_TYPE_C, changes nothing, and a null mode throws NullPointerException from the
		// string switch.
		switch (modeOfPayment) {
		case "":
			payImage[0].setVisibility(View.INVISIBLE);
			payImage[1].setVisibility(View.VISIBLE);
			payImage[2].setVisibility(View.INVISIBLE);
			payImage[3].setVisibility(View.VISIBLE);
			break;
		case ALI_PAY_TYPE_C:
			payImage[0].setVisibility(View.VISIBLE);
			payImage[1].setVisibility(View.INVISIBLE);
			payImage[2].setVisibility(View.INVISIBLE);
			payImage[3].setVisibility(View.VISIBLE);
			break;
		case WEIXIN_PAY_TYPE_C:
			payImage[0].setVisibility(View.INVISIBLE);
			payImage[1].setVisibility(View.VISIBLE);
			payImage[2].setVisibility(View.VISIBLE);
			payImage[3].setVisibility(View.INVISIBLE);
			break;

	}
	}
	
	/**
	 * 提交订单
	 */
	protected abstract void submitOrder();

	/**
	 * 微信或者是支付宝支付
	 */
	protected abstract void WeiXinAliCPayment();

	
}
