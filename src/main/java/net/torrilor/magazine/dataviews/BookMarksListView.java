/*
 * Shows the bookmark titles stored in BookMarksPrefs for the file named by
 * DirectoryBookMarksActivity.fileName, in a pull-to-refresh list whose pulling is turned off. The
 * constructor only keeps the context and its resources. The no-arg init creates the adapter, sets
 * the mode, attaches the tap handler and loads the data, and initIfNot runs it at most once until
 * setIsInit(false) clears the flag. Tapping a row hands its title to the listener held statically
 * on DirectoryBookMarksActivity, and the hosting Activity finishes when that listener returns
 * true.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.BookMarksPrefs;
import net.torrilor.magazine.R;
import net.torrilor.magazine.activity.DirectoryBookMarksActivity;
import net.torrilor.magazine.adapter.BookMarksListAdapter;

public class BookMarksListView extends PullToRefreshListView {
    
    private Context mContext;
    public BookMarksListAdapter mBookMarksListAdapter;
    private String TAG = BookMarksListView.class.getSimpleName();  // 对象标识
    private Resources re;
    /**
     * The adapter gets this same list instance, so addData refills it in place and only has to
     * notify the adapter.
     */
    private List<String> mBookMarksList = new ArrayList<String>();  // 存储数据类
    
    
    @ResInject(id = R.string.net_error_pull, type = ResType.String)
    private String net_error_pull;
	private boolean isInit = false;
    
    public BookMarksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * 保存上下文与资源
     */
    private void init(Context context) {
    	mContext = context;
    	re = mContext.getResources();
    }
    
    public void initIfNot() {
		if (!isInit) {
			init();
			isInit = true;
		}
	}
    
	/**
	 * Passing false makes the next initIfNot build a new adapter and reload the bookmarks from
	 * prefs.
	 */
	public void setIsInit(boolean flag) {
		isInit = flag;
	}
	
	  /**
     * 设置开始运行参数
     */
    private void init() {
        // The context is cast to Activity here and again in the tap handler, so this view must be
        // inflated with an Activity context.
        mBookMarksListAdapter = new BookMarksListAdapter((Activity)mContext, mBookMarksList);
        setMode(PullToRefreshBase.Mode.DISABLED);
        setAdapter(mBookMarksListAdapter);
        setOnClickListenerForReadDetail();
        addData();
    }
	
    private void addData(){
    	// A null result leaves the current rows and the adapter untouched, while an empty list
    	// clears every row.
    	List<String> list =BookMarksPrefs.getInstance().getBookMarksList(DirectoryBookMarksActivity.fileName);
    	if(list!=null){
    		mBookMarksList.clear();
    		mBookMarksList.addAll(list);
            mBookMarksListAdapter.notifyDataSetChanged();
    	}
    	
    }
	
	   private void setOnClickListenerForReadDetail() {
	        getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// The row id, not the position, indexes mBookMarksList, so this relies on the
	            	// adapter's item id being the index into that list.
	            	String title = mBookMarksList.get((int)id);
	                boolean handled= DirectoryBookMarksActivity.mDirectoryBookMarksListener.directoryBookMarksListener(title);
	                if(handled){
	                	 ((Activity)mContext).finish();
		            }
	            }
	        });
	    }

}
