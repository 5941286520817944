/*
 * Shows a pull-to-refresh, two-column grid of journals, either the store list (pageCode 0) or the
 * shelf (pageCode 1), both backed by the shared journal list in DataListUtils. Setup waits until
 * initIfNot, which installs the adapter, listeners, layout and empty view, then fills the list
 * from the cached file or, failing that, from the first network page. A pull-down first requests
 * the global subscription records. Their dates are worked out on a worker thread, saved to
 * LoginPrefs and passed through a handler to refresh the account view, while the first journal
 * page is requested straight away. Every page result, from first() or next(), lands in the shared
 * result callback, which merges journals, notifies the adapters and clears the
 * bookStoreIsRefreshing flag that blocks item clicks.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.Interface.ManazObserverInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.BookStoreActivity;
import net.torrilor.magazine.activity.IntroductionActivity;
import net.torrilor.magazine.adapter.NewGridViewBookShlfAdapter;
import net.torrilor.magazine.adapter.NewGridViewBookStoreAdapter;
import net.torrilor.magazine.datamodel.GlobalRecordsModel;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.http.PageListRequest;
import net.torrilor.magazine.http.PoductJournalsListRequest;
import net.torrilor.magazine.utils.AdapterUtils;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.GlobalRecordsUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.SaveDataUtils;

/**
 * 书架、书店GridView
 * 下拉GridView，先刷新订阅状态，再刷新书店列表
 */
public class NewBookStoreGridView extends PullToRefreshGridView implements ManazObserverInterface {

	private String TAG = "NewBookStoreGridView";

	/**
	 * Selects the mode: 0 is the store, 1 is the shelf, and any other value skips every pageCode
	 * switch. Only the Activity constructor sets it, so views built from XML stay at 0.
	 */
	private int pageCode;

	/**
	 * Guards initIfNot so that adapters, listeners and the first data load happen once per view.
	 */
	public boolean isInit = false;
	
	private DisplayMetrics dm;
	
	@ViewInject(R.id.emptymsg)
	private TextView emptymsg;
	@ViewInject(R.id.ivempty)
	private ProgressBar ivempty;

	private Activity mActivity;

	@ResInject(id = R.string.net_error_pull, type = ResType.String)
	private String net_error_pull;
	@ResInject(id = R.string.load_fail, type = ResType.String)
	private String load_fail;

	/**
	 * Set to 1 when SubscribValue reports an active period and to 2 when it does not or when
	 * anything fails; it is 0 until first computed, and is saved to LoginPrefs as a string.
	 */
	private int subscribStatusIndex = 0;
	private String subscribetime;
	private String subscribeStartTime;
	private String subscribeEndTime;
	private static final int REFRESH = 0;

	/**
	 * Set by startBuyActivityButGoodsIdNull and cleared after its first successful page, so later
	 * pages do not call it again.
	 */
	private HttpInterface.GoodsIdCallBack goodsIdCallBack = null;

	/**
	 * Created during field initialisation, so it handles messages on the looper of the thread that
	 * builds the view.
	 */
	private RefreshHandler mRefreshHandler = new RefreshHandler();

	private PoductJournalsListRequest mPoductJournalsListRequest = new PoductJournalsListRequest(
			MagazineApplication.mQueue);

	/**
	 * Receives the pages from both first() and next(); the page number decides whether the shared
	 * list is replaced or extended.
	 */
	private PageListRequest.Result<List<PoductJournals>> result = new PageListRequest.Result<List<PoductJournals>>() {
		@Override
		public void result(boolean success, int page, List<PoductJournals> result, String message) {

			// Hides the pull header 2000 ms later, whether or not the request succeeded.
			closeWait(NewBookStoreGridView.this);

			if (!success) {
				// The error text appears only in store mode and only when the shared list is
				// empty, so an earlier list stays visible after a failed refresh.
				showEmptyViewOrNot(net_error_pull);
				MagazineApplication.bookStoreIsRefreshing = false; // 请求已结束，期刊可再点开
			} else {
				List<PoductJournals> value = PoductJournals.getValue(result, message);
				if (success && value != null && value.size() > 0) {
					// Page 1 clears the list so that a refresh replaces it, while later pages
					// append; contains() skips journals already present, using PoductJournals
					// equality.
					if (page == 1) {
						DataListUtils.getAllInfolistsNew(mActivity).clear();
					}
					for (int i = 0; i < value.size(); i++) {
						if (!DataListUtils.getAllInfolistsNew(mActivity).contains(value.get(i))) {
							DataListUtils.getAllInfolistsNew(mActivity).add(value.get(i));
						}
					}
					// The shelf list is derived from the merged list, so it is refiltered after
					// each successful merge.
					MagazineUtils.filterMyBookshlfListNew(mActivity);
				}

				notifyDataSetChangedGridView();

				// Runs even when value is empty, so an empty first store page shows the
				// load-failure text.
				showEmptyViewOrNot(load_fail);

				// 回调只触发一次
				if (goodsIdCallBack != null) {
					// value may be null or empty here, and the callback receives it as it is.
					goodsIdCallBack.goodsIdCallBack(true, value);
					goodsIdCallBack = null;
				}

				MagazineApplication.bookStoreIsRefreshing = false;
			}
		}
	};

