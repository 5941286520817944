/*
 * Lists the account's devices in a pull-to-refresh list with pulling turned off, under a
 * non-selectable header text. initIfNot runs the setup once: header, adapter, the first page
 * request and a long-press handler. A long press opens a delete dialog. On confirm, the device id
 * is sent through DeviceDelRequest; on success the dialog's popup is dismissed and page one is
 * requested again, which rebuilds the list. Both requests use the application's shared request
 * queue, and the context must be an Activity because it is cast for the requests, dialog and
 * metrics.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.adapter.DeviceListAdapter;
import net.torrilor.magazine.datamodel.DeviceDelModel;
import net.torrilor.magazine.datamodel.DeviceListModel;
import net.torrilor.magazine.http.DeviceDelRequest;
import net.torrilor.magazine.http.DeviceListRequest;
import net.torrilor.magazine.http.PageListRequest;
import net.torrilor.magazine.utils.DialogUtils;
import net.torrilor.magazine.utils.ToastUtils;

public class DeviceListView  extends PullToRefreshListView{

    private Context mContext;
    public  DeviceListAdapter mDeviceListAdapter;
    private String TAG = DeviceListView.class.getSimpleName(); 

    private Resources re;
    /**
     * Holds the popup from the last delete confirmation so the delete result can dismiss it.
     */
    private PopupWindow mPopupWindow=null;
    @ResInject(id = R.string.net_error_pull, type = ResType.String)
    private String net_error_pull;
	private boolean isInit = false;
	private List<DeviceListModel.Result> mDeviceList = new ArrayList<DeviceListModel.Result>();
	private DeviceListRequest mDeviceListRequest=new DeviceListRequest(MagazineApplication.mQueue);
	private DeviceDelRequest mDeviceDelRequest=new DeviceDelRequest(MagazineApplication.mQueue);
    public DeviceListView(Context context, AttributeSet attrs) {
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
    
    private PageListRequest.Result<DeviceListModel> deviceListResult=new PageListRequest.Result<DeviceListModel>(){

		@Override
		public void result(boolean success, int page,
				DeviceListModel data, String error) {
			if(success){
				// Results are merged when the page has items or is page one. Page one with 0 items
				// clears the list; page two with 0 items changes nothing.
				if(success&&data!=null&&(data.result.length>0||page==1)){ //第一页为空时也要清空（删掉了最后一台设备）
					if(page==1)
						mDeviceList.clear();
					// contains relies on Result.equals, so a device already present from an
					// earlier page is not added twice.
					for(int i=0;i<data.result.length;i++){ //去掉重复
	    				if(!mDeviceList.contains(data.result[i]))
	    					mDeviceList.add(data.result[i]);
	    			}
				}
				// The adapter is notified on every successful response; a failed response leaves
				// the list as it was.
				mDeviceListAdapter.notifyDataSetChanged();
			}
			
		}
    	
    };


    public void initIfNot() {
		if (!isInit) {
			init();
			isInit = true;
		}
	}
    
    /**
     * 设置开始运行参数
     */
    private void init() {
    	
        // The header is added before setAdapter, which older ListView versions require.
        addHeader();
        mDeviceListAdapter = new DeviceListAdapter((Activity)mContext, mDeviceList);
        setMode(PullToRefreshBase.Mode.DISABLED);
        setAdapter(mDeviceListAdapter);
        
        // The request receives the Activity before the first fetch.
        mDeviceListRequest.setActivity((Activity)mContext);
        mDeviceListRequest.first(deviceListResult);
        setLongListener();
    }
    
    private void addHeader(){
        TextView tv=new TextView(mContext);
        String device_header=re.getString(R.string.device_header);
        tv.setText(device_header);
        // The header takes row 0, so the long-press handler uses the row id, not the position, to
        // find the device in mDeviceList.
        getRefreshableView().addHeaderView(tv, null, false); // 表头不是设备，不能点选
        setHeaderParameter(tv);
        
    }
    
    private void setHeaderParameter(TextView tv){ //设置padding
    	DisplayMetrics dm = new DisplayMetrics();
    	((Activity)mContext).getWindowManager().
    	getDefaultDisplay().getMetrics(dm);
       // 15dp converted to pixels, for example 30px at density 2.0, giving 30px side padding and
       // 15px top and bottom.
       int marg= (int) (15f*dm.density); 
       tv.setPadding(marg, marg/2, marg, marg/2);
       tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
       tv.setTextColor(re.getColor(R.color.device_header_color));
    	
    }
    
    private void setLongListener() {
        getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {
					// The row id goes to the dialog and comes back as reallyPosition, the index
					// used in mDeviceList.
					DialogUtils.showDeleteDialog((Activity)mContext, (int)id, new HttpInterface.DialogCallback(){

						@Override
						public void dialogCallback(String ret, int reallyPosition,
								PopupWindow pw) {
							mPopupWindow=pw;

				            String did=mDeviceList.get(reallyPosition).id;
				            mDeviceDelRequest.setId(did);
							mDeviceDelRequest.first(resultdel);
								
						}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
        });
	}
    
    private PageListRequest.Result<DeviceDelModel> resultdel=new PageListRequest.Result<DeviceDelModel>(){

		@Override
		public void result(boolean success, int page,
				DeviceDelModel data, String error) {
			// After a successful delete the server message is toasted, the popup closes and page
			// one is refetched. On failure the popup stays open.
			if(success){
				if(success&&data!=null){
					ToastUtils.show(mContext, data.msg);
				}
				if(mPopupWindow!=null){
					mPopupWindow.dismiss();
			}
				mDeviceListRequest.first(deviceListResult);
				}
			
		}
    	
    };

}
