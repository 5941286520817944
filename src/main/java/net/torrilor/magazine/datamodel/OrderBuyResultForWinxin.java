/*
 * Nested holder for a purchase-order result: a boolean status and message, a Para block with order
 * identifiers plus the prepay request and signing parameters, and a Data block with nonce, prepay
 * id, timestamp and signature. All fields are public and unset until a parser or caller fills
 * them.
 */
package net.torrilor.magazine.datamodel;

public class OrderBuyResultForWinxin
{
	public boolean status;
	public String msg;
	public Para para;
	public Data data;

	public static class Para
	{

		public int orderId;
		public String id;
		public String order_number;
		public PrepayIdPara prepayIdPara;
		public SignPara signPara;

		public static class PrepayIdPara
		{
			public String appid;
			public String notify_url;
			public String spbill_create_ip;
			public String total_fee;
			public String out_trade_no;
			public String trade_type;
			public String mch_id;
			public String body;
			public String nonce_str;
			public String sign;

		}

		public static class SignPara
		{
			public String appid;
			public String timestamp;
			public String noncestr;
			public String prepayid;
			public String partnerid;

		}

	}

	public static class Data
	{
		public String noncestr;
		public String prepayid;
		public String timestamp;
		public String sign;

	}

}
