/*
 * Binds a list of device records to rows that show the device name and a formatted time. The list
 * passed to the constructor is kept by reference, so the count and rows follow whatever that list
 * holds when the view is redrawn. Rows are recycled through a ViewHolder stored in each view's
 * tag.
 */
package net.torrilor.magazine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.DeviceListModel;
import net.torrilor.magazine.utils.DataConverterUtils;

public class DeviceListAdapter extends BaseAdapter {
	
	/**上下文*/
	private Activity mAct = null;
	/**设备集合*/
	private List<DeviceListModel.Result> mDeviceListList = new ArrayList<DeviceListModel.Result>();
	
	public DeviceListAdapter(Activity act, List<DeviceListModel.Result> mDeviceListList) {
		init(act, mDeviceListList);
	}
	
	/**
	 * 初始化加载进来的数据
	 * @param act
	 * @param mDeviceListList
	 */
	private void init(Activity act, List<DeviceListModel.Result> mDeviceListList) {
		this.mAct = act;
		this.mDeviceListList = mDeviceListList;
	}

	//return the count of the device list
	@Override
	public int getCount() {
		return mDeviceListList.size();
	}

	//return single device
	@Override
	public DeviceListModel.Result getItem(int position) {
		return mDeviceListList.get(position);
	}

	//return item'id
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot in the list, not to a device.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceListModel.Result device = getItem(position);
		ViewHolder holder = null;
		// Only a new row is inflated and injected. A recycled row reuses the holder from its tag,
		// and its text views are overwritten on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mAct, R.layout.devicemanager_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setItemText(device, holder);
		return convertView;
	}
	
	/**
	 * ViewHolder
	 */
    class ViewHolder {
    	/**device type*/
		@ViewInject(R.id.phonetype)
		private TextView phonetype;
		/**time*/
		@ViewInject(R.id.time)
		private TextView time;
		
		/**
		 * 填充数据至view
		 * @param device
		 * @param holder
		 */
		private void setItemText(DeviceListModel.Result device, ViewHolder holder) {
			try {
				// Any failure, such as a dateline that is not a number, is caught here; the time
				// field then keeps whatever text the recycled row had before.
				holder.phonetype.setText(device.device);
				holder.time.setText(getDisplayTime(device.dateline));
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * 根据timestamp获取显示的时间
		 * @param dateline
		 * @return
		 */
		private String getDisplayTime(String dateline) {
			// Long.valueOf throws NumberFormatException for null or non-numeric text, and
			// setItemText catches it. The parsed value is turned into a date, then into display
			// text.
			long timelong = Long.valueOf(dateline);
			return DataConverterUtils.displayTime(DataConverterUtils.TimestampToDate(timelong));
		}
	}
}
