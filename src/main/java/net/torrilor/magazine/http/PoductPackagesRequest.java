/*
 * Supplies PageListRequest with the monthly package list. getRequest always requests one fixed URL
 * with no session id or paging. stringToResponseResult parses the JSON reply with Gson into
 * ResponseResult<List<PoductPackagesModel>>.
 */
package net.torrilor.magazine.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.ext.StringCacheRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.torrilor.magazine.datamodel.PoductPackagesModel;
import net.torrilor.magazine.datamodel.ResponseResult;

/**
 * 包月列表网络请求协议
 */
public class PoductPackagesRequest extends PageListRequest<List<PoductPackagesModel>> {

	public PoductPackagesRequest(RequestQueue mQueue) {
		super(mQueue);
	}
	
	@Override
	public StringRequest getRequest(int page, int pagesize) {
        // Clears the book-store flag that PoductJournalsListRequest sets.
        setIsBookStoreList(false);
		// page and pagesize are ignored, so every page request returns the same URL.
		String url = getPoductPackagesUrl();
		StringRequest request =new StringCacheRequest(url);
		return request;
	}
	
	
	private String getPoductPackagesUrl() {
		String url = null;
		try {
			 url = HttpUrls.MS_HOST +
					 "/api/programmer/poduct/packages";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
	}

	@Override
	public ResponseResult<List<PoductPackagesModel>> stringToResponseResult(String result) {
		// The TypeToken keeps the generic element type so Gson builds PoductPackagesModel objects
		// instead of untyped maps.
		return new Gson().fromJson(result,
				new TypeToken<ResponseResult<List<PoductPackagesModel>>>() {
				}.getType());
	};
}
