/*
 * Supplies PageListRequest with the paged journal list: getRequest builds a StringCacheRequest
 * whose URL carries the session id, page size and page number. It also marks the list as a
 * book-store list. stringToResponseResult turns the JSON reply into
 * ResponseResult<List<PoductJournals>> with Gson.
 */
package net.torrilor.magazine.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.ext.StringCacheRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.datamodel.ResponseResult;

/**
 * 杂志列表网络请求协议
 */
public class PoductJournalsListRequest extends
		PageListRequest<List<PoductJournals>> {

	public PoductJournalsListRequest(RequestQueue mQueue) {
		super(mQueue);

	}

	@Override
	public StringRequest getRequest(int page, int pagesize) {
        // Sets the book-store flag before each request is built.
        setIsBookStoreList(true);
		String url = getPoductJournalsListUrl(page, pagesize);
		StringRequest request = new StringCacheRequest(url);
		return request;
	};

	// 获取电子杂志列表
	private static String getPoductJournalsListUrl(int page,
			int pagesize) {
		// For page 2 and pagesize 20 this yields
		// ".../journals?SessionId=<id>&pagesize=20&pageno=2".
		String url = HttpUrls.MS_HOST +
				 "/api/programmer/poduct/journals?" +
				"SessionId=" +
				LoginPrefs.getInstance().getSessionId() +
				"&" +
				"pagesize=" +
				pagesize +
				"&" +
				"pageno=" +
				page;
		return url;
	}

	@Override
	public ResponseResult<List<PoductJournals>> stringToResponseResult(String result) {
		// The anonymous TypeToken subclass keeps the full generic type, which erasure would
		// otherwise lose, so Gson builds PoductJournals elements.
		return new Gson().fromJson(result,
				new TypeToken<ResponseResult<List<PoductJournals>>>() {
				}.getType());
	};
}
