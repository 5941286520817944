/*
 * Hosts a three-page ViewPager of store grid, shelf grid and account view, with a row of tab
 * labels and underlines kept in step with the current page. onCreate injects the views, registers
 * this activity in MagazineApplication, builds the pages and may forward a push payload to
 * IntroductionActivity. Each resume posts an auto-login whose result writes the expired flag in
 * LoginPrefs, and the store and account loaders read that flag to force re-initialisation. Page
 * changes, by swipe or by tab click, pass through onPageSelected, which moves the highlight and
 * loads that page's data.
 */
package net.torrilor.magazine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.adapter.ReadViewPagerAdapter;
import net.torrilor.magazine.baseactivity.BaseActivity;
import net.torrilor.magazine.datamodel.User;
import net.torrilor.magazine.dataviews.CustomAccountView;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.flow.AutoLoginFlow;
import net.torrilor.magazine.flow.Flow;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;
import net.torrilor.magazine.utils.UMParamUtils;

/**
 * 描述：书城界面,书架，个人中心等界面加载的Activity
 */
public class BookStoreActivity extends BaseActivity{

	protected static final String TAG = BookStoreActivity.class.getSimpleName();

	/**
	 * The three codes are also ViewPager positions and indices into tvList and tvLineList, so init
	 * and setView must add their items in store, shelf, account order.
	 */
	private static final int READ_MAGAZINE_BOOKSTORE_CODE = 0;

	private static final int READ_MAGAZINE_BOOKSELF_CODE = 1;

	private static final int READ_MAGAZINE_ACCOUNT_CODE = 2;


	/**
	 * 是否退出
	 */
	protected static boolean isQuit = false;

	@ViewInject(R.id.tvbookstore)
	private TextView tvbookstore;

	@ViewInject(R.id.tvbookshelf)
	private TextView tvbookshelf;

	@ViewInject(R.id.tvaccount)
	private TextView tvaccount;

	@ViewInject(R.id.tvmagezine_bookstore_line)
	private TextView tvmagezine_bookstore_line;

	@ViewInject(R.id.tvmagezine_bookshlf_line)
	private TextView tvmagezine_bookshlf_line;

	@ViewInject(R.id.tvmagezine_account_line)
	private TextView tvmagezine_account_line;

	@ViewInject(R.id.mViewPager)
	public static ViewPager viewPager;

	@ResInject(id=R.string.again_exit,type=ResType.String)
	private  String again_exit;

	@ResInject(id=R.color.white,type=ResType.Color)
	private int white;

	@ResInject(id=R.color.gray,type=ResType.Color)
	private int gray;

	private NewBookStoreGridView mBookStoreGridView;

	private NewBookStoreGridView mBookShelfGridView;

	private CustomAccountView mCustomAccountView;

	/**
	 * Push payload read in getInfo; while it stays null, no IntroductionActivity is started.
	 */
	private String detail = null;

	//ViewPager的适配器中的数据集合
	private List<View> pagerViews=new ArrayList<View>();

	private List<TextView> tvList = new ArrayList<TextView>();

	private List<TextView> tvLineList = new ArrayList<TextView>();

	/**
	 * Built on the still-empty pagerViews list; setView adds the three pages to that same list
	 * before attaching the adapter.
	 */
	private  ReadViewPagerAdapter   adapter=new ReadViewPagerAdapter(pagerViews);

	//当前选中的页面索引，默认为书城界面
	private int index = 0;

	private Handler mHandler = new Handler();

