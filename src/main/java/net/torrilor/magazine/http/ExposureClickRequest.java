/*
 * Reports an ad exposure (type 0) or click (type 1) for an issue. The parameters set beforehand go
 * into the query together with the session id, and the reply is parsed by hand into a
 * ResponseResult that holds the raw JSON data.
 */
package net.torrilor.magazine.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ext.StringCacheRequest;

import java.net.URLEncoder;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.datamodel.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告曝光（type 0）、点击（type 1）上报
 */
public class ExposureClickRequest extends PageListRequest<JSONObject> {

	private String issueId;
	private String advUrl;
	private int type;

	public ExposureClickRequest(RequestQueue mQueue) {
		super(mQueue);
	}

	/**
	 * Call this before getRequest, which reads these fields when it builds the URL.
	 */
	public void setExposureClickParameter(String issueId, String advUrl, int type) {
		this.issueId = issueId;
		this.advUrl = advUrl;
		this.type = type;
	}

	@Override
	public StringCacheRequest getRequest(int page, int pagesize) {
		String url = null;
		try {
			// advUrl is encoded because it is itself a URL, whose ? and & would otherwise split
			// this query.
			url = HttpUrls.EXPOSURE_CLICK + "?issueId=" + issueId + "&advUrl=" + URLEncoder.encode(advUrl, "UTF-8")
					+ "&type=" + type + "&SessionId=" + LoginPrefs.getInstance().getSessionId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringCacheRequest request = new StringCacheRequest(url);
		// 每次上报都要到达服务端
		request.setShouldCache(false);
		return request;
	}

	@Override
	public ResponseResult<JSONObject> stringToResponseResult(String response) {
		ResponseResult<JSONObject> result = new ResponseResult<JSONObject>();
		try {
			JSONObject obj = new JSONObject(response);
			// optInt yields 0 for a missing code, so such a reply never counts as 2000;
			// unparseable text also leaves code at 0 and puts the parse error in message.
			result.code = obj.optInt("code");
			result.message = obj.optString("message");
			result.data = obj.optJSONObject("data");
		} catch (JSONException e) {
			result.message = e.getMessage();
		}
		return result;
	}
}
