/*
 * Builds the device-list request. The device id and URL-encoded model, read through the set
 * activity, go to MagazineRequestData to form the URL, and the reply is decoded into a
 * ResponseResult of DeviceListModel. The page arguments are not used.
 */
package net.torrilor.magazine.http;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ext.StringCacheRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

import net.torrilor.magazine.datamodel.DeviceListModel;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.utils.MagazineUtils;

/**
 * 设备列表网络请求协议
 */
public class DeviceListRequest extends PageListRequest<DeviceListModel> {

	private Activity mActivity;

	public DeviceListRequest(RequestQueue mQueue) {
		super(mQueue);
	}

	/**
	 * Must be set before getRequest, because the device id and model are read through this
	 * activity.
	 */
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public StringCacheRequest getRequest(int page, int pagesize) {
		String url = null;
		try {
			String device = MagazineUtils.getInstance().GetDeviceID(mActivity);
			// Encoding turns spaces in the model into "+" and escapes symbols, so the query string
			// stays well formed.
			String deviceName = URLEncoder.encode(MagazineUtils.getInstance().getDeviceMODEL(mActivity), "UTF-8");
			url = MagazineRequestData.getDeviceListUrl(device, deviceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringCacheRequest request = new StringCacheRequest(url);
		// 删除设备后要取到新的列表
		request.setShouldCache(false);
		return request;
	}

	@Override
	public ResponseResult<DeviceListModel> stringToResponseResult(String result) {
		return new Gson().fromJson(result,
				new TypeToken<ResponseResult<DeviceListModel>>() {
				}.getType());
	}
}
