/*
 * Parses the semicolon-separated result string from Alipay's PayTask and then confirms the
 * payment. Each key={value} piece fills resultStatus, result or memo, and construction stamps a
 * start time in seconds, copied to a static field of SubscriptionPlanActivity2. Both verify
 * methods query the server only for status "9000", showing a verifying dialog first; "8000" and
 * any other status report false to the listener at once. verifyOrderStatus polls the order-state
 * URL itself, while verifyOrderStatusV2 hands the check to PayRequestData.
 */
package net.torrilor.magazine.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.SubscriptionPlanActivity2;
import net.torrilor.magazine.http.HttpUrls;
import net.torrilor.magazine.http.PayRequestData;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {
	private String	resultStatus;
	private String	result;
	private String	memo;
	/**
	 * When true, verifyOrderStatus ignores the server's paySuccess flag and needs only status; V2
	 * passes it on to PayRequestData.
	 */
	public 	boolean	isCsdnCoin;
	/**
	 * Seconds since the epoch at parse time; verifyOrderStatus measures its 30-second polling
	 * window from here.
	 */
	public long m_StartTime;

	/**
	 * Null or empty input returns early, leaving every field null and m_StartTime 0, so both
	 * verify methods take the failure branch.
	 */
	public PayResult(String rawResult) {
		if(TextUtils.isEmpty(rawResult))
			return;
		
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
		m_StartTime = System.currentTimeMillis() / 1000;
		SubscriptionPlanActivity2.StartTime = m_StartTime;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * Takes the text after "key={" up to the last "}" in the piece, e.g. "resultStatus={9000}"
	 * gives "9000"; if "}" is missing, the end index is -1 and substring throws.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
	
	public interface OrderStatuslistener{
		void orderStatus(Boolean paySuccess);
	}
	
	/*查询订单状态，使用新接口*/
	public void verifyOrderStatusV2(final Activity mActivity, final String orderId, final RequestQueue mQueue, final OrderStatuslistener statusListener){
		if (TextUtils.equals(resultStatus, "9000")) {
			if(!Utils.ifDialogShow()) {
				MagazineUtils.getInstance().showDialog(mActivity, mActivity.getResources().getString(R.string.verifying));
			}
			// Success is decided by the server callback, which reports to the listener, closes the
			// dialog and toasts the server's message.
			PayRequestData.verifyOrderStatus(orderId, isCsdnCoin, new HttpInterface.OrderStatusCallBack() {
				@Override
				public void orderPayResult(boolean paySuccess, String msg) {
					statusListener.orderStatus(paySuccess);
					MagazineUtils.getInstance().dismissDialog();
					ToastUtils.show(mActivity, msg);
				}
			});
		}
		else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtils.show(mActivity, "支付结果确认中");
				statusListener.orderStatus(false);
			} else {
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				ToastUtils.show(mActivity, "支付失败");
				statusListener.orderStatus(false);
			}
		}
	}
	
	/*查询订单状态*/
	public void verifyOrderStatus(final Activity mActivity, final String orderId, final RequestQueue mQueue, final OrderStatuslistener statusListener){
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 支付成功，查询订单状态，对以及付款成功的用户取得权限
			if(!Utils.ifDialogShow()) {
				MagazineUtils.getInstance().showDialog(mActivity, mActivity.getResources().getString(R.string.verifying));
			}
			// Order-state base URL plus the formatted session id, then &orderNum=orderId.
			StringBuilder sbUrl = new StringBuilder(HttpUrls.OrderState + LoginPrefs.getFormatSessionId());
			sbUrl.append("&orderNum=" + orderId);
			StringRequest strReq = new StringRequest(sbUrl.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							if (2000 == jsObj.getInt("code")) {
								// 判断支付状态，如果订单支付失败，则等待2s之后重新查询一次，直到超过30s
								if (!jsObj.isNull("data")) {
									JSONObject jsData = jsObj.getJSONObject("data");
									Boolean paySuccess = jsData.getBoolean("paySuccess");
									Boolean payStatus = jsData.getBoolean("status");
									// Unpaid means status false, or paySuccess false on a non-coin
									// order. Example: m_StartTime 100 and an answer at 130 gives
									// 30, not over 30, so it retries in 2 s; at 131 it reports
									// failure.
									if ((!paySuccess && !isCsdnCoin) || !payStatus) {
										long m_endTime = System.currentTimeMillis() / 1000;
										if ((m_endTime - m_StartTime) > 30) {
											MagazineUtils.getInstance().dismissDialog();
											ToastUtils.show(mActivity, "支付失败");
											statusListener.orderStatus(false);
										}
										else {
											// Volley delivers responses on the main thread, so
											// this Handler posts the retry there; each retry sends
											// a new request while the dialog stays up.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													verifyOrderStatus(mActivity, orderId, mQueue, statusListener);
												}
											}, 2000);
										}
									}
									else {
										MagazineUtils.getInstance().dismissDialog();
										ToastUtils.show(mActivity, "支付成功");
										statusListener.orderStatus(true);
									}
								}
								else {
									ToastUtils.show(mActivity, "查询订单失败,请稍后再试");
									MagazineUtils.getInstance().dismissDialog();
									statusListener.orderStatus(false);
								}
							}
							else {
								ToastUtils.show(mActivity, "查询订单失败,请稍后再试");
								MagazineUtils.getInstance().dismissDialog();
								statusListener.orderStatus(false);
							}
						} catch (JSONException e) {
							ToastUtils.show(mActivity, "查询订单失败,请稍后再试");
							e.printStackTrace();
							MagazineUtils.getInstance().dismissDialog();
							statusListener.orderStatus(false);
						}
					}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					MagazineUtils.getInstance().dismissDialog();
					ToastUtils.show(mActivity, "网络异常");
					statusListener.orderStatus(false);
				}
			});
			mQueue.add(strReq);
		} 
		else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtils.show(mActivity, "支付结果确认中");
				statusListener.orderStatus(false);
			} else {
				// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
				ToastUtils.show(mActivity, "支付失败");
				statusListener.orderStatus(false);
			}
		}
	}
}
