/*
 * Sends the payment HTTP calls through the shared Volley queue MagazineApplication.mQueue and
 * prepares WeChat and Alipay client payments. The request methods build a URL carrying the
 * LoginPrefs session id and enqueue a StringRequest. Except getCancelOrder, they report back
 * through an HttpInterface callback rather than a return value. verifyOrderStatus polls by
 * re-enqueuing itself until the order shows paid or the time window ends. The parse methods turn
 * server JSON into WxPayOrderParams or AliPayOrderParams, which weiXinPay and aliPay hand to the
 * payment SDKs; the WeChat path also writes the static WxPayOrderParams.OrderId and OrderNum.
 */
package net.torrilor.magazine.http;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.activity.SubscriptionPlanActivity2;
import net.torrilor.magazine.pay.AliPayOrderParams;
import net.torrilor.magazine.pay.AliPayUtils;
import net.torrilor.magazine.pay.WxPayOrderParams;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络上获取数据
 */
public class PayRequestData {

	/**
	 * Fetches a count and delivers it as myCCount(count, message); -1 with a message marks every
	 * failure, and a real count comes with a null message.
	 */
	public static void getMyCCount(final HttpInterface.MyCCountCallBack callback) {
		StringBuilder url = new StringBuilder(HttpUrls.C_HOST
				+ LoginPrefs.getFormatSessionId());

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url.toString(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							// code
							if (2000 == jsObj.getInt("code")) {
								// 数据
								if (jsObj.isNull("data")) {
									// A 2000 code with a null "data" still counts as failure,
									// using the server "message" or "没有数据" as the text.
									callback.myCCount(
											-1,
											Utils.getStrJs(jsObj,
													"message", "没有数据"));
								} else {// 获取数据
									// The count is read with 0 as the fallback passed to
									// Utils.getIntJs, so a success can report 0.
									callback.myCCount(
											Utils.getIntJs(jsObj,
													"data", 0), null);

								}
							} else {
								// Any code other than 2000, for example 4000, ends here without
								// reading "data".
								callback.myCCount(-1, "请求失败");
							}
						} catch (JSONException e) {
							callback.myCCount(-1, "数据异常");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.myCCount(-1, "网络异常");
						error.printStackTrace();
					}
				});

		MagazineApplication.mQueue.add(stringRequest);
	}

	private static String getOrderBuyUrl() {
		String url = HttpUrls.URL_CPAY + "?"
				+ "SessionId="
				+ LoginPrefs.getInstance().getSessionId();
		return url;
	}

	/**
	 * Places a purchase order by form POST and passes the raw response string to the callback
	 * without parsing it; orderId and order_number are accepted but not put into the body.
	 */
	public static void orderBuyResponse(final String goodsId, final String c,
			final String productId, final String payType,
			final String orderId, final String order_number,
			final String real_name, final String email, final String mobile,
			final String addr, final HttpInterface.CPayCallBack callback) {

		String url = getOrderBuyUrl();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {

							// If the callback itself throws, the catch below calls it again with
							// false and null.
							callback.cPayCallBack(true, response);

						} catch (Exception e) {
							callback.cPayCallBack(false, null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
						// Network failures pass the VolleyError message, which may be null, as the
						// text.
						callback.cPayCallBack(false, e.getMessage());
					}
				}) {
			// Volley encodes this map as the form body of the POST.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("goodsId", goodsId);
				params.put("c", c);
				params.put("productId", productId);
				params.put("payType", payType);
				params.put("real_name", real_name);
				params.put("email", email);
				params.put("mobile", mobile);
				params.put("addr", addr);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Copies the default headers before adding Content-Type, so the headers Volley
				// already supplies are kept.
				Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}

		};

		MagazineApplication.mQueue.add(stringRequest);
	}

	private static String getOrderStateUrl(String orderId) {

		String url = HttpUrls.OrderState + "?" + "SessionId="
				+ LoginPrefs.getInstance().getSessionId() + "&"
				+ "orderId="+ orderId;
		return url;
	}
	/*
	 * 验证订单状态
	 * 
	 * @param orderId
	 */
	public static void verifyOrderStatus(final String orderId,
			final boolean isCsdnCoin, final HttpInterface.OrderStatusCallBack callback) {
		String url = getOrderStateUrl(orderId);
		StringRequest strReq = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							// code
							if (2000 == jsObj.getInt("code")) {
								// 数据
								if (jsObj.isNull("data")) {
									callback.orderPayResult(false, "查询订单失败,请稍后再试");
								} else {// 获取数据
									JSONObject jsData = jsObj
											.getJSONObject("data");
									// 支付成功
									Boolean paySuccess = ("success"
											.equals(Utils.getStrJs(jsData,
													"msg", "")));
									// 1：已经支付
									Boolean payStatus = (1 == Utils.getIntJs(
											jsData, "status", 0));

									// With isCsdnCoin true the msg check is skipped, so status 1
									// alone is enough.
									if (paySuccess || isCsdnCoin) {
										if (payStatus) {

											callback.orderPayResult(true, "支付成功");
											return;
										}
									}
									// Both values are in whole seconds; with StartTime 1000, a
									// check at 1030 retries (30 is not > 30) while one at 1031
									// reports "支付失败".
									long m_endTime = System.currentTimeMillis() / 1000;;
									if (m_endTime
											- SubscriptionPlanActivity2.StartTime > 30) {
										callback.orderPayResult(false, "支付失败");
										return;
									}
									// 重新去请求验证
									// 2秒后再去请求
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											verifyOrderStatus(orderId,
													isCsdnCoin, callback);
										}
									}, 2000);

								}
							} else {
								callback.orderPayResult(false, "查询订单失败,请稍后再试");
							}
						} catch (JSONException e) {
							callback.orderPayResult(false, "查询订单失败,请稍后再试");
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.orderPayResult(false, "网络异常");

					}
				});
		MagazineApplication.mQueue.add(strReq);
	}
	
	
    
	private static String getCancelOrderUrl(String orderId) {
		String url = HttpUrls.CANCEL_ORDER+ "?" + "SessionId="
				+ LoginPrefs.getInstance().getSessionId() + "&"
				+ "orderId="+ orderId;
		return url;
	}
	
	 /**
     * 取消订单 
     * @param orderId
     */
    public static void getCancelOrder(String orderId) {
    	String url= getCancelOrderUrl(orderId);
        
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        MagazineApplication.mQueue.add(stringRequest);
    }

	// 解析微信支付参数
    public static WxPayOrderParams getWxPayParams(JSONObject jsData)
			throws JSONException {
		WxPayOrderParams wxPayOrderParams = new WxPayOrderParams();

		JSONObject jsSign = jsData.getJSONObject("data");
		JSONObject jsPreParams = jsData.getJSONObject("para");
		JSONObject jsSignParams = jsPreParams.getJSONObject("signPara");
		JSONObject jsPrepayIdParaParams = jsPreParams
				.getJSONObject("prepayIdPara");

		wxPayOrderParams.sign = Utils.getStrJs(jsSign, "sign", "");
		wxPayOrderParams.nonceStr = Utils.getStrJs(jsSign, "noncestr", "");
		wxPayOrderParams.prepayId = Utils.getStrJs(jsSign, "prepayid", "");
		wxPayOrderParams.timeStamp = Utils.getStrJs(jsSign, "timestamp", "");

		wxPayOrderParams.packageValue = Utils.getStrJs(jsSignParams,
				"package", "");
		wxPayOrderParams.appId = Utils.getStrJs(jsSignParams, "appid", "");
		wxPayOrderParams.partnerId = Utils.getStrJs(jsSignParams,
				"partnerid", "");
		wxPayOrderParams.out_trade_no = Utils.getStrJs(jsPrepayIdParaParams,
				"out_trade_no", "");
		// Stores the order id in a static field, which weiXinPay later relies on.
		WxPayOrderParams.OrderId = Utils.getStrJs(jsPreParams, "orderId", "");

		return wxPayOrderParams;
	}

	// 解析支付宝支付参数
    public static AliPayOrderParams getAliPayParams(JSONObject jsSign,
			JSONObject jsPara) throws JSONException {
		AliPayOrderParams aliPayOrderParams = new AliPayOrderParams();

		aliPayOrderParams.sign = Utils.getStrJs(jsSign, "sign", "");
		aliPayOrderParams.subject = Utils.getStrJs(jsPara, "subject", "");
		aliPayOrderParams.body = Utils.getStrJs(jsPara, "body", "");
		aliPayOrderParams.price = Utils.getStrJs(jsPara, "total_fee", "");
		aliPayOrderParams.out_trade_no = Utils.getStrJs(jsPara,
				"out_trade_no", "");
		aliPayOrderParams.orderId = Utils.getStrJs(jsPara, "out_trade_no",
				"");
		aliPayOrderParams.seller_id = Utils.getStrJs(jsPara, "seller_id",
				"");
		aliPayOrderParams.partner = Utils.getStrJs(jsPara, "partner", "");
		aliPayOrderParams.notify_url = Utils.getStrJs(jsPara, "notify_url",
				"");
		aliPayOrderParams.return_url = Utils.getStrJs(jsPara, "return_url",
				"");

		return aliPayOrderParams;
	}

	// 微信支付
    public static void weiXinPay(WxPayOrderParams wxPayOrderParams) {
		WxPayOrderParams.OrderNum = wxPayOrderParams.out_trade_no;
		WxPayOrderParams.OrderId = WxPayOrderParams.OrderId;
		PayReq req = new PayReq();
		req.appId = wxPayOrderParams.appId;
		req.partnerId = wxPayOrderParams.partnerId;
		req.prepayId = wxPayOrderParams.prepayId;
		req.nonceStr = wxPayOrderParams.nonceStr;
		req.timeStamp = wxPayOrderParams.timeStamp;
		req.packageValue = wxPayOrderParams.packageValue;
		req.sign = wxPayOrderParams.sign;
		req.extData = wxPayOrderParams.toString();
		MagazineApplication.api.sendReq(req);
	}

	// 支付宝支付

    public static void aliPay(Activity mActivity,
			AliPayOrderParams aliPayOrderParams, Handler mHandler) {

		String orderSpec = AliPayUtils.getOrderInfo(aliPayOrderParams);
		String sign = "";
		try {
			// URL-encodes the signature, e.g. "a+b/c=" becomes "a%2Bb%2Fc%3D"; UTF-8 is always
			// available in Java, so sign stays "" only in theory.
			sign = URLEncoder.encode(aliPayOrderParams.sign,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// payInfo has the form orderSpec&sign="..."& followed by the sign-type part from
		// AliPayUtils.
		String payInfo = orderSpec + "&sign=\"" + sign + "\"&"
				+ AliPayUtils.getSignType();

		// Shows the "正在支付" dialog before the payment thread starts; the outcome arrives later
		// through mHandler.
		MagazineUtils.getInstance().setDialogContent(mActivity, "正在支付");
		AliPayUtils.asyncPayThread(mActivity, mHandler, payInfo);
	}

}
