/*
 * Shows one magazine issue for purchase and places its order, paid with the user's C coins, Alipay
 * or WeChat. onCreate reads the title, price, cover and ids from the intent extras, fills the
 * views and asks the base class for the coin balance. displayCCountOrNot then either offers a
 * reload or attaches a watcher to the coin field. On submit, reSetPayMode may switch the mode to
 * coins, and WeiXinAliCPayment posts the order and branches on modeOfPayment. Coin orders finish
 * at once, Alipay results come back through mHandler for server verification, and WeChat orders
 * are handed to the WeChat client.
 */
package net.torrilor.magazine.activity;

import android.annotation.SuppressLint;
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
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONObject;

public class SingleBuyActivity extends BuyBaseActivity {

	private String TAG = "SingleBuyActivity";

	private Activity mActivity;

	/**
	 * Set by other code. The order callback calls it with true as soon as the server's reply
	 * passes Utils.checkJson, before the Alipay or WeChat step runs, so a notification does not
	 * mean the money has been paid.
	 */
	public static SingleBuyListener mSingleBuyListener = null;

	public interface SingleBuyListener {
		boolean singleBuyListener(boolean ifSuccess);
	}

	@ViewInject(R.id.tvfreeIntro)
	private TextView tvfreeIntro;
	@ViewInject(R.id.app_list_item_name_text1)
	private TextView app_list_item_name_text1;
	@ViewInject(R.id.subscription_plan)
	private TextView subscription_plan;

	@ViewInject(R.id.app_list_item_ico_img)
	private ImageView app_list_item_ico_img;

	// 充值C币

	@ViewInject(R.id.tv_check_order_c_rmb)
	private TextView tv_check_order_c_rmb;

	@ViewInject(R.id.ccount)
	private EditText ccount;

	@ViewInject(R.id.checkornot)
	private CheckBox checkornot;

	// 点击复选框，充值记录的UI改变
	@ViewInject(R.id.changedetail)
	private LinearLayout changedetail;

	// 支付方式
	@ViewInject(R.id.zhifubaoyes)
	private ImageView zhifubaoyes;

	// zhifubao
	@ViewInject(R.id.zhifubaono)
	private ImageView zhifubaono;

	// weixinyes
	@ViewInject(R.id.weixinyes)
	private ImageView weixinyes;

	// weixinno
	@ViewInject(R.id.weixinno)
	private ImageView weixinno;

	// 点击”提交订单“，创建订单，并付款
	@ViewInject(R.id.btnsubmit)
	private Button btnsubmit;

	// 点击重新查
	@ViewInject(R.id.tvchange)
	private TextView tvchange;

	@ViewInject(R.id.pb_c_wait)
	private ProgressBar pb_c_wait;

	// uncheck
	@ResInject(id = R.drawable.uncheck, type = ResType.Drawable)
	private Drawable uncheck;

	// create
	@ResInject(id = R.string.create, type = ResType.String)
	private String create;

	// check
	@ResInject(id = R.drawable.check, type = ResType.Drawable)
	private Drawable check;

	// zhifubao_yes
	@ResInject(id = R.drawable.zhifubao_yes, type = ResType.Drawable)
	private Drawable zhifubao_yes;

	// zhifubao_no
	@ResInject(id = R.drawable.zhifubao_no, type = ResType.Drawable)
	private Drawable zhifubao_no;

	// weixin_yes
	@ResInject(id = R.drawable.weixin_yes, type = ResType.Drawable)
	private Drawable weixin_yes;

	// weixin_no
	@ResInject(id = R.drawable.weixin_no, type = ResType.Drawable)
	private Drawable weixin_no;

	// reload
	@ResInject(id = R.string.reload, type = ResType.String)
	private String reload;

	// chose_pay_type
	@ResInject(id = R.string.chose_pay_type, type = ResType.String)
	private String chose_pay_type;

	// use_c
	@ResInject(id = R.string.use_c, type = ResType.String)
	private String use_c;

