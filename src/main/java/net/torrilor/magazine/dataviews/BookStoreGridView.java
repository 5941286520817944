/*
 * Shows a two-column pull-to-refresh grid of either the whole issue catalogue (page code 0) or the
 * user's shelf (page code 1). Both pages read from the shared static lists and adapters in
 * DataListUtils. initIfNot must be called once before use: init creates the page's adapter, wires
 * the pull, click and long-press handlers, sets spacing and the empty view, then loads data. Data
 * comes from a cached catalogue file when one is present, or otherwise from the server through
 * AllCallback. Either way AllInfolists is replaced, the page's adapter is notified and the shelf
 * list is filtered again.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.sample.download.DownloadManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.IntroductionActivity;
import net.torrilor.magazine.adapter.GridViewBookShlfAdapter;
import net.torrilor.magazine.adapter.GridViewBookStoreAdapter;
import net.torrilor.magazine.datamodel.IssueModel;
import net.torrilor.magazine.http.MagazineRequestData;
import net.torrilor.magazine.http.callback.HttpInterface;
import net.torrilor.magazine.utils.AdapterUtils;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.MagazineUtils;

public class BookStoreGridView extends PullToRefreshGridView {

	private String TAG = "BookStoreGridView";
	/**
	 * Set after the first init, so initIfNot runs the setup only once.
	 */
	private boolean isInit = false;
	/**
	 * 0 selects the catalogue page and 1 the shelf; other values get no adapter and skip list
	 * notifications. Constructors that take attributes leave it at 0.
	 */
	private int pageCode = 0;
	/**
	 * Text in the empty view; set in setEmptyView and changed to the load-failure message by
	 * addData.
	 */
	private TextView emptymsg;
	private Activity mActivity;
	private DisplayMetrics dm;

	/**
	 * The context must be an Activity, since it is cast here and later used for the window manager
	 * and for starting activities.
	 */
	public BookStoreGridView(Context context, int pageCode) {
		super(context);
		mActivity = (Activity) context;
		this.pageCode = pageCode;
	}

	public BookStoreGridView(Context context, int pageCode, DownloadManager downloadManager) {
		super(context);
		mActivity = (Activity) context;
		this.pageCode = pageCode;
	}

	public BookStoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
	}

	public BookStoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mActivity = (Activity) context;
	}

	public BookStoreGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs);
		mActivity = (Activity) context;
	}

	/**
	 * 如果还未初始化的话初始化。
	 */
	public void initIfNot() {
		if (!isInit) {
			init();
			isInit = true;
		}
	}

	/**
	 * Order matters: the adapter is created before setAdapter uses it, and setEmptyView runs
	 * before addData because addData may write to emptymsg.
	 */
	private void init() {
		switch (pageCode) {
		case 0:
			DataListUtils.gridViewBookStoreAdapter = new GridViewBookStoreAdapter(mActivity,DataListUtils.AllInfolists);
			break;
		case 1:
			DataListUtils.gridViewBookShlfAdapter = new GridViewBookShlfAdapter(mActivity,DataListUtils.MyshlfInfolists);
			break;
		default:
			break;
		}

		// 监听下拉
		setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
				// The refresh indicator is hidden after two seconds, whenever the server reply
				// arrives.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 2000);
				refresh(true);
			}
		});

		//监听点击
		getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				try {
					// On the shelf page AdapterUtils converts the grid position into an index of
					// the full list; the catalogue page uses the position directly. Both values
					// are passed to the introduction screen.
					int position = itemPosition;
					int reallyPosition = itemPosition;
					switch (pageCode) {
					case 0:
						position = itemPosition;
						reallyPosition = itemPosition;
						break;
					case 1:
						position = itemPosition;
						reallyPosition = AdapterUtils.getInstance().getReallyPosition(position);
						break;
					default:
						break;
					}
					IssueModel iModel = DataListUtils.AllInfolists.get(reallyPosition);
					StartIntroductionActivity(position,reallyPosition,iModel);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		//监听长摁事件
		getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Offers deletion only when the issue's package file exists locally; returning true
			// consumes the press so no item click follows.
			public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				int reallyPosition = itemPosition;
				try {
					switch (pageCode) {
					case 0:
						reallyPosition = itemPosition;
						break;
					case 1:
						int position = itemPosition;
						reallyPosition = AdapterUtils.getInstance().getReallyPosition(position);
						break;
					default:
						break;
					}
					// The package URL is read from the full list at the converted index, the same
					// mapping the item click uses.
					String packageUrl = DataListUtils.AllInfolists.get(reallyPosition).Package;
					if (MagazineUtils.getInstance().isFileExists(packageUrl))
						MagazineUtils.getInstance().showDeleteDialog(mActivity, reallyPosition);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});

		switch (pageCode) {
		case 0:
			setAdapter(DataListUtils.gridViewBookStoreAdapter);
			break;
		case 1:
			setAdapter(DataListUtils.gridViewBookShlfAdapter);
			break;
		default:
			break;
		}
		// Two columns are always used, whichever page this is.
		getRefreshableView().setNumColumns(2);
		setGravity(Gravity.CENTER);

		// 处理marg
		dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Spacing and padding are 8dp in pixels, truncated by the int cast; at density 2.0 that is
		// 16 pixels, and at 1.5 it is 12.
		int marg = (int) (8.0f * dm.density);
		getRefreshableView().setHorizontalSpacing(marg);
		getRefreshableView().setVerticalSpacing(marg);
		getRefreshableView().setPadding(marg, marg, marg, marg);
		getRefreshableView().setSmoothScrollbarEnabled(false);
		getRefreshableView().setClipToPadding(false);
		getRefreshableView().setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		setEmptyView();
		addData();
	}

	/**
	 * Loads the catalogue from the cached file named by the AllInfoName string when it exists;
	 * otherwise it requests the catalogue from the server, and the result arrives in AllCallback.
	 */
	public void addData() {
		if (MagazineUtils.getInstance().fileIsExists(MagazineApplication.getInstance().getString(R.string.AllInfoName))) {
			try {
				ArrayList<IssueModel> al = IssueModel.getInstance().GetInfoListByFileName(mActivity,MagazineApplication.getInstance().getString(R.string.AllInfoName));
				DataListUtils.AllInfolists.clear();
				DataListUtils.AllInfolists.addAll(al);
				switch (pageCode) {
				case 0:
					DataListUtils.gridViewBookStoreAdapter.notifyDataSetChanged();
					// Only the catalogue page switches its empty text to the load-failure message;
					// an empty shelf keeps its own message.
					if (DataListUtils.AllInfolists.size() == 0) {
						emptymsg.setText(getContext().getResources().getString(R.string.load_fail));
					}
					break;
				case 1:
					DataListUtils.gridViewBookShlfAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Runs after AllInfolists changes, so the shelf derived from it matches the new
				// catalogue.
				MagazineUtils.filterMyBookshlfList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			MagazineRequestData.getInstance().getJournalAllResponse(mActivity, new AllCallback());
		}
	}

	/**
	 * Fetches the catalogue from the server again only when clear is true; false does nothing.
	 */
	public void refresh(boolean clear) {
		if (clear) {
			MagazineRequestData.getInstance().getJournalAllResponse(mActivity, new AllCallback());
		}
	}

	/**
	 * 开始跳转到杂志介绍界面
	 */
	protected void StartIntroductionActivity(int position,int reallyPosition,IssueModel iModel) {
		Bundle bundle = new Bundle();
		bundle.putString("coverSmall", iModel.coverSmall);
		bundle.putString("coverMedium", iModel.coverMedium);
		bundle.putString("name", iModel.name);
		bundle.putString("date", iModel.edition);
		// The price is sent as text under the key "free", for example 0.0 becomes "0.0"; the
		// positions and the package size are also sent as strings.
		bundle.putString("free", Double.toString(iModel.price));
		bundle.putString("description", iModel.description);
		bundle.putString("package", iModel.Package);
		bundle.putString("issueId", iModel.issueId);
		bundle.putString("position", Integer.toString(position));
		bundle.putString("reallyPosition", Integer.toString(reallyPosition));
		bundle.putString("packageSize", Integer.toString(iModel.packageSize));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mActivity, IntroductionActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Builds the empty view from a layout: the catalogue page shows its empty text with a visible
	 * progress bar, and the shelf page shows its own text with the bar hidden.
	 */
	private void setEmptyView() {
		RelativeLayout parent = new RelativeLayout(getContext());
		RelativeLayout rlemptylayout_all = (RelativeLayout) View.inflate(this.getContext(), R.layout.empty_all_listview, null);
		emptymsg = (TextView) rlemptylayout_all.findViewById(R.id.emptymsg);
		ProgressBar ivempty = (ProgressBar) rlemptylayout_all.findViewById(R.id.ivempty);
		switch (pageCode) {
		case 0:
			emptymsg.setText(this.getContext().getResources().getString(R.string.empty_bookstore));
			ivempty.setVisibility(View.VISIBLE);
			break;
		case 1:
			emptymsg.setText(this.getContext().getResources().getString(R.string.empty_bookshlf));
			ivempty.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		setEmptyView(rlemptylayout_all);
	}

	/**
	 * Server reply handler used by addData and refresh; a null result leaves the lists and
	 * adapters unchanged, and exceptions are printed.
	 */
	public class AllCallback implements HttpInterface.HttpAllCallback {
		@Override
		public void httpAllCallback(ArrayList<IssueModel> ret) {
			try {
				if (ret != null) {
					DataListUtils.AllInfolists.clear();
					DataListUtils.AllInfolists.addAll(ret);
					switch (pageCode) {
					case 0:
						DataListUtils.gridViewBookStoreAdapter.notifyDataSetChanged();
						break;
					case 1:
						DataListUtils.gridViewBookShlfAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					MagazineUtils.filterMyBookshlfList();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
