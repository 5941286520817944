/*
 * Runs the order screen for a subscription product. onCreate reads the product fields from the
 * launching Intent, injects views and resources, prefills the user ID, and asks the inherited
 * getMyC for the C-coin balance. The submit button validates the form, works out the payment mode
 * ("0" C coins only, "1" Alipay, "2" WeChat), and sends the order through
 * PayRequestData.orderBuyResponse. The reply either finishes at once (coins), starts Alipay with
 * results coming back to mHandler, or starts WeChat pay. The static listener is told of success in
 * the coin and Alipay paths.
 */
package net.torrilor.magazine.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.baseactivity.BuyBaseActivity;
import net.torrilor.magazine.dataviews.MagazineWatcher;
import net.torrilor.magazine.http.PayRequestData;
import net.torrilor.magazine.pay.AliPayOrderParams;
import net.torrilor.magazine.pay.PayResult;
import net.torrilor.magazine.pay.WinxinPayUtils;
import net.torrilor.magazine.pay.WxPayOrderParams;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONObject;

/**
 * 订阅计划，也就是生成订单的页面
 * 
 */
public class SubscriptionPlanActivity2 extends BuyBaseActivity {
	/**
	 * Used as the analytics page name, so onPageStart in onResume and onPageEnd in onPause refer
	 * to the same page.
	 */
	private String TAG = "SubscriptionPlanActivity2";
	private Activity mActivity;

