package net.torrilor.magazine.http;

/**
 * 服务端地址
 */
public class HttpUrls {

	// 服务端主机（不带结尾的/），可由系统属性magazine.server指定
	public static final String MS_HOST = System.getProperty("magazine.server", "http://127.0.0.1:8080");
	// 目录：后接期刊id（XML）或?itunesid=期刊id（JSON）
	public static final String URL_MENU = MS_HOST + "/api/programmer/poduct/menu/";
	// C币余额
	public static final String C_HOST = MS_HOST + "/api/pay/ccount";
	// 下单
	public static final String URL_CPAY = MS_HOST + "/api/pay/order";
	// 订单状态
	public static final String OrderState = MS_HOST + "/api/pay/order/state";
	// 取消订单
	public static final String CANCEL_ORDER = MS_HOST + "/api/pay/order/cancel";
	// 登录
	public static final String LOGIN = MS_HOST + "/api/user/login";
	// 登录状态校验
	public static final String SESSION_CHECK = MS_HOST + "/api/user/check";
	// 删除设备
	public static final String DEVICE_DEL = MS_HOST + "/api/programmer/device/del";
	// 广告曝光、点击上报
	public static final String EXPOSURE_CLICK = MS_HOST + "/api/programmer/adv/report";
	// 版本检测
	public static final String UPDATE_VERSION = MS_HOST + "/api/app/version";
}
