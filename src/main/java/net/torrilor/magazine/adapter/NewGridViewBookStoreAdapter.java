/*
 * Feeds the bookstore grid with every journal from the full list and wires each row to its
 * download, in store mode and with a mark showing whether the journal is on the shelf. The list is
 * read again on each call through the inherited context cast to Activity. Each journal's download
 * entry is looked up by title. A running download gets a base callback once and a weak reference
 * to the current holder; otherwise the row is redrawn from stored state. update redraws the last
 * bound holder's progress bar and triggers a rebind.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.sample.download.DownloadInfo;
import com.lidroid.xutils.sample.download.DownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;

import net.torrilor.magazine.Interface.ManazObserverInterface;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.dataviews.NewBookStoreGridView;
import net.torrilor.magazine.utils.DataListUtils;

/**
 * 网格布局  多下载功能
 *
 */
public class NewGridViewBookStoreAdapter extends NewGridViewAdapter implements ManazObserverInterface{
	
	/**
	 * Last holder bound by getView; update acts on this one only.
	 */
	private NewDownloadItemViewHolder holder = null;

	/**
	 * Mode flag that makes refreshImageView draw rows in store style; the shelf adapter passes 1.
	 */
	private final int BOOK_STORE = 0;
	
	public NewGridViewBookStoreAdapter(Context context,NewBookStoreGridView mNewBookStoreGridView) {
		//super() 一定要在最前面 不能直接初始化父类
		super(context,DataListUtils.getAllInfolistsNew((Activity)context) ,mNewBookStoreGridView);
	}
	
	
	@Override
	public int getCount() {
		return DataListUtils.getAllInfolistsNew((Activity)context).size();
	}

	@Override
	public Object getItem(int position) {
		return DataListUtils.getAllInfolistsNew((Activity)context).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

        PoductJournals news = DataListUtils.getAllInfolistsNew((Activity)context).get(position);
        String fileName = news.title;
        // Looked up by title, so two journals with the same title share one download entry; null
        // means nothing is recorded.
        DownloadInfo downloadInfo = DataListUtils.getDownloadManager().getDownloadInfo(fileName);
        
        if (view == null) {
            view = View.inflate(context, R.layout.map_list_item_view, null);
            //初始化holdView 
        	holder = new NewDownloadItemViewHolder(downloadInfo,news,position);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
            holder.refresh();
        } else {
            holder = (NewDownloadItemViewHolder) view.getTag();
            // A recycled holder is pointed at the new journal and download entry instead of being
            // rebuilt.
            holder.update(downloadInfo, news);
        }
        
        //下载的逻辑实现
        holder.setDownLoadListener(holder,position,news);
        //按书城模式刷新显示
        holder.refreshImageView(BOOK_STORE,holder,news);
        
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // A base callback is attached only once per download, so rebinding the row
                    // does not replace the one already receiving progress.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo,news,position));
                    }
                }
                // Set on every bind so progress goes to whichever holder now shows this journal,
                // held weakly.
                callBack.setUserTag(new WeakReference<NewDownloadItemViewHolder>(holder));
            }else{
            	holder.refresh();
            }
        }else{
        	holder.refresh();
        }
        
       //显示当前网格是否已经加入书架
       holder.displayWaitAddOrNot(holder,news);
       
       return view;
	}

	@Override
	public void update(int progress) {
		if(holder!=null){
			// Only the latest holder's bar is invalidated; notifyDataSetChanged then makes the
			// grid call getView again for the visible rows.
			holder.progressBar.invalidate();
			notifyDataSetChanged();
		}
	}
	
}