	// buy_magazine
	@ResInject(id = R.string.buy_magazine, type = ResType.String)
	private String buy_magazine;

	// paying
	@ResInject(id = R.string.paying, type = ResType.String)
	private String paying;

	// AllInfoNameNew
	@ResInject(id = R.string.AllInfoNameNew, type = ResType.String)
	private String mAllInfoNameNew;

	// getCno
	@ResInject(id = R.string.getCno, type = ResType.String)
	private String getCno;

	// weixinclient_install_not
	@ResInject(id = R.string.weixinclient_install_not, type = ResType.String)
	private String weixinclient_install_not;

	@ResInject(id = R.string.IT_YesSubscription, type = ResType.String)
	private String IT_YesSubscription;

	/**
	 * Filled in init in the order Alipay selected, Alipay unselected, WeChat selected, WeChat
	 * unselected, then passed with modeOfPayment to the base class's displayPayImage to show which
	 * icon is active.
	 */
	private ImageView[] payImage = new ImageView[4];

	private String goodsId = null;
	private String productId = null;
	// 支付方式(0:销币;1:支付宝，2:微信)
	private String modeOfPayment = "";
	private String cover_small2x;
	private String price;
	private String title;
	private int reallyPosition;

	/**
	 * 四方支付的服务器端对应的订单号
	 */
	private String mOrderNum = "";
	/**
	 * 子线程中支付宝要执行的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the result string from the Alipay call that was given this handler.
			// It is wrapped in PayResult and checked with the server against mOrderNum, the order
			// number saved before the Alipay call.
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.isCsdnCoin = modeOfPayment == "0";
				payResult.verifyOrderStatusV2(mActivity, mOrderNum,
						MagazineApplication.mQueue,
						new PayResult.OrderStatuslistener() {

							@Override
							public void orderStatus(final Boolean isSuccess) {
								// The progress dialog opened at order creation stays up for Alipay
								// until this verification answers, whatever the outcome.
								MagazineUtils.getInstance().dismissDialog();
								ToastUtils.show(mActivity,
										payResult.getMemo());
								// On success the list screens are told to refresh, the submit
								// button is greyed out so the paid order cannot be resubmitted,
								// and the screen closes. On failure the user stays here and can
								// try again.
								if (isSuccess) {
									MagazineUtils
											.getInstance()
											.sendUpdateBroadcastForListFormSingle(
													mActivity);
									btnsubmit.setEnabled(false);
									btnsubmit.setBackgroundColor(Color.GRAY);
									finish();
								}
							}
						});

				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				break;
			}
			case 2: {
				ToastUtils.show(mActivity, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_single);
		// Must come before getInfo, init and setView, which read the injected views and resources;
		// until injection they are null.
		ViewUtils.inject(this);
		getInfo();
		init();
		setView();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void getInfo() {

		// getExtras returns null when the activity is started without extras, and the next line
		// would then throw. Callers must pass title, price, cover_small2x, goodsId and productId.
		Bundle mBundle = getIntent().getExtras();
		title = mBundle.getString("title");
		price = mBundle.getString("price");
		cover_small2x = mBundle.getString("cover_small2x");
		goodsId = mBundle.getString("goodsId");
		productId = mBundle.getString("productId");
		reallyPosition = mBundle.getInt("reallyPosition");

	}

	private void init() {
		// Must be set here, before setView passes mActivity to getMyC and to the toasts.
		mActivity = this;
		payImage[0] = zhifubaoyes;
		payImage[1] = zhifubaono;
		payImage[2] = weixinyes;
		payImage[3] = weixinno;

	}

	private void setView() {
		try {

			subscription_plan.setText(buy_magazine);

			app_list_item_name_text1.setText(title);

			// The same price string is later parsed with Double.valueOf in reSetPayMode, so it has
			// to be plain numeric text.
			tvfreeIntro.setText("￥" + price);

			MagazineApplication.imageLoader.displayImage(cover_small2x,
					app_list_item_ico_img, MagazineApplication.options,
					MagazineApplication.animateFirstListener);

			// The base class fetches the C coin balance. Its callback goes to displayCCountOrNot,
			// which either shows the reload text or enables the coin-amount field.
			getMyC(mActivity, new HttpInterface.PayCallback() {

				@Override
				public void payCallback(String ret, SpannableString mStr) {

					displayCCountOrNot(ret, mStr);
				}
			});

		} catch (Exception e) {
			// Any failure while filling the screen is only logged, so the screen may stay partly
			// filled.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	// 点击”返回“
	@OnClick(R.id.tvBack)
	public void onTvBackClick(View v) {
		finish();
	}

	// 点击”提交订单“，生成订单
	@OnClick(R.id.btnsubmit)
	public void onBtnSubmitClick(View v) {
		// basicInformationRightOrNot is false when goodsId or productId is null or empty; the
		// click is then ignored without any message.
		if (basicInformationRightOrNot()) {
			submitOrder();
		}
	}

	private boolean basicInformationRightOrNot() {
		if (goodsId == null
				|| goodsId.equals("")
				|| ((productId == null || productId.isEmpty()) && (productId == null || productId
						.isEmpty()))) {
			return false;
		}
		return true;
	}

	@Override
	protected void submitOrder() {
		// With the coin box ticked, reSetPayMode runs before the empty-mode check. This way a
		// purchase fully covered by coins needs no Alipay or WeChat choice.
		if (checkornot.isChecked()) {
			ToastUtils.show(mActivity, use_c);
			reSetPayMode();
		}
		if (modeOfPayment.isEmpty()) {
			ToastUtils.show(mActivity, chose_pay_type);
		} else {
			WeiXinAliCPayment();
		}
	}

	@Override
	protected void WeiXinAliCPayment() {

		// An empty coin field is sent to the server as "0" coins.
		String c = ccount.getText().toString();

		if (c.isEmpty()) {

			c = "0";
		}

		// This dialog stays up into the payment step. Each branch below either dismisses it or
		// switches its text to the paying message.
		MagazineUtils.getInstance().showDialog(mActivity, create);

		// Only real_name is ever filled in; email, mobile and addr go to the server empty.
		String real_name = "";
		String email = "";
		String mobile = "";
		String addr = "";
		try {

			// A "csdn" login supplies the user name, and any other login type supplies the
			// third-party name. If LoginPrefs throws, the name stays empty and the order is still
			// sent.
			if (LoginPrefs.getInstance().getLoginType().equals("csdn")) {

				real_name = LoginPrefs.getInstance().getUserName();
			} else {
				real_name = LoginPrefs.getInstance().getThirdUserName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PayRequestData.orderBuyResponse(goodsId, c, productId, modeOfPayment,
				null, null, real_name, email, mobile, addr,
				new HttpInterface.CPayCallBack() {

					@Override
					public void cPayCallBack(boolean isSucess, String response) {

						// A transport failure closes the dialog and shows a network-error toast;
						// nothing else changes.
						if (isSucess == false) {
							MagazineUtils.getInstance().dismissDialog();
							ToastUtils.show(mActivity, "网络异常");
							return;
						}

						try {
							JSONObject j = new JSONObject(response);

							if (Utils.checkJson(j, false)) {
								// The listener is told of success before the switch below, so it
								// fires for every payment mode once the order is accepted.
								if (mSingleBuyListener != null) {
									mSingleBuyListener.singleBuyListener(true);
								}
								JSONObject mData = j.getJSONObject("data");
								// 0)销币;1)支付宝;2)微信
								switch (modeOfPayment) {

								// Coins are settled by the server with the order itself, so no
								// outside payment step follows. The lists are refreshed and the
								// screen closes at once.
								case "0":
									CsdnLog.e("TAG_CSDN_PAY==================",
											"C币支付成功，准备发通知了");

									MagazineUtils
											.getInstance()
											.sendUpdateBroadcastForListFormSingle(
													mActivity);
									MagazineUtils.getInstance().dismissDialog();
									ToastUtils.show(mActivity, "支付成功");
									finish();
									break;

								case "1":
									// A status of 1 means the server prepared Alipay data. Its
									// nested data and para objects build AliPayOrderParams, whose
									// out_trade_no is kept in mOrderNum for the later check in
									// mHandler.
									if (Utils.getIntJs(mData, "status", 0) == 1) {
										JSONObject aliPaydata = mData
												.getJSONObject("data");
										JSONObject aliParapara = mData
												.getJSONObject("para");
										AliPayOrderParams objAli = PayRequestData
												.getAliPayParams(aliPaydata,
														aliParapara);
										objAli = (AliPayOrderParams) objAli;
										mOrderNum = ((AliPayOrderParams) objAli).out_trade_no;
										MagazineUtils.getInstance()
												.setDialogContent(mActivity,
														paying);
										// The Alipay outcome is delivered back to mHandler as
										// message what 1.
										PayRequestData.aliPay(mActivity, objAli,
												mHandler);
									} else {

										MagazineUtils.getInstance().dismissDialog();
										String msg = Utils.getStrJs(mData,
												"msg", "核对支付信息失败");
										ToastUtils.show(mActivity, msg);
									}
									break;

								case "2":
									// WeChat parameters are built directly from the same data
									// object, with no nested data/para split.
									if (Utils.getIntJs(mData, "status", 0) == 1) {
										WxPayOrderParams objwx = PayRequestData
												.getWxPayParams(mData);
										MagazineUtils.getInstance()
												.setDialogContent(mActivity,
														paying);
										objwx = (WxPayOrderParams) objwx;
										// If the WeChat client is missing or unsupported, the
										// dialog is closed and the install message shown; no
										// payment is started.
										if (WinxinPayUtils
												.isWXAppInstalledAndSupported()) {
											// No handler is passed here, so the WeChat result is
											// not processed anywhere in this class.
											PayRequestData
													.weiXinPay(objwx);
										} else {

											MagazineUtils.getInstance()
													.dismissDialog();
											ToastUtils.show(mActivity,
													weixinclient_install_not);
										}
									} else {

										MagazineUtils.getInstance().dismissDialog();
										// The message is read again from the top-level data field
										// by re-parsing its string form. If that field is not a
										// JSON object, the parse throws and the catch below shows
										// the generic data-error toast.
										Object msjJs = j.get("data");
										String msg;

										JSONObject msgJSONObj = new JSONObject(
												msjJs.toString());
										msg = Utils.getStrJs(msgJSONObj, "msg",
												"数据错误");
										ToastUtils.show(mActivity, msg);
									}
									break;

								default:
									break;
								}
							} else {

								// When checkJson rejects the reply, the raw response text itself
								// is shown as the toast.
								MagazineUtils.getInstance().dismissDialog();
								if (response == null) {
									return;
								}
								ToastUtils.show(mActivity, response);
							}
						} catch (Exception e) {
							// Any JSON or cast failure in the reply closes the dialog and shows
							// the generic data-error toast.
							e.printStackTrace();
							MagazineUtils.getInstance().dismissDialog();
							ToastUtils.show(mActivity, "数据错误");
						}
					}
				});

	}

	@OnCompoundButtonCheckedChange(R.id.checkornot)
	public void onCheckornotClick(CompoundButton buttonView, boolean isChecked) {
		// isGetCFlag comes from the base class and is only true once a balance has been loaded.
		// Until then the box's background and the detail row stay unchanged, and the user is told
		// the balance is not available.
		if (isGetCFlag) {
			if (isChecked) {
				checkornot.setBackground(check);
				changedetail.setVisibility(View.VISIBLE);
			} else {
				checkornot.setBackground(uncheck);
				// INVISIBLE rather than GONE keeps the row's space, so the layout below does not
				// jump.
				changedetail.setVisibility(View.INVISIBLE);
			}
		} else {

			ToastUtils.show(mActivity, getCno);
		}
	}

	// 点击”支付宝“
	@OnClick(R.id.zhifubaoyes)
	public void onZhifubaoYesClick(View v) {
		// The selected Alipay icon acts as a toggle: clicking it clears the choice, while clicking
		// the unselected icon below picks mode "1".
		modeOfPayment = "";
		displayPayImage(payImage, modeOfPayment);
	}

	// 点击”支付宝“
	@OnClick(R.id.zhifubaono)
	public void onZhifubaoNoClick(View v) {
		modeOfPayment = "1";
		displayPayImage(payImage, modeOfPayment);
	}

	// 点击”微信“
	@OnClick(R.id.weixinyes)
	public void onWeixinYesClick(View v) {
		// The WeChat icons follow the same pattern: the selected icon clears the choice and the
		// unselected one picks mode "2".
		modeOfPayment = "";
		displayPayImage(payImage, modeOfPayment);
	}

	// 点击”微信“
	@OnClick(R.id.weixinno)
	public void onWeixinNoClick(View v) {
		modeOfPayment = "2";
		displayPayImage(payImage, modeOfPayment);
	}

	// 点击重新加载”
	@OnClick(R.id.tvchange)
	public void onTvChangeClick(View v) {
		// Acts only while the text reads reload, which displayCCountOrNot sets when the last
		// balance fetch failed.
		if (tvchange.getText().toString().equals(reload)) {
			tvchange.setVisibility(View.GONE);
			pb_c_wait.setVisibility(View.VISIBLE);
			isGetCFlag = false; // 上次未取到C币数量，重新获取
			getMyC(mActivity, new HttpInterface.PayCallback() {

				@Override
				public void payCallback(String ret, SpannableString mStr) {

					displayCCountOrNot(ret, mStr);
				}
			});
		}
	}

	private void displayCCountOrNot(String ret, SpannableString mStr) {
		// "-1" from getMyC marks a failed balance fetch: the reload text is shown centred and the
		// coin field gets no watcher.
		if (ret.equals("-1")) {
			tvchange.setText(reload);
			tvchange.setGravity(Gravity.CENTER);
		} else {

			tvchange.setText(mStr);
			tvchange.setGravity(Gravity.LEFT);
			// The previous watcher is removed first so repeated reloads do not stack several
			// watchers on the field.
			if (mTextWatcher != null) {
				ccount.removeTextChangedListener(mTextWatcher);
			}
			// MagazineWatcher receives isGetCFlag and numC as they are at this moment, together
			// with the field and the yuan label it updates.
			mTextWatcher = new MagazineWatcher(mActivity, isGetCFlag, ccount,
					tv_check_order_c_rmb, numC).tWatcher();
			ccount.addTextChangedListener(mTextWatcher);
		}

		// Runs in both branches, so the spinner started by onTvChangeClick always gives way to the
		// text.
		tvchange.setVisibility(View.VISIBLE);
		pb_c_wait.setVisibility(View.GONE);
	}

	/**
	 * Only switches the mode to coins ("0") when the entered coins cover the whole price; partial
	 * coverage keeps whatever mode the user picked.
	 */
	private void reSetPayMode() {

		if (ccount.getText().toString().trim().equals("")) {

			modeOfPayment = modeOfPayment.equals("0") ? "" : modeOfPayment; // 没填C币数量：保留已选的支付宝或微信
		} else {

			Double x = 0.0;
			// C_RMB_R converts coins to yuan. For example, with price "5" and a ratio of 10,
			// entering 50 coins gives 5 - 50/10 = 0, so the mode becomes "0". Entering 30 coins
			// leaves 2 yuan, and the chosen Alipay or WeChat mode stays.
			x = Double.valueOf(ccount.getText().toString()) / C_RMB_R;

			x = Double.valueOf(price) - x;

			if (x <= 0) {
				modeOfPayment = "0";
			}
		}
	}

}
