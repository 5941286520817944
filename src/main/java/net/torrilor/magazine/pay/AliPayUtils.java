/*
 * Builds Alipay mobile order strings and runs the SDK payment call on a new thread.
 * getOrderInfo(AliPayOrderParams) may overwrite the static partner, seller and URL settings before
 * the four-argument overload joins the quoted key=value pairs. asyncPayThread passes a finished
 * pay string to PayTask and sends the result string to a Handler as a message tagged SDK_PAY_FLAG.
 */
package net.torrilor.magazine.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AliPayUtils {

	public static final int	SDK_PAY_FLAG	= 1;
	public static final int	SDK_CHECK_FLAG	= 2;

	// 默认配置，可由订单参数覆盖
	private static String	kAliPay_Parther		= "YOUR_ALIPAY_PARTNER_ID";
	private static String	kAliPay_Seller		= "seller@shop.example";
	private static String	kAliPay_Notify_Url	= "http://pay.shop.example:15000/alipay/mobile_notify_url";
	private static String	kAliPay_Return_Url	= "http://pay.shop.example:15000/alipay/return_url";
	private static String	kAliPay_AppScheme	= "pmalipay";

	/**
	 * Each non-null, non-empty partner, seller, notify or return URL replaces the static value,
	 * and the change stays for every later call in the process, including direct calls to the
	 * four-argument overload; null or empty fields keep whatever was set last.
	 */
	public static String getOrderInfo(AliPayOrderParams orderParams) {
		
		if(null != orderParams.partner && !orderParams.partner.isEmpty()) {
			//return_url,notify_url,partner,seller_id
			kAliPay_Parther = orderParams.partner;
		}
		
		if(null != orderParams.seller_id && !orderParams.seller_id.isEmpty()) {
			kAliPay_Seller	= orderParams.seller_id;
		}
		
		if(null != orderParams.notify_url && !orderParams.notify_url.isEmpty()) {
			kAliPay_Notify_Url = orderParams.notify_url;
		}
		
		if(null != orderParams.return_url && !orderParams.return_url.isEmpty()) {
			kAliPay_Return_Url	= orderParams.return_url;
		}
		
		// The orderId field, not out_trade_no, fills out_trade_no in the order string.
		return getOrderInfo(orderParams.subject, orderParams.body, orderParams.price, orderParams.orderId);
	}
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String getOrderInfo(String subject, String body, String price, String outTradeNo) {

		// 参数编码， 固定值
		String orderInfo = "_input_charset=\"utf-8\"";

		// 商品详情
		orderInfo += "&body=\"" + body + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=\"" + kAliPay_Notify_Url + "\"";

		// Values go inside double quotes exactly as passed, and pairs are appended in ascending
		// key order; e.g. subject "A" and price "0.01" end the string with
		// &subject="A"&total_fee="0.01".
		orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";

		orderInfo += "&partner=\"" + kAliPay_Parther + "\"";

		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&return_url=\"" + kAliPay_Return_Url + "\"";

		// 收款支付宝账号
		orderInfo += "&seller_id=" + "\"" + kAliPay_Seller + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 商品标题
		orderInfo += "&subject=\"" + subject + "\"";

		// 总价
		orderInfo += "&total_fee=\"" + price + "\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 异步方式支付宝支付
	 * @param mContext	传递到支付宝SDK
	 * @param payResultHandler	接收支付宝SDK支付结果
	 * @param payInfo	订单信息
	 */
	public static void asyncPayThread(
			final Context mContext
			, final Handler payResultHandler
			, final String payInfo){
		// The Context must be an Activity, since run() casts it, otherwise the cast throws on the
		// new thread; the result reaches payResultHandler's thread as msg.obj.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity)mContext);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payResultHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
