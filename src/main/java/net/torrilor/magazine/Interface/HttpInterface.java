/*
 * Groups the callback interfaces that asynchronous requests use to hand their results back to
 * callers; the outer class has no state or behavior of its own. Each nested interface declares
 * exactly one method, so an anonymous class can implement it. The parameter types fix what a
 * request delivers: a raw object, a parsed list or map, a plain string, or a success flag paired
 * with a message.
 */
package net.torrilor.magazine.Interface;

import android.text.SpannableString;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.torrilor.magazine.datamodel.EveryTitleModel;
import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.datamodel.TocModel;

/**
 * 
 * 描述：网络请求回调接口对象池
 */
public class HttpInterface {

	/**
	 * 获取联网回调对象
	 */
	public interface HttpCallback{
		public void httpCallback(Object obj);
	}
	
	/**
	 * 获取页码联网回调对象
	 */
	public interface HttpMenuCallback{
		public void httpMenuCallback(List<TocModel> list);
	}
	
	/**
	 * 获取页码联网回调对象
	 */
	public interface HttpNewMenuCallback{
		/**
		 * The LinkedHashMap keeps its keys in insertion order, so a receiver iterating it sees the
		 * groups in the order the producer added them.
		 */
		public void httpMenuCallback( LinkedHashMap<String, ArrayList<EveryTitleModel>> map);
	}
	/**
	 * 获取版本联网回调对象
	 */
	public interface HttpVersionCallback{
		public void httpVersionCallback(String version);
	}
	/**
	 * 一次性获取所有期刊的大list
	 */
	public interface HttpAllCallback{
		public void httpAllCallback(ArrayList<IssueModel> list);
	}
	
	public interface DescripCallback{
		
		public void descripCallback(String propertyDesc);
	}
	
	public interface DialogCallback{
		
		/**
		 * The PopupWindow itself is passed so the receiver can act on the window that raised the
		 * event.
		 */
		public void dialogCallback(String type,int number,PopupWindow dialog);

	}
	
	public interface WaitDialogCallback{
		
		public void waitDialogCallback(String des);
	}
	
	public interface PayCallback{
		
		public void payCallback( String desc,SpannableString spannableString);

	}
	
	
	public interface HttpAccessCallback{
		public void  httpAccessCallback(String accessTags);
		
	}
	
	/**
	 * 充值回调
	 *
	 */
	public interface MyCCountCallBack{
		public void myCCount(int result,String msg);
	}
	
	/**
	 * 充值
	 *
	 */
	public interface CPayCallBack{
		
		public  void  cPayCallBack(boolean result, String  msg);
	}
	
	/**
	 * 订单状态
	 *
	 */
	public interface OrderStatusCallBack{
		
		public void  orderPayResult(boolean result,String desc);
	}
	/**
	 * 支付
	 *
	 */
	public interface  PayInfoCallBack{
		
		public  void payInfoResult(Object object,String desc);
	}
	
	public interface  GoodsIdCallBack{
		public void   goodsIdCallBack(boolean result,List<PoductJournals> mListProductJournals);
		
	}
	
	public interface HttpPushCallback{
		 
		 public void httpPushCallback(String desc);
	 }
	
	public interface HttpThirdLoginCallback{
		/**
		 * The method name matches HttpCallback, but this is a separate interface whose extra
		 * channel string travels with the result.
		 */
		public void httpCallback(Object obj,String channel);
	}
	
}
