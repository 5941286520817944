/*
 * Feeds the bookshelf grid from the shelf list, although the parent adapter is built with the full
 * journal list. Each row's holder is matched to the download entry found by the journal title.
 * While a download runs, its callback gets a weak reference to the holder, so progress reaches the
 * row on screen. Count and items are read from the shelf list on every call, so changes there show
 * on the next redraw. update redraws the progress bar of the most recently bound holder and asks
 * the grid to rebind.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import net.torrilor.magazine.utils.AdapterUtils;
import net.torrilor.magazine.utils.DataListUtils;

public class NewGridViewBookShlfAdapter extends NewGridViewAdapter implements ManazObserverInterface{
	/**
	 * Holds the holder from the latest getView call, which is the one update invalidates; it
	 * changes with every bind.
	 */
	private NewDownloadItemViewHolder holder = null;
	
	/**
	 * Mode flag that makes refreshImageView draw rows in shelf style; the store adapter passes 0.
	 */
	private final int BOOK_SHLF = 1;
	
	private  Context mContext = null;

	public NewGridViewBookShlfAdapter(Context context,NewBookStoreGridView mNewBookStoreGridView) {
		//super() 一定要在最前面 不能直接初始化父类
		super(context,DataListUtils.getAllInfolistsNew((Activity)context) ,mNewBookStoreGridView);
		// Kept for the shelf list lookups, each of which casts it to Activity, as does the super
		// call, so the adapter must be built with an Activity.
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return DataListUtils.getMyshlfInfolistsNew((Activity)mContext).size();
	}

	@Override
	public Object getItem(int i) {
		return DataListUtils.getMyshlfInfolistsNew((Activity)mContext).get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		PoductJournals iModel = DataListUtils.getMyshlfInfolistsNew((Activity)mContext).get(position);
		// AdapterUtils translates the shelf index into this position. This value, not the shelf
		// position, goes to the holder and to the download callback.
		int reallyPosition = AdapterUtils.getInstance().getReallyPositionNew((Activity)mContext,position);
		
	    String fileName = iModel.title;

        // The title is the key into the download manager; null means no download is recorded for
        // this journal.
        DownloadInfo downloadInfo = DataListUtils.getDownloadManager().getDownloadInfo(fileName);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.map_list_item_view, null);
            //初始化holdView 
        	holder = new NewDownloadItemViewHolder(downloadInfo,iModel,reallyPosition);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
            holder.refresh();
        } else {
            holder = (NewDownloadItemViewHolder) convertView.getTag();
            // A recycled holder is rebound to the new journal and download entry instead of being
            // rebuilt.
            holder.update(downloadInfo, iModel);
        }
        //下载的实现
        holder.setDownLoadListener(holder,reallyPosition,iModel);
		//按书架模式刷新显示
        holder.refreshImageView(BOOK_SHLF,holder, iModel);

        // With no download entry or no handler, the row is refreshed from stored state. With a
        // handler, its callback gets a base callback only if it has none yet.
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo,iModel,reallyPosition));
                    }
                }
                // Set again on every bind because recycled views mean a different holder may now
                // show this download. The weak reference does not keep the holder alive for the
                // download.
                callBack.setUserTag(new WeakReference<NewDownloadItemViewHolder>(holder));
            }else{
            	holder.refresh();
            }
        }else{
        	holder.refresh();
        }
        
		return convertView;
	}
	
	
	@Override
	public void update(int progress) {
		if(holder!=null){
			// Only the last bound holder's bar is invalidated here; notifyDataSetChanged then
			// rebinds every visible row, including the others.
			holder.progressBar.invalidate();
			notifyDataSetChanged();
		}
		
	}
}
