/*
 * Builds the download grid on a magazine's introduction screen. For each issue, getView looks up
 * the issue's download record by title in the shared download manager. It then creates a view
 * holder or reuses the one kept in the view's tag, wires the download button and shows the cell in
 * introduction mode. If a download is running, the holder is attached to that download's callback
 * through a weak reference, so progress reaches the visible cell. The holder field is shared
 * between calls, and update() redraws through it.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.sample.download.DownloadInfo;
import com.lidroid.xutils.sample.download.DownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.torrilor.magazine.Interface.ManazObserverInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.utils.DataListUtils;

/**
 * 杂志简介页的下载格（只有一期）
 */
public class NewIntroductionAdapter extends NewGridViewAdapter implements ManazObserverInterface{

	/**
	 * Holds the holder of the view bound most recently, not one per cell; update() acts only after
	 * getView has set it at least once.
	 */
	private NewDownloadItemViewHolder holder = null;

	/**
	 * Passed to refreshImageView as the display mode for this screen.
	 */
	private final int INTRODUCTION = 2;

	/**
	 * The issue's index as given by the caller; it goes to the holder, listener and callback in
	 * place of getView's position.
	 */
	private int reallyPosition;

	public NewIntroductionAdapter(Activity activity, List<PoductJournals> list, int reallyPosition, NewBookStoreGridView mNewBookStoreGridView) {
		super(activity, list, mNewBookStoreGridView);
		this.reallyPosition = reallyPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		PoductJournals news = list.get(position);
		// Null when the manager has no record for this title; both null branches below fall back
		// to holder.refresh().
		DownloadInfo downloadInfo = DataListUtils.getDownloadManager().getDownloadInfo(news.title);

		// A new view gets its fields injected into a new holder, and the holder is stored as the
		// tag; a recycled view keeps its holder and only swaps in this issue's data.
		if (view == null) {
			view = View.inflate(context, R.layout.introduce_item, null);
			holder = new NewDownloadItemViewHolder(downloadInfo, news, reallyPosition);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			holder.refresh();
		} else {
			holder = (NewDownloadItemViewHolder) view.getTag();
			holder.update(downloadInfo, news);
		}

		//下载的逻辑实现
		holder.setDownLoadListener(holder, reallyPosition, news);
		//按简介模式刷新显示
		holder.refreshImageView(INTRODUCTION, holder, news);

		if (downloadInfo != null) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				// A manager callback without a base callback gets one tied to this issue, so its
				// progress events have a receiver.
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, news, reallyPosition));
					}
				}
				// Reset on every bind so events go to whichever holder now shows this issue; the
				// weak reference does not keep a discarded holder alive.
				callBack.setUserTag(new WeakReference<NewDownloadItemViewHolder>(holder));
			} else {
				holder.refresh();
			}
		} else {
			holder.refresh();
		}

		//显示是否待上架
		holder.displayWaitAddOrNot(holder, news);

		return view;
	}

	/**
	 * Observer callback for progress: redraws the last holder's bar and rebinds the grid through
	 * notifyDataSetChanged.
	 */
	@Override
	public void update(int progress) {
		if (holder != null) {
			holder.progressBar.invalidate();
			notifyDataSetChanged();
		}
	}
}
