/*
 * Builds the device-delete request for the paged request base: the id set beforehand and the saved
 * session id go into the query string, and the reply is decoded into a ResponseResult of
 * DeviceDelModel.
 */
package net.torrilor.magazine.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ext.StringCacheRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.datamodel.DeviceDelModel;
import net.torrilor.magazine.datamodel.ResponseResult;

/**
 * 删除设备网络请求协议
 */
public class DeviceDelRequest extends PageListRequest<DeviceDelModel> {

	private String id;

	public DeviceDelRequest(RequestQueue mQueue) {
		super(mQueue);
	}

	/**
	 * Call this before getRequest, or the concatenated URL carries the text "null" as the id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public StringCacheRequest getRequest(int page, int pagesize) {
		String url = HttpUrls.DEVICE_DEL + "?id=" + id + "&SessionId=" + LoginPrefs.getInstance().getSessionId();
		StringCacheRequest request = new StringCacheRequest(url);
		// Caching is off so every delete reaches the server.
		request.setShouldCache(false);
		return request;
	}

	@Override
	public ResponseResult<DeviceDelModel> stringToResponseResult(String result) {
		return new Gson().fromJson(result,
				new TypeToken<ResponseResult<DeviceDelModel>>() {
				}.getType());
	}
}