	/**
	 * Used when the view is built in code and the only constructor that sets pageCode.
	 */
	public NewBookStoreGridView(Activity mActivity, int pageCode) {

		super(mActivity);

		init(mActivity, pageCode);

	}

	/**
	 * The XML constructors cast the Context to Activity, so they must be inflated with an Activity
	 * context; the defStyle arguments are not passed on.
	 */
	public NewBookStoreGridView(Context context, AttributeSet attrs) {

		super(context, attrs);

		init(context);

	}

	public NewBookStoreGridView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs);

		init(context);

	}

	public NewBookStoreGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

		super(context, attrs);

		init(context);

	}

	/**
	 * Store mode also swaps the empty text for msg when the shared list is empty, while shelf mode
	 * only refreshes its adapter.
	 */
	private void showEmptyViewOrNot(String msg) {
		switch (pageCode) {
		case 0:

			DataListUtils.getGridViewBookStoreAdapterNew(mActivity, this).notifyDataSetChanged();

			if (DataListUtils.getAllInfolistsNew(mActivity).size() == 0) {
				emptymsg.setText(msg);
				ivempty.setVisibility(View.GONE);
			}
			break;
		case 1:
			
			DataListUtils.getGridViewBookShlfAdapterNew(mActivity, this).notifyDataSetChanged();

			break;
		}

	}

	/**
	 * Notifies the store, shelf and introduction adapters, since all of them read the shared list;
	 * each one is null-checked because it may not exist yet.
	 */
	public void notifyDataSetChangedGridView() {

		NewGridViewBookStoreAdapter mNewGridViewBookStoreAdapter = DataListUtils
				.getGridViewBookStoreAdapterNew(mActivity, NewBookStoreGridView.this);

		if (mNewGridViewBookStoreAdapter != null) {
			mNewGridViewBookStoreAdapter.notifyDataSetChanged();
		}

		NewGridViewBookShlfAdapter mNewGridViewBookShlfAdapter = DataListUtils
				.getGridViewBookShlfAdapterNew(mActivity, NewBookStoreGridView.this);

		if (mNewGridViewBookShlfAdapter != null) {

			mNewGridViewBookShlfAdapter.notifyDataSetChanged();

		}

		if (null != DataListUtils.introductionAdapterNew) {

			DataListUtils.introductionAdapterNew.notifyDataSetChanged();

		}

	}

	private void init(Context context) {

		mActivity = (Activity) context;

	}

	private void init(Activity mActivity, int pageCode) {

		this.mActivity = mActivity;
		this.pageCode = pageCode;

	}

	public void initIfNot() {

		if (!isInit) {
			init();
			isInit = true;
		}

	}

	/**
	 * The order matters: the adapter is created before setAdapter fetches it, and setEmptyView
	 * injects emptymsg and ivempty before addData, which can write to them.
	 */
	private void init() {

		switch (pageCode) {
		case 0:

			DataListUtils.gridViewBookStoreAdapterNew = new NewGridViewBookStoreAdapter(mActivity,
					NewBookStoreGridView.this);

			break;
		case 1:

			DataListUtils.gridViewBookShlfAdapterNew = new NewGridViewBookShlfAdapter(mActivity, NewBookStoreGridView.this);

			break;
		}

		// Only pull-from-start is enabled, so the pull gesture alone never calls
		// onPullUpToRefresh.
		setMode(Mode.PULL_FROM_START);

		setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				closeWait(refreshView);

				next();
				

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				// A pull-down loads subscription records first, and AccessCallback then requests
				// the first journal page.
				try {
					MagazineRequestData.getInstance().getGlobalRecordsResponse(mActivity, new AccessCallback());
				} catch (NoSuchAlgorithmException e) {
					
					e.printStackTrace();
				}
				
			

			}

		});

		setItemListener();

		setLongListener();

		switch (pageCode) {
		case 0:

			setAdapter(DataListUtils.getGridViewBookStoreAdapterNew(mActivity,
					NewBookStoreGridView.this));

			break;
		case 1:

			setAdapter(DataListUtils.getGridViewBookShlfAdapterNew(mActivity,
					NewBookStoreGridView.this));

			break;
		}
		setParameter();
		setEmptyView();

		addData();
	}

	/**
	 * The cache file is used only when it exists and the login is not marked expired ("false");
	 * otherwise, or if reading throws, the first page comes from the network.
	 */
	private void addData() {

		String mAllInfoNameNew = MagazineApplication.getInstance().getString(R.string.AllInfoNameNew);

		try {
			if (SaveDataUtils.getInstance().fileIsExists(mAllInfoNameNew)
					&& LoginPrefs.getInstance().getExpired().equals("false")) {

				String str = SaveDataUtils.getInstance().readFile(mActivity, mAllInfoNameNew);

				if (str != null && !str.equals("")) {
					List<PoductJournals> arr = SaveDataUtils.getInstance().getPoductJournalsArray(str);

					DataListUtils.getAllInfolistsNew(mActivity).clear();
					List<PoductJournals> resultNew = PoductJournals.getValue(arr, str);
					// Rebuilds the shared list from the cached journals, skipping duplicates the
					// same way the network callback does.
					for (int i = 0; i < arr.size(); i++) {
						if (!DataListUtils.getAllInfolistsNew(mActivity).contains(resultNew.get(i))) {
							DataListUtils.getAllInfolistsNew(mActivity).add(resultNew.get(i));
						}
					}

					showEmptyViewOrNot(load_fail);

					MagazineUtils.filterMyBookshlfListNew(mActivity);
									
				}

			} else {

				first();

			}
		} catch (Exception e) {
			e.printStackTrace();
			first(); // 缓存读不了：从网络获取
		}

	}

	private void setItemListener() {

		getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

				try {

					// Clicks are ignored while a refresh is under way, because the shared list may
					// be cleared and refilled; the result callback clears the flag.
					if (MagazineApplication.bookStoreIsRefreshing) {
						CsdnLog.e("onItemClick===============>", "当前书店列表正在刷新噢……");
					} else {

						int position = itemPosition;
						int reallyPosition = position;
						switch (pageCode) {
						case 0:

							position = itemPosition;
							reallyPosition = position;

							break;
						case 1:

							position = itemPosition;
							// Shelf positions index the filtered shelf, so they are mapped back to
							// the matching index in the full shared list.
							reallyPosition = AdapterUtils.getInstance().getReallyPositionNew(mActivity, position);

							break;
						}

						PoductJournals iModel = DataListUtils.getAllInfolistsNew(mActivity).get(reallyPosition);

						// Both the grid position and the list index are passed on to the
						// introduction screen.
						StartIntroductionActivity(position, reallyPosition, iModel);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * A long press offers deletion only when the journal's package file is already on disk;
	 * returning true consumes the press, so no click follows.
	 */
	private void setLongListener() {

		getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {

				int position = itemPosition;

				int reallyPosition = position;
				try {
					switch (pageCode) {
					case 0:

						position = itemPosition;
						reallyPosition = position;

						break;
					case 1:

						position = itemPosition;
						reallyPosition = AdapterUtils.getInstance().getReallyPositionNew(mActivity, position);

						break;
					}

					String packageUrl = DataListUtils.getAllInfolistsNew(mActivity).get(reallyPosition).pkg_link;

					final boolean fileExists = MagazineUtils.getInstance().isFileExists(packageUrl);

					if (fileExists) {

						MagazineUtils.getInstance().showDeleteDialog(mActivity, reallyPosition);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

		});

	}

	/**
	 * Loads the next page once scrolling stops at the bottom; for example, a first visible item of
	 * 6 plus 4 visible items equals a total of 10, so the last row is showing.
	 */
	private void setScrollListener() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
					next();

					// Reset so that another idle event does not request a further page until the
					// bottom is reached again.
					isLastRow = false;
				}

			}

		});
	}

	private void setParameter() {

		getRefreshableView().setNumColumns(2);
		setGravity(Gravity.CENTER);

		dm = new DisplayMetrics();

		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 8 dp in pixels, for example 16 px at density 2.0, used both for the cell spacing and for
		// the padding on all four sides.
		int marg = (int) (8 * dm.density);

		getRefreshableView().setHorizontalSpacing(marg);
		getRefreshableView().setVerticalSpacing(marg);
		getRefreshableView().setPadding(marg, marg, marg, marg);
		getRefreshableView().setSmoothScrollbarEnabled(false);
		// Without clipping, items scroll through the padding instead of being cut off at its edge.
		getRefreshableView().setClipToPadding(false);

		// 默认GridView四周留下SCROLLBAR_POSITION_DEFAULT的padding，这句代码是为了让滑动条没有空白
		getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

	}

	/**
	 * Ends the refresh animation after a fixed 2000 ms delay rather than straight away.
	 */
	private void closeWait(final PullToRefreshBase<GridView> refreshView) {

		refreshView.postDelayed(new Runnable() {

			public void run() {
				refreshView.onRefreshComplete();
			}

		},2000);

	}

	public void first() {

		mPoductJournalsListRequest.first(result);

	}

	public void next() {

		mPoductJournalsListRequest.next(result);

	}

	/**
	 * 显示下拉头并执行下拉刷新：先刷新订阅状态，再刷新书店列表
	 */
	public void triggerPullToRefresh() {

		// Shows the pull header before starting the same record-then-list chain as a manual
		// pull-down.
		setRefreshing(true);

		try {
			MagazineRequestData.getInstance().getGlobalRecordsResponse(mActivity, new AccessCallback());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重新加载书店列表，加载成功后把期刊列表交给goodsIdCallBack（只回调一次）
	 */
	public void startBuyActivityButGoodsIdNull(HttpInterface.GoodsIdCallBack goodsIdCallBack) {

		// Stored before the request starts so that the first successful page can reach it.
		this.goodsIdCallBack = goodsIdCallBack;

		this.first();

	}

	protected void StartIntroductionActivity(int position, int reallyPosition, PoductJournals iModel) {
		Bundle bundle = new Bundle();

		bundle.putString("coverSmall", iModel.cover_small2x);
		bundle.putString("coverMedium", iModel.cover_big2x);
		bundle.putString("name", iModel.title);
		bundle.putString("date", iModel.journal_date);
		bundle.putString("free", iModel.price);
		bundle.putString("description", iModel.description);
		bundle.putString("package", iModel.pkg_link);
		bundle.putString("issueId", iModel.itunesid);
		// Positions travel as strings, like every other extra, so the receiver must parse them.
		bundle.putString("position", Integer.toString(position));
		bundle.putString("reallyPosition", Integer.toString(reallyPosition));
		bundle.putString("packageSize", iModel.pkg_size);
		bundle.putString("product_status", iModel.product_status);

		final Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mActivity, IntroductionActivity.class);
		mActivity.startActivity(intent);

	}

	private void setEmptyView() {

		RelativeLayout rlemptylayout = new RelativeLayout(getContext());

		RelativeLayout rlemptylayout_all = (RelativeLayout) View.inflate(getContext(), R.layout.empty_all_listview, null);

		// Binds emptymsg and ivempty to views inside the inflated empty layout, which becomes the
		// grid's empty view.
		ViewUtils.inject(this, rlemptylayout_all);

		switch (pageCode) {
		case 0:

			emptymsg.setText(getContext().getResources().getString(R.string.empty_bookstore));
			ivempty.setVisibility(View.GONE);
			break;

		case 1:

			emptymsg.setText(getContext().getResources().getString(R.string.empty_bookshlf));
			ivempty.setVisibility(View.GONE);

			break;
		}

		setEmptyView(rlemptylayout_all);

	}

	private class AccessCallback implements HttpInterface.HttpAccessCallback {

		@Override
		public void httpAccessCallback(String ret) {

			// A null response means the request failed: the network state is checked, the header
			// is closed and the list is not reloaded.
			if (ret != null) {
				CsdnLog.e("订阅信息=============>", ret);

				accessDataStorage(ret);
			} else {
				MagazineUtils.getInstance().isConnect(mActivity);
				closeWait(NewBookStoreGridView.this);
			}

		}
	}

	/**
	 * A response with code 2000 starts the subscription-date work on a worker thread; first() then
	 * runs for any response that parses, without waiting for that thread, and a parse exception
	 * skips it.
	 */
	private void accessDataStorage(String accessData) {
		try {
			ResponseResult<GlobalRecordsModel> result = new Gson().fromJson(accessData,
					new TypeToken<ResponseResult<GlobalRecordsModel>>() {
					}.getType());
			if (result.code == 2000) {
				try {
					final GlobalRecordsModel mGlobalRecordsModel = result.getData();

					new Thread(new Runnable() {
						public void run() {
							// Missing records count as not subscribed (status 2), and nothing is
							// saved or posted in that case.
							if (mGlobalRecordsModel != null && mGlobalRecordsModel.result != null) {
								GlobalRecordsModel.Result[] filterPackageArray = GlobalRecordsUtils
										.filterGlobalRecordsPackageArray(mGlobalRecordsModel);
								String[] timeStartEnd = GlobalRecordsUtils.getTimeStartEnd(filterPackageArray);

								saveSubscribeStartEndTime(timeStartEnd);

							} else {
								subscribStatusIndex = 2;
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			first();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Runs on the worker thread, which is why the account view is updated through mRefreshHandler
	 * rather than directly.
	 */
	private void saveSubscribeStartEndTime(String[] timeStartEnd) {

		try {

			subscribeStartTime = timeStartEnd[0];
			subscribeEndTime = timeStartEnd[1];

			// A status of 1 needs both times to be non-empty and SubscribValue to accept the
			// period; otherwise the status is 2 and the empty times are saved as they are.
			if (subscribeStartTime != null && !subscribeStartTime.equals("") && subscribeEndTime != null
					&& !subscribeEndTime.equals("")) {

				subscribetime = MagazineUtils.getInstance().String2Format(subscribeStartTime, subscribeEndTime);

				boolean hasSubscrib = MagazineUtils.getInstance().SubscribValue(subscribeStartTime, subscribeEndTime);

				if (hasSubscrib) {

					subscribStatusIndex = 1;

				} else {
					subscribStatusIndex = 2;
				}

			} else {

				subscribStatusIndex = 2;

			}
			LoginPrefs.getInstance().saveSubscribInfo(subscribetime, subscribeStartTime, subscribeEndTime,
					Integer.toString(subscribStatusIndex));

			// The message reaches RefreshHandler, which updates the account view's validity time
			// on its looper.
			mRefreshHandler.sendEmptyMessage(REFRESH);

		} catch (Exception e) {
			e.printStackTrace();
			// Here an index or formatting failure also skips the save and the handler message.
			subscribStatusIndex = 2;
		}
	}

	/**
	 * 根据实际情况刷新相应的view
	 */
	@Override
	public void update(int progress) {
		CsdnLog.e("update==================", "调用triggerPullToRefresh刷新列表");

		// 100 refreshes the store grid held by DataListUtils for the store activity, which is not
		// always this view; 200 sets the after-login flag and switches the pager to page 0.
		if (progress == 100) {
			// 下拉回调，刷新列表
			DataListUtils.getBookStoreGridView(MagazineApplication.mBookStoreActivity).triggerPullToRefresh();

		} else if (progress == 200) {
			// 登录返回，切页，刷新列表
			MagazineApplication.refreshFlagAfterLogin = true;
			BookStoreActivity.viewPager.setCurrentItem(0);

		}

	}

	/**
	 * Only the REFRESH message does anything, and it updates the validity time shown in
	 * CustomAccountView.
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			int what = msg.what;
			CsdnLog.e("TAG===============>", "what: " + what);

			switch (what) {
			case REFRESH:

				CustomAccountView.setValidityTime();

				break;

			default:
				break;
			}
		}
	}

}
