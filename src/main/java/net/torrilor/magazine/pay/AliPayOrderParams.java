package net.torrilor.magazine.pay;

public class AliPayOrderParams {
	public String	partner		= "";					//合作者身份ID
	public String	seller_id	= "";						//收款支付宝账户 
	public String	return_url	= "";						//同步返回
	public String	notify_url	= "";						//服务器异步通知
	public String	subject		= "";						//商品名称
	public String	body		= "";						//商品详情
	public String	price		= "";							//商品价格
	/**
	 * AliPayUtils.getOrderInfo sends this as out_trade_no; the field below is not read there.
	 */
	public String	orderId		= "";						//贵网站订单号
	public String	out_trade_no= "";
	public String	sign		= "";							//商户私有信息
}