	// 进行自动登录
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The result goes to listener below. An exception from starting the flow is only
				// printed, so the expired flag keeps its previous value.
				new AutoLoginFlow(listener).start(true, 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_magazine);
		// Injection must come before init, which puts the injected labels into tvList and
		// tvLineList.
		ViewUtils.inject(this);
		getInfo();
		// init stores this activity in MagazineApplication.mBookStoreActivity, which setView and
		// the push forward use as their context, so it must run first.
		init(); 
		setView();
		toIntroductionActivityOrNotFromPush();
		autoUpdate();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
	}



	/**
	 * 从推送过来点击进来
	 */
	private void toIntroductionActivityOrNotFromPush(){
		// The intent is always built but started only when getInfo found a push detail, whose
		// bundle becomes the extras.
		Intent intent = new Intent(MagazineApplication.mBookStoreActivity, IntroductionActivity.class);
		if(detail!=null){
			intent.putExtras(UMParamUtils.getBundle(detail));
			startActivity(intent);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		CsdnLog.e("===============================>","判断用户登录是否过期");
		// The login check runs on every resume; onPause removes the runnable so a check that has
		// not started yet does not run while paused.
		mHandler.postDelayed(mRunnable,0);
		mCustomAccountView.showCurrentFontSize();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
		mHandler.removeCallbacks(mRunnable);
	}
	private PushAgent mPushAgent;
	/**
	 * 进行初始化，得到基本信息
	 */
	private void getInfo(){
		detail = UMParamUtils.getDetail(this);
	}

	/**
	 * 进行基本的初始化
	 */
	private void init(){	

		MagazineApplication.mBookStoreActivity = this;
		MagazineApplication.backFinishFlag =false;
		MagazineApplication.getInstance().initData(MagazineApplication.mBookStoreActivity);
		tvList.add(tvbookstore);
		tvList.add(tvbookshelf);
		tvList.add(tvaccount);
		tvLineList.add(tvmagezine_bookstore_line);
		tvLineList.add(tvmagezine_bookshlf_line);
		tvLineList.add(tvmagezine_account_line);


		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.onAppStart();
		// enable registers mRegisterCallback, whose onRegistered logs the agent status.
		mPushAgent.enable(mRegisterCallback);
	}
	public Handler handler = new Handler();
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			// handler was created with the activity on the main thread, so updateStatus runs there
			// rather than on the caller's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback(){
		@Override
		public void onUnregistered(String registrationId) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			},2 * 1000);
		}
	};
    private void updateStatus() {
    	getApplicationContext().getPackageName();
    	// Only logs the push agent's enabled and registration state with app version details;
    	// nothing is stored or shown.
    	String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n"
    			+ "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
    			mPushAgent.isEnabled(),mPushAgent.isRegistered(),mPushAgent.getRegistrationId()
    			,"2.8.1",UmengMessageDeviceConfig.getAppVersionCode(this)
    			,UmengMessageDeviceConfig.getAppVersionName(this));
    	Log.i(TAG, "info===========================>"+info);
        Log.i(TAG, "updateStatus:" + String.format("enabled:%s  isRegistered:%s", 
        		mPushAgent.isEnabled(),mPushAgent.isRegistered()));
        Log.i(TAG,"=============================");
    }
    private Flow.Listener<User> listener = new Flow.Listener<User>() {	//自动登录
		
		@Override
		public void result(User obj) {
			try {
				String expiredTag = "false";
				// A null user clears the session id and sets the flag to the string "true".
				// Readers compare with equals("true"), so only that exact string forces
				// re-initialisation.
				if(obj == null){
					expiredTag = "true";
					LoginPrefs.getInstance().setSessionId("");
				}else{
					expiredTag = "false";
				}
				LoginPrefs.getInstance().setExpired(expiredTag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void error(String errorMessage) {
		}
	};

	/**
	 *显示界面
	 */
	private void setView(){

		mBookStoreGridView = DataListUtils.getBookStoreGridView(MagazineApplication.mBookStoreActivity);

		mBookShelfGridView = DataListUtils.getBookShelfGridView(MagazineApplication.mBookStoreActivity);

		mCustomAccountView = new CustomAccountView(MagazineApplication.mBookStoreActivity, READ_MAGAZINE_ACCOUNT_CODE,mBookStoreGridView,mBookShelfGridView);

		pagerViews.add(mBookStoreGridView);
		pagerViews.add(mBookShelfGridView);
		pagerViews.add(mCustomAccountView);

		viewPager.setAdapter(adapter);
		// Starts on the store page without animation; index is still 0, so the store label turns
		// white and its underline appears.
		viewPager.setCurrentItem(0, false);
		tvList.get(index).setTextColor(white);
		tvLineList.get(index).setVisibility(View.VISIBLE);
		// Only the store page loads here; the shelf and account pages load when first selected,
		// through getEveryPagerViewRequestData.
		loadBookStoreList();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the old tab's highlight before index changes, then highlights the new
				// one; swipes update the tab row only here.
				tvList.get(index).setTextColor(gray);
				tvLineList.get(index).setVisibility(View.INVISIBLE);
				index = position;
				tvList.get(index).setTextColor(white);
				tvLineList.get(index).setVisibility(View.VISIBLE);
				getEveryPagerViewRequestData(index);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});


	}

	private void getEveryPagerViewRequestData(int i){
		switch (i) {
		case READ_MAGAZINE_BOOKSTORE_CODE:
			// After a login the store is pull-refreshed; otherwise it only redraws, and not while
			// a refresh is running. The flag is cleared in both branches, so each login causes one
			// refresh.
			if(MagazineApplication.refreshFlagAfterLogin){
				mBookStoreGridView.triggerPullToRefresh();
			}else{
				if(!mBookStoreGridView.isRefreshing()){
					mBookStoreGridView.notifyDataSetChangedGridView();
				}
			}
			MagazineApplication.refreshFlagAfterLogin = false;
			break;
		case READ_MAGAZINE_BOOKSELF_CODE:
			loadBookShlfList();
			break;
		case READ_MAGAZINE_ACCOUNT_CODE:
			// An expired session resets the static CustomAccountView.isInit so that initIfNot
			// treats the view as not initialised.
			if(LoginPrefs.getInstance().getExpired().equals("true")){
				CustomAccountView.isInit = false;
			}
			loadAccountView();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载书城书籍列表
	 */
	private void loadBookStoreList(){
		// Same expiry check as the account page, applied to the grid's own isInit.
		if(LoginPrefs.getInstance().getExpired().equals("true")){
			mBookStoreGridView.isInit = false;
		}
		mBookStoreGridView.initIfNot();
            DataListUtils.getGridViewBookStoreAdapterNew(MagazineApplication.mBookStoreActivity,mBookStoreGridView).notifyDataSetChanged();
	}

	/**
	 * 加载我的书架列表
	 */
	private void loadBookShlfList(){
		try {
			// Removes later entries whose itunesid repeats an earlier one, keeping the first. For
			// ids [a, b, a, a]: at i = 0, j = 2 matches and is removed, giving [a, b, a]; j--
			// keeps j at 2, which matches again and is removed, leaving [a, b]. An exception, such
			// as a null itunesid, is printed and the shelf still loads below.
			for(int i=0; i<DataListUtils.getMyshlfInfolistsNew(MagazineApplication.mBookStoreActivity).size();i++){
				String itunesid = DataListUtils.getMyshlfInfolistsNew(MagazineApplication.mBookStoreActivity).get(i).itunesid;
				for(int j = i+1;j<DataListUtils.getMyshlfInfolistsNew(MagazineApplication.mBookStoreActivity).size();j++){
					if(itunesid.equals(DataListUtils.getMyshlfInfolistsNew(MagazineApplication.mBookStoreActivity).get(j).itunesid)){
						DataListUtils.getMyshlfInfolistsNew(MagazineApplication.mBookStoreActivity).remove(j);
						// 删除后后续元素前移，需重新检查当前位置
						j--;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBookShelfGridView.initIfNot();
		DataListUtils.getGridViewBookShlfAdapterNew(MagazineApplication.mBookStoreActivity,mBookShelfGridView).notifyDataSetChanged();
	}

	/**
	 * 加载个人中心列表
	 */
	private void loadAccountView(){
		mCustomAccountView.initIfNot();
	}



	/**
	 * 点击的监听
	 * @param view
	 * @param i
	 */
	private void onClick(View view,int i){
		// Clicking the current tab does nothing. Otherwise the highlight moves here, and
		// setCurrentItem makes ViewPager call onPageSelected, which reapplies the same highlight
		// and loads the page's data.
		if(index!=i){
			tvList.get(index).setTextColor(gray);
			tvLineList.get(index).setVisibility(View.INVISIBLE);
			index = i;
			tvList.get(index).setTextColor(white);
			tvLineList.get(index).setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 点击弹出书城列表
	 * @param view
	 */
	@OnClick(R.id.tvbookstore)
	public void onBookStoreClick(View view) {
		onClick(view,READ_MAGAZINE_BOOKSTORE_CODE);	
	}
	/**
	 * 点击弹出书架列表
	 * @param view
	 */
	@OnClick(R.id.tvbookshelf)
	public void onBookShelfClick(View view) {
		onClick(view,READ_MAGAZINE_BOOKSELF_CODE);
	}
	/**
	 * 点击弹出个人中心
	 * @param view
	 */
	@OnClick(R.id.tvaccount)
	public void onTopicClick(View view) {
		onClick(view,READ_MAGAZINE_ACCOUNT_CODE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// On destroy the download list is backed up when a download manager exists; a DbException
		// is only logged.
		try {
			if(adapter != null){
				if(DataListUtils.getDownloadManager() != null)
					DataListUtils.getDownloadManager().backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//监听返回键，3秒内连按两次退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Second press inside the window: exit handling runs, backFinishFlag is set and the
			// activity finishes.
			if (isQuit) {
				MagazineUtils.getInstance().exitHandleNew();
				MagazineApplication.backFinishFlag =true;
				finish();
			} else {
				ToastUtils.show(MagazineApplication.mBookStoreActivity,again_exit);
				isQuit = true;
				// First press: shows a toast and opens a 3000 ms window; the timer task clears
				// isQuit and cancels its own timer thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
						timer.cancel(); // 结束定时器的线程
					}
				}, 3000);
			}
		}
		// Back is always reported as handled, including repeats, so the system's default back
		// action never runs; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); // 其他键（如音量键）交给系统
	}

}