	/**
	 * Static and set once, when the class is first loaded, in seconds since the epoch; opening the
	 * screen again does not reset it.
	 */
	public static long StartTime = System.currentTimeMillis() / 1000;
	public static boolean isWxPaySuccess = false;
	/**
	 * Static, so it is shared by every instance and outlives this activity; it is called with true
	 * after coin-only payment succeeds and after Alipay verification succeeds.
	 */
	public static SubscriptionPlan2Listener mSubscriptionPlan2Listener = null;
	public interface SubscriptionPlan2Listener {
		boolean mSubscriptionPlan2Listener(boolean isSucess);
	}

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.subtitle)
	private TextView subtitle;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.priceid)
	private EditText priceid;
	@ViewInject(R.id.pricename)
	private EditText pricename;
	@ViewInject(R.id.pricemail)
	private EditText pricemail;
	@ViewInject(R.id.pricephone)
	private EditText pricephone;
	@ViewInject(R.id.pricephoneaddress)
	private EditText pricephoneaddress;
	@ViewInject(R.id.checkornot)
	private CheckBox checkornot;
	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.changedetail)
	private LinearLayout changedetail;
	@ViewInject(R.id.tvchange)
	private TextView tvchange;
	@ViewInject(R.id.ccount)
	private EditText ccount;
	@ViewInject(R.id.pb_c_wait)
	private ProgressBar pb_c_wait;
	@ViewInject(R.id.weixinno)
	private ImageView weixinno;
	@ViewInject(R.id.weixinyes)
	private ImageView weixinyes;
	@ViewInject(R.id.zhifubaoyes)
	private ImageView zhifubaoyes;
	@ViewInject(R.id.zhifubaono)
	private ImageView zhifubaono;
	@ViewInject(R.id.tv_check_order_c_rmb)
	private TextView tv_check_order_c_rmb;
	@ViewInject(R.id.btnsubmit)
	private Button btnsubmit;
	@ViewInject(R.id.btnsubscription)
	private Button btnsubscription;
	/**
	 * Filled in init in a fixed order (0 Alipay yes, 1 Alipay no, 2 WeChat yes, 3 WeChat no) and
	 * passed whole to displayPayImage together with modeOfPayment.
	 */
	private ImageView[] payImage = new ImageView[4];

	private String goods_old_price = null;
	private String reminbiprice = null;
	private String name = null;
	private String product_pic = null;
	private String goodsId = null;
	private String productId = null;

	private String orderId = "";
	private String mOrderNum = "";
	/**
	 * Empty means no method chosen; "1" Alipay and "2" WeChat are set by the click handlers, and
	 * "0" (coins cover the whole price) is set only by reSetPayMode.
	 */
	private String modeOfPayment = "";

	/**
	 * C coins are divided by this to get yuan, so 100 coins count as 100 / 20 = 5.0 yuan.
	 */
	private static final float C_RMB_R = 20;

	@ResInject(id = R.drawable.check, type = ResType.Drawable)
	private Drawable check;
	@ResInject(id = R.drawable.uncheck, type = ResType.Drawable)
	private Drawable uncheck;
	@ResInject(id = R.drawable.zhifubao_yes, type = ResType.Drawable)
	private Drawable zhifubao_yes;
	@ResInject(id = R.drawable.zhifubao_no, type = ResType.Drawable)
	private Drawable zhifubao_no;
	@ResInject(id = R.drawable.weixin_yes, type = ResType.Drawable)
	private Drawable weixin_yes;
	@ResInject(id = R.drawable.weixin_no, type = ResType.Drawable)
	private Drawable weixin_no;

	@ResInject(id = R.string.username, type = ResType.String)
	private String username;
	@ResInject(id = R.string.useremail, type = ResType.String)
	private String useremail;
	@ResInject(id = R.string.userphone, type = ResType.String)
	private String userphone;
	@ResInject(id = R.string.useraddress, type = ResType.String)
	private String useraddress;
	@ResInject(id = R.string.create, type = ResType.String)
	private String create;
	@ResInject(id = R.string.paying, type = ResType.String)
	private String paying;
	@ResInject(id = R.string.IT_YesSubscription, type = ResType.String)
	private String IT_YesSubscription;
	@ResInject(id = R.string.csdn_id_empty, type = ResType.String)
	private String csdn_id_empty;
	@ResInject(id = R.string.email_not, type = ResType.String)
	private String email_not;
	@ResInject(id = R.string.phone_not, type = ResType.String)
	private String phone_not;
	@ResInject(id = R.string.use_c, type = ResType.String)
	private String use_c;
	@ResInject(id = R.string.chose_pay_type, type = ResType.String)
	private String chose_pay_type;
	@ResInject(id = R.string.getCno, type = ResType.String)
	private String getCno;
	@ResInject(id = R.string.reload, type = ResType.String)
	private String reload;
	@ResInject(id = R.string.weixinclient_install_not, type = ResType.String)
	private String weixinclient_install_not;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.subscription_plan2);
		// Must follow setContentView so the @ViewInject fields find their views; every later step
		// uses those fields.
		ViewUtils.inject(this);
		// getInfo runs before setView because setView reads name, and init runs before setView
		// because setView passes mActivity to getMyC.
		getInfo();
		init();
		setView();
		//更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		//默认为false,page页面开始与结束要匹配
		MobclickAgent.openActivityDurationTrack(false);
	}
	/**
	 * 初始化变量
	 */
	private void init() {
		mActivity = this;
		btnsubscription.setVisibility(View.GONE);
		// A "csdn" login prefills the ID field with the account user name; any other login type
		// uses the third-party user name.
		if(LoginPrefs.getInstance().getLoginType().equals("csdn")){//csdn
			priceid.setText(LoginPrefs.getInstance().getUserName());
		}else{
			priceid.setText(LoginPrefs.getInstance().getThirdUserName());
		}
		
		payImage[0] = zhifubaoyes;
		payImage[1] = zhifubaono;
		payImage[2] = weixinyes;
		payImage[3] = weixinno;
	}

	/**
	 * 第一个页面传递过来的信息
	 */
	private void getInfo() {
		// getString returns null for any key not supplied; a null name is caught by the try block
		// in setView.
		Bundle bundle = getIntent().getExtras();
		goods_old_price = bundle.getString("goods_old_price");
		name = bundle.getString("name");
		product_pic = bundle.getString("product_pic");
		goodsId = bundle.getString("goodsId");
		productId = bundle.getString("productId");
		reminbiprice = bundle.getString("reminbiprice");
	}

	/**
	 * 设置UI，花费C币网络请求结果
	 */
	private void setView() {
		try {
			// Splits at the first full-width parenthesis: "Magazine（Annual）" gives title
			// "Magazine" and subtitle "（Annual）", with the parenthesis kept in the subtitle. A
			// name without one goes whole into the title.
			String mainname = name.indexOf("（") < 0 ? name : name.substring(0, name.indexOf("（"));
			String subname = name.indexOf("（") < 0 ? "" : name.substring(name.indexOf("（"), name.length());
			title.setText(mainname);
			subtitle.setText(subname);
			price.setText(goods_old_price);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MagazineApplication.imageLoader.displayImage(product_pic, img, MagazineApplication.options,
				MagazineApplication.animateFirstListener);
		// The balance request is asynchronous; until its callback arrives, the progress bar stays
		// visible and tvchange waits for displayCCountOrNot.
		getMyC(mActivity, new HttpInterface.PayCallback(){
			@Override
			public void payCallback(String ret, SpannableString spannableString) {
				displayCCountOrNot(ret, spannableString);
			}
		});
	}

	/**
	 * 收键盘
	 */
	private void dismissInput() {
		// Called from onStop so the soft keyboard does not stay open after the screen leaves the
		// foreground, whichever field had focus.
		Utils.hideInputMethod(ccount);
		Utils.hideInputMethod(priceid);
		Utils.hideInputMethod(pricename);
		Utils.hideInputMethod(pricemail);
		Utils.hideInputMethod(pricephone);
		Utils.hideInputMethod(pricephoneaddress);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		dismissInput();
	}

	@OnClick(R.id.tv_back)
	public void onTvBackClick(View view) {
		finish();
	}

	/** 提交按钮，是否使用C，验证-->下订单、微信支付、支付宝支付 */
	@OnClick(R.id.btnsubmit)
	public void onBtnSubmitClick(View view) {
		if (basicInformationRightOrNot()) {
			submitOrder();
		}
	}

	/** 是否使用C按钮 */
	@OnCompoundButtonCheckedChange(R.id.checkornot)
	public void onCheckornotClick(CompoundButton buttonView, boolean isChecked) {
		// isGetCFlag is inherited. If the balance was never fetched, a toast is shown and the
		// background and detail panel are left unchanged.
		if (isGetCFlag) {
			if (isChecked) {
				checkornot.setBackground(check);
				changedetail.setVisibility(View.VISIBLE);
			} else {
				checkornot.setBackground(uncheck);
				changedetail.setVisibility(View.INVISIBLE);
			}
		} else
			ToastUtils.show(mActivity, getCno);
	}

	/** 微信支付 */
	@OnClick(R.id.weixinyes)
	public void onWeixinYesClick(View view) {
		// Tapping a method's "yes" image clears the choice back to empty, and tapping its "no"
		// image selects that method; the WeChat and Alipay handlers follow the same pattern.
		modeOfPayment = "";
		displayPayImage(payImage, modeOfPayment);
	}

	/** 微信支付 */
	@OnClick(R.id.weixinno)
	public void onWeixinNoClick(View view) {
		modeOfPayment = "2";
		displayPayImage(payImage, modeOfPayment);
	}

	/** 支付宝支付 */
	@OnClick(R.id.zhifubaoyes)
	public void onZhifubaoYesClick(View view) {
		modeOfPayment = "";
		displayPayImage(payImage, modeOfPayment);
	}

	/** 支付宝支付 */
	@OnClick(R.id.zhifubaono)
	public void onZhifubaoNoClick(View view) {
		modeOfPayment = "1";
		displayPayImage(payImage, modeOfPayment);
	}

	/** 重新获取花费C币网络请求 */
	@OnClick(R.id.tvchange)
	public void onTvChangeClick(View view) {
		// Acts only while tvchange shows the reload text, which displayCCountOrNot sets after a
		// failed fetch. The flag is cleared so the box reports no balance while the new request
		// runs.
		if (tvchange.getText().toString().equals(reload)) {
			tvchange.setVisibility(View.GONE);
			pb_c_wait.setVisibility(View.VISIBLE);
			isGetCFlag = false; // 上次未取到C币数量，重新获取
			getMyC(mActivity, new HttpInterface.PayCallback(){
				@Override
				public void payCallback(String ret, SpannableString spannableString) {
					displayCCountOrNot(ret, spannableString);
				}
			});
		}
	}

	/**
	 * 显示C币 或 点击重新加载
	 * @param ret
	 * @param spannableString
	 */
	private void displayCCountOrNot(String ret, SpannableString spannableString) {
		// "-1" from getMyC marks a failed fetch, which turns tvchange into a centered reload
		// prompt.
		if (ret.equals("-1")) {
			tvchange.setText(reload);
			tvchange.setGravity(Gravity.CENTER);
		} else {
			tvchange.setText(spannableString);
			tvchange.setGravity(Gravity.LEFT);
			// The old watcher is removed first so that only one MagazineWatcher listens to ccount
			// after repeated reloads. It is rebuilt with the current isGetCFlag and numC values.
			if (mTextWatcher != null) {
				ccount.removeTextChangedListener(mTextWatcher);
			}
			mTextWatcher = new MagazineWatcher(mActivity, isGetCFlag, ccount, tv_check_order_c_rmb, numC)
					.tWatcher();
			ccount.addTextChangedListener(mTextWatcher);
		}
		tvchange.setVisibility(View.VISIBLE);
		pb_c_wait.setVisibility(View.GONE);
	}


	/** 基本信息是否正确以及选择了支付方式 */
	private boolean basicInformationRightOrNot() {
		// Fields are checked in screen order and only the first problem is toasted. A missing
		// goodsId or productId returns false with no message.
		boolean isRightOrNot = false;
		if (priceid.getText().toString().trim().equals("")) {
			ToastUtils.show(mActivity, csdn_id_empty); // "CSDN ID不能为空"
		} else if (pricename.getText().toString().trim().equals("")) {
			ToastUtils.show(mActivity, username); // 用户名不能为空
		} else {
			String pricemailStr = pricemail.getText().toString().trim();
			if (pricemailStr.equals("")) {
				ToastUtils.show(mActivity, useremail); // 邮箱不能为空
			} else if (!MagazineUtils.getInstance().isEmail(pricemailStr)) {
				ToastUtils.show(mActivity, email_not); // 邮箱格式不对
			} else {
				String pricephoneStr = pricephone.getText().toString().trim();
				if (pricephoneStr.equals("")) {
					ToastUtils.show(mActivity, userphone); // 手机号不能为空
				} else if (!MagazineUtils.getInstance().isPhone(pricephoneStr))
				{
					ToastUtils.show(mActivity, phone_not); // 手机格式不对
				} else if (pricephoneaddress.getText().toString().trim().equals("")) { // 邮寄地址不能为空
					ToastUtils.show(mActivity, useraddress); // ;地址不能为空
				} else if (goodsId != null && !goodsId.equals("") && productId != null && !productId.isEmpty()) {
					isRightOrNot = true;
				}
			}
		}
		return isRightOrNot;
	}

	/**
	 * 提交订单，如果使用C币则先确定支付方式，再提交订单
	 */
	@Override
	protected void submitOrder() {
		// With the coin box checked, the toast always appears, and reSetPayMode may switch the
		// mode to "0" when the coins cover the price. Otherwise the mode the user tapped is kept.
		if (checkornot.isChecked()) {
			ToastUtils.show(mActivity, use_c); // "使用C币需选择支付方式"
			reSetPayMode();
		}
		if (modeOfPayment.isEmpty()) {
			ToastUtils.show(mActivity, chose_pay_type); // 请选择支付方式
		} else { // 选择了支付方式
			WeiXinAliCPayment();
		}
	}

	/**
	 * 重新设置支付方式
	 * 有C币：<br>
	 * 1.使用C币后人民币等于0，则不需要再选择支付方式<br>
	 * 2.使用C币后人民币不等于0，则需要再选择支付方式<br>
	 * 无C币：直接使用人民币，则需要再选择支付方式
	 */
	private void reSetPayMode() {
		// An empty coin count turns a "0" left over from an earlier submit back into "no method",
		// so the user must pick Alipay or WeChat again.
		if (ccount.getText().toString().trim().equals(""))
			modeOfPayment = modeOfPayment.equals("0") ? "" : modeOfPayment; // 没填C币数量：保留已选的支付宝或微信
		else {
			Double cprice = 0.0;
			// Non-numeric text makes Double.valueOf throw NumberFormatException, which this method
			// does not catch.
			cprice = Double.valueOf(ccount.getText().toString());
			Double mCPrice = cprice / C_RMB_R;
			// Example: reminbiprice "10" and 200 coins give 10 - 200 / 20 = 0, so the mode becomes
			// "0". With 100 coins, 5 yuan remain and the chosen mode stays as it is.
			Double mRmb = Double.valueOf(reminbiprice) - mCPrice;
			if (Double.valueOf(mRmb) <= 0) {
				modeOfPayment = "0";
			}
		}
	}

	/** 支付宝，微信，C币支付 */
	@Override
	protected void WeiXinAliCPayment() {
		String c = ccount.getText().toString();
		// An empty coin field is sent as zero coins.
		if (c.isEmpty())
			c = "0";
		// The progress dialog stays up until a callback branch dismisses it. In the Alipay path,
		// mHandler dismisses it after verification.
		MagazineUtils.getInstance().showDialog(mActivity, create);
		String real_name, email, mobile, address;
		real_name = pricename != null ? pricename.getText().toString().trim() : "";
		email = pricemail != null ? pricemail.getText().toString().trim() : "";
		mobile = pricephone != null ? pricephone.getText().toString().trim() : "";
		address = pricephoneaddress != null ? pricephoneaddress.getText().toString().trim() : "";

		PayRequestData.orderBuyResponse(goodsId, c, productId, modeOfPayment, null, null ,real_name, email, mobile, address, new HttpInterface.CPayCallBack() {
			@Override
			public void cPayCallBack(boolean isSucess, String response) {
				if (isSucess) {
					try{
						JSONObject jsObj = new JSONObject(response);
						// Utils.checkJson decides whether the reply counts as success; if it does
						// not, the raw response text is toasted.
						if(Utils.checkJson(jsObj, false)){
							JSONObject jsData = jsObj.getJSONObject("data");
							// modeOfPayment is read when the reply arrives, not when the request
							// was sent.
							switch(modeOfPayment){
							case "0":
								if(mSubscriptionPlan2Listener!=null){
									mSubscriptionPlan2Listener.mSubscriptionPlan2Listener(true);
								}
								MagazineUtils.getInstance()
								.sendUpdateBroadcastForListFormPackages(SubscriptionPlanActivity2.this);
								MagazineUtils.getInstance().dismissDialog();
								ToastUtils.show(mActivity, "支付成功");
								finish();
								break;	
							case "1":
								// A status of 1 in the data object means the server accepted the
								// Alipay order. Its nested "data" and "para" objects build the
								// signed parameters.
								if(Utils.getIntJs(jsData, "status", 0) == 1){
									JSONObject jsDataSign = jsData.getJSONObject("data");
									JSONObject jsDataPara = jsData.getJSONObject("para");
									AliPayOrderParams objAli = PayRequestData.getAliPayParams(jsDataSign,jsDataPara);
									AliPayOrderParams params = (AliPayOrderParams)objAli;
									// Kept so mHandler can verify this trade number once Alipay
									// reports back.
									mOrderNum = params.out_trade_no;
									MagazineUtils.getInstance().setDialogContent(mActivity, paying); // 正在支付
									PayRequestData.aliPay(mActivity, params,mHandler);
								}else{
									MagazineUtils.getInstance().dismissDialog();
									String msg = Utils.getStrJs(jsData, "msg", "核对支付信息失败");
									ToastUtils.show(mActivity, msg);
								}
								break;
							case "2":
								if(Utils.getIntJs(jsData, "status", 0) == 1){
									WxPayOrderParams objwx = PayRequestData.getWxPayParams(jsData);
									MagazineUtils.getInstance().setDialogContent(mActivity, paying); // 正在支付
									// If WeChat is missing or unsupported, the dialog is dismissed
									// and the method returns. Otherwise the dialog stays open
									// showing the paying text.
									if(WinxinPayUtils.isWXAppInstalledAndSupported()){
										PayRequestData.weiXinPay(objwx);
									} else{ // 微信版本不支持
										MagazineUtils.getInstance().dismissDialog();
										ToastUtils.show(mActivity,weixinclient_install_not);	
										return ;
									}
								}else{
									MagazineUtils.getInstance().dismissDialog();
									// Unlike the Alipay branch, the error text here comes from the
									// top-level "message" field, not from "msg" inside data.
									String msg = Utils.getStrJs(jsObj, "message", "数据错误");
									ToastUtils.show(mActivity, msg);
								}
								break;
							}
						}else{
							MagazineUtils.getInstance().dismissDialog();
							if(response!=null){
								ToastUtils.show(mActivity, response);
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
						MagazineUtils.getInstance().dismissDialog();
						ToastUtils.show(mActivity, "数据错误");
					}
				}else{
					MagazineUtils.getInstance().dismissDialog();
					ToastUtils.show(mActivity, "网络异常");
				}
			}
		});
	}
	
	// 支付宝支付
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.isCsdnCoin = modeOfPayment == "0";//true:C币支付，false支付宝支付
				// The order number saved from the server reply is checked through the shared
				// request queue. The callback closes the dialog, shows the result memo, and on
				// success notifies the static listener, broadcasts an update, disables submit and
				// finishes.
				payResult.verifyOrderStatusV2(mActivity, mOrderNum, MagazineApplication.mQueue, new PayResult.OrderStatuslistener(){
					@Override
					public void orderStatus(Boolean isSucess) {
						MagazineUtils.getInstance().dismissDialog();
						ToastUtils.show(mActivity, payResult.getMemo());
						if(isSucess){
							if(mSubscriptionPlan2Listener!=null){
								mSubscriptionPlan2Listener.mSubscriptionPlan2Listener(true);
							}
							MagazineUtils.getInstance()
							.sendUpdateBroadcastForListFormPackages(SubscriptionPlanActivity2.this);							
							btnsubmit.setEnabled(false);
							btnsubmit.setBackgroundColor(Color.GRAY);
							finish(); 
						}
					}
				});			
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();// 判断resultStatus
			}
				break;
			case 2: {
				ToastUtils.show(mActivity,
						"检查结果为：" + msg.obj);
			}
				break;
			}
		}
	};

}
