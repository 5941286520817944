/*
 * Lists subscription packages from a paged request as rows in a given LinearLayout and opens a
 * purchase screen for the chosen package, then refreshes subscription status once a purchase is
 * reported. setView stores a callback and asks for the first page. poductPackagesResult merges
 * each page into mPoductPackagesModelList, rebuilds the rows with addView and passes the message
 * on. A row's button installs a static listener on SubscriptionPlanActivity2 that, on true,
 * fetches the global records. AccessCallback stores the reply, mRunnable parses it through
 * saveSubscribeStartEndTime, and mHandler hands the resulting status index to
 * SubscriptionPlanActivity1's listener. mActivity, accessResult and subscribStatusIndex are static
 * and shared by every instance.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.SubscriptionPlanActivity1;
import net.torrilor.magazine.activity.SubscriptionPlanActivity2;
import net.torrilor.magazine.datamodel.GlobalRecordsModel;
import net.torrilor.magazine.datamodel.PoductPackagesModel;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.http.PageListRequest;
import net.torrilor.magazine.http.PoductPackagesRequest;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.GlobalRecordsUtils;
import net.torrilor.magazine.utils.MagazineUtils;

public class AddSubscriptionPlanView {
	/**
	 * Static and overwritten by each new instance's init; the static handler and runnable use
	 * whichever activity was set last.
	 */
	private static Activity mActivity = null;
	private List<PoductPackagesModel> mPoductPackagesModelList = new ArrayList<PoductPackagesModel>();
	private PoductPackagesRequest mPoductPackagesRequest = new PoductPackagesRequest(MagazineApplication.mQueue);
	private LinearLayout addsubscription_plan;
	private LayoutInflater inflater;
	private HttpInterface.DescripCallback descripCallback = null;

	public AddSubscriptionPlanView(Activity mActivity,
			LinearLayout addsubscription_plan) {
		init(mActivity, addsubscription_plan);

	}

	private void init(Activity mActivity, LinearLayout addsubscription_plan) {
		AddSubscriptionPlanView.mActivity = mActivity;
		inflater = mActivity.getLayoutInflater();
		this.addsubscription_plan = addsubscription_plan;
	}

	public void setView(HttpInterface.DescripCallback descripCallback) {
		this.descripCallback = descripCallback;
		mPoductPackagesRequest.first(poductPackagesResult);
	}

	private PageListRequest.Result<List<PoductPackagesModel>> poductPackagesResult = new PageListRequest.Result<List<PoductPackagesModel>>() {

		@Override
		public void result(boolean success, int page,
				List<PoductPackagesModel> result, String message) {
			// A failed page changes nothing; a successful page redraws and reports its message
			// even when it holds no items.
			if (success) {
				if (success && result != null && result.size() > 0) {
					// Page 1 replaces the list; later pages are appended, skipping items the list
					// already contains.
					if (page == 1) {
						mPoductPackagesModelList.clear();
					}
					for (int i = 0; i < result.size(); i++) {
						if (!mPoductPackagesModelList.contains(result.get(i))) {
							mPoductPackagesModelList.add(result.get(i));
						}
					}
				}
				addView();
				if (descripCallback != null) {
					descripCallback.descripCallback(message);
				}
			}
		}
	};

	private void addView() {
		addsubscription_plan.removeAllViews();
		addsubscription_plan.invalidate();
		for(int i = 0; i < mPoductPackagesModelList.size(); i ++){
			View view = inflater.inflate(R.layout.subscription_plan_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView title =(TextView) view.findViewById(R.id.title);
			TextView subtitle =(TextView) view.findViewById(R.id.subtitle);
			TextView price =(TextView) view.findViewById(R.id.price);
			try {
				String name = mPoductPackagesModelList.get(i).name;
				int index = -1;
				// The name is split at its first full-width parenthesis, or else its first ASCII
				// one; "Annual (print)" gives title "Annual " and subtitle "(print)". With no
				// parenthesis, or one at position 0, both views keep their layout text.
				if(name.contains("（")){
					index = name.indexOf("（");
				}else if (name.contains("(")) {
					index = name.indexOf("(");
				}
				if(index > 0){
					String mainname = name.substring(0, index);
					String subname =  name.substring(index,name.length());
					title.setText(mainname);
					subtitle.setText(subname);
				}
			} catch (Exception ex) {
			}
			// Shows goods_old_price after a yuan sign with a per-year suffix.
			price.setText("￥" + mPoductPackagesModelList.get(i).goods_old_price + "/年");
			MagazineApplication.imageLoader.displayImage(mPoductPackagesModelList.get(i).product_pic, img, MagazineApplication.options, MagazineApplication.animateFirstListener);
			Button btnsubscription = (Button)view.findViewById(R.id.btnsubscription);
			addsubscription_plan.addView(view);
			// Each listener keeps its row index and looks up the package in the list only when
			// clicked.
			btnsubscription.setOnClickListener(new onSubscriptionClick(i));
		}
	}

	class onSubscriptionClick implements View.OnClickListener{
	private int index;
		public onSubscriptionClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			try {
				// The static listener is replaced on every click; it always returns true, but only
				// a true flag starts the records request.
				SubscriptionPlanActivity2.mSubscriptionPlan2Listener = new SubscriptionPlanActivity2.SubscriptionPlan2Listener() {
					@Override
					public boolean mSubscriptionPlan2Listener(boolean flag) {
						if(flag){
						  try {
							  CsdnLog.i("AddSubscriptionPlanView======>", "获取订阅状态");
							  MagazineRequestData.getInstance().getGlobalRecordsResponse(mActivity, new AccessCallback());
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						}
						return true;
					}
				};
				Bundle bundle = new Bundle();
				String goods_old_price = "￥" + mPoductPackagesModelList.get(index).goods_old_price +" /年";
				String name = mPoductPackagesModelList.get(index).name;
				String product_pic = mPoductPackagesModelList.get(index).product_pic;
				String goodsId = mPoductPackagesModelList.get(index).goods_id;
				String productId = mPoductPackagesModelList.get(index).product_id;
				
				bundle.putString("goods_old_price", goods_old_price);
				// Sends the raw price under "reminbiprice" beside the formatted text under
				// "goods_old_price".
				bundle.putString("reminbiprice", mPoductPackagesModelList.get(index).goods_old_price);
				bundle.putString("name", name);
				bundle.putString("product_pic", product_pic);
				bundle.putString("goodsId", goodsId);
				bundle.putString("productId", productId);
				
				Intent intent = new Intent(mActivity, SubscriptionPlanActivity2.class);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Status index: 0 until computed, then 1 when subscribed and 2 when not, as set by mRunnable
	 * and saveSubscribeStartEndTime; the value carries over between requests.
	 */
	static int subscribStatusIndex = 0;
	static String accessResult;
	
	/**
	 *  获取订阅记录的回调
	 */
	private class AccessCallback implements HttpInterface.HttpAccessCallback{

		@Override
		public void httpAccessCallback(String ret) {
			// A null reply skips parsing, but the shared dialog is dismissed in both cases.
			if (ret != null) {
				CsdnLog.e("AccessCallback=============>", ret);
				try {
					CsdnLog.i("AccessCallback======>", "解析订阅信息");
					accessResult = ret;
					// With zero delay, the parse still runs later, on mHandler's looper thread
					// rather than inside this callback.
					mHandler.postDelayed(mRunnable, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			MagazineUtils.getInstance().dismissDialog();
		}
	}
	/**
	 * Reports the current status index to SubscriptionPlanActivity1's listener; if it returns
	 * true, the dialog is dismissed and the stored activity is finished.
	 */
	public static Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				CsdnLog.i("mHandler_subscribStatusIndex===================>", subscribStatusIndex+"");
				if(SubscriptionPlanActivity1.mSubscriptionPlan1Listener != null){
					boolean b = SubscriptionPlanActivity1.mSubscriptionPlan1Listener.mSubscriptionPlan1Listener(subscribStatusIndex);
					if(b){
						MagazineUtils.getInstance().dismissDialog();
						mActivity.finish();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}; 
	};
	public static Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ResponseResult<GlobalRecordsModel>>() {}.getType();
				ResponseResult<GlobalRecordsModel> result = gson.fromJson(accessResult, type);
				// Only response code 2000 is handled; any other code sends no message, so
				// SubscriptionPlanActivity1 is not told.
				if (result.code == 2000) {
					try {
						GlobalRecordsModel mGlobalRecordsModel = result.getData();
						// Missing data or a missing result list sets status 2 without saving
						// anything to LoginPrefs.
						if(mGlobalRecordsModel != null && mGlobalRecordsModel.result != null ){
							GlobalRecordsModel.Result[] filterPackageArray = GlobalRecordsUtils.filterGlobalRecordsPackageArray(mGlobalRecordsModel);
							String[] timeStartEnd = GlobalRecordsUtils.getTimeStartEnd(filterPackageArray);
							saveSubscribeStartEndTime(timeStartEnd);
						}else {
							subscribStatusIndex = 2;
						}
						mHandler.sendEmptyMessage(0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/**
	 * 保存订阅起止时间并更新订阅状态
	 */
	static void saveSubscribeStartEndTime(String[] timeStartEnd) {
		try {
			String subscribeStartTime = timeStartEnd[0];
			String subscribeEndTime = timeStartEnd[1];
			String subscribetime = "";
			if (subscribeStartTime != null && !subscribeStartTime.equals("") && subscribeEndTime != null && !subscribeEndTime.equals("")) {
				subscribetime = MagazineUtils.getInstance().String2Format(subscribeStartTime,subscribeEndTime);
				boolean hasSubscrib = MagazineUtils.getInstance().SubscribValue(subscribeStartTime,subscribeEndTime);
				if (hasSubscrib) {
					subscribStatusIndex = 1;
				} else {
					subscribStatusIndex = 2;
				}
			}else {
				subscribStatusIndex = 2;
			}
			// The status is stored as its decimal string, for example "1".
			LoginPrefs.getInstance().saveSubscribInfo(subscribetime,subscribeStartTime,subscribeEndTime,Integer.toString(subscribStatusIndex));
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception before the save leaves LoginPrefs unchanged but still reports status 2.
			subscribStatusIndex = 2;
		}
	}
}
