/*
 * Holds the fields of a WeChat pay request, plus two static strings shared by every caller for the
 * order number and the callback order id. covertExtData copies eight fields from an SDK PayReq;
 * out_trade_no is not among them and stays empty.
 */
package net.torrilor.magazine.pay;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WxPayOrderParams {
	//wx pay
	public static String		OrderNum		= "";								//for wx pay 
	/**
	 * Static, so each new assignment replaces the value for the whole process, not per instance.
	 */
	public static String		OrderId			= "";							//for wx pay callback
	public String				appId			= "";								//应用id
	public String				partnerId		= "";								//商户号
	public String				prepayId		= "";								//预支付Id
	public String				out_trade_no	= "";								//商户订单号
	public String				nonceStr		= "";								//随机字符串 字符串长度不能超过32位
	public String				timeStamp		= "";								//时间戳 网页端：单位为毫秒；App端：单位为秒
	public String				packageValue	= "";								//扩展字段。固定值: Sign=WXPay
	public String				sign			= "";								//签名
	public String				extData			= "";	/** 自定义扩展数据 此处随意写一个字符串就可以，有需求的开发者可以自己使用 */

	public static WxPayOrderParams covertExtData(PayReq orderExtData) {
		WxPayOrderParams params = new WxPayOrderParams();
		params.appId = orderExtData.appId;
		params.partnerId = orderExtData.partnerId;
		params.prepayId = orderExtData.prepayId;
		params.nonceStr = orderExtData.nonceStr;
		params.timeStamp = orderExtData.timeStamp;
		params.packageValue = orderExtData.packageValue;
		params.sign = orderExtData.sign;
		params.extData = orderExtData.extData;
		return params;
	}

	@Override
	public String toString() {
		// Joins seven fields with commas, leaving out out_trade_no and extData; a null field
		// prints as "null".
		return new StringBuilder(String.valueOf(appId)).append(",").append(partnerId).append(",").append(prepayId).append(",")
		.append(nonceStr).append(",").append(timeStamp).append(",").append(packageValue).append(",").append(sign).toString();
	}
}
