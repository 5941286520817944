/*
 * Lazily creates one shared instance, without synchronization, and turns a downloadable flag into
 * a subscribed result.
 */
package net.torrilor.magazine.utils;

public class SubscribStatusUtils {
	private static SubscribStatusUtils mSubscribStatusUtils = null;
	public static SubscribStatusUtils getInstance() {
		if (mSubscribStatusUtils == null) {
			mSubscribStatusUtils = new SubscribStatusUtils();
		}
		return mSubscribStatusUtils;
	}
	/**
	 * Only downloadable 0 yields false, whatever product_status holds; 1 and any other value, for
	 * example 2 or -1, yield true.
	 */
	public boolean isSubscrib(int downloadable,String product_status){
	boolean isSubscrib = false;
	switch (downloadable) {
		case 1:
			isSubscrib = true;
			break;
		case 0:
			if(product_status !=null && product_status.equals("1")){//在线杂志
				isSubscrib = false;
			}else{//付费订阅杂志&免费的
				isSubscrib = false;
			}
			break;
		default:
			isSubscrib = true;
			break;
		}
	
	return isSubscrib;
	}
}
