/*
 * Drives paged list loading: a subclass builds the request for a given page and converts the
 * response text into a ResponseResult, while first and next set the page number and send that
 * request through the given queue. A status flag keeps a single request in flight: first and next
 * are ignored while BUSY, and each outcome of the request sets it back to IDLE. On failure the
 * page number is stepped back, so the next call asks for the same page again. Pages after the
 * first and all book-store requests bypass Volley's cache; successful non-empty book-store results
 * are also saved through SaveDataUtils.
 */
package net.torrilor.magazine.http;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.ext.StringCacheRequest;

import java.util.List;

import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.datamodel.PoductJournals;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.SaveDataUtils;

/**
 * 分页获取数据的请求, <code>T</code>为结果数据类型
 */
public abstract class PageListRequest<T> {

	private static final int DEFAULT_PAGESIZE = 100;

	private RequestQueue queue;
	/**
	 * Zero means nothing has loaded yet; first sets it to 1 and next increments it, so calling
	 * next after reset also requests page 1.
	 */
	private int page = 0;
	private int pagesize = DEFAULT_PAGESIZE;
	private Status status = Status.IDLE;

	// 书城列表：请求不使用缓存，并标记书城正在刷新
	private boolean isBookStoreList = false;

	public PageListRequest(RequestQueue queue, int pagesize) {
		this.queue = queue;
		this.pagesize = pagesize;
	}

	public PageListRequest(RequestQueue queue) {
		this(queue, DEFAULT_PAGESIZE);
	}

	/**
	 * 获取第一页数据
	 */
	public final void first(final Result<T> result) {
		// Ignored while a request is in flight, so repeated taps start no duplicate loads.
		if (isIdle()) {
			setIdle(false);
			this.page = 1;
			request(result);
		}
	}

	/**
	 * 获取下一页数据
	 */
	public final void next(final Result<T> result) {
		if (isIdle()) {
			setIdle(false);
			this.page++;
			request(result);
		}
	}

	/**
	 * 还原分页起始页
	 */
	public final void reset() {
		this.page = 0;
	}

	private final void request(final Result<T> result) {
		// The subclass must return a StringCacheRequest because of this cast; the listeners are
		// attached here rather than by the subclass.
		final StringCacheRequest request = (StringCacheRequest) getRequest(page, pagesize);
		if (request == null) {
			result.result(false, page, null, "null");
			// Undoes the increment from next, e.g. a failed move from page 2 to 3 leaves the page
			// at 2.
			if (page > 0) {
				page--;
			}
			status = Status.IDLE;
		} else {
			if (isBookStoreList) {
				MagazineApplication.bookStoreIsRefreshing = true;
				request.setShouldCache(false);
			} else {
				// Only page 1 of an ordinary list may be served from the cache.
				if (page > 1) {
					request.setShouldCache(false);
				}
			}
			request.setListener(new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					ResponseResult<T> responseResult = null;
					try {
						responseResult = stringToResponseResult(response);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					if (responseResult != null) {
						// Only code 2000 counts as success; any other code passes the server
						// message to the callback as the error text.
						if (responseResult.code == 2000) {
							try {
								// Assumes the data is a list of PoductJournals; if it is not, the
								// failure is swallowed by the empty catch and the result is still
								// delivered below.
								List<PoductJournals> resultList = (List<PoductJournals>)responseResult.getData();
									if(isBookStoreList && resultList!=null && resultList.size()>0) {
										SaveDataUtils.getInstance().writePoductJournals2txt(MagazineApplication.getInstance().getApplicationContext(),response);
									}
							}catch(Exception e){}
							result.result(true, page, responseResult.getData(),response);
						}else {
							result.result(false, page, null,responseResult.message);
							if (page > 0) {
								page--;
							}
						}
						
						status = Status.IDLE;
						CsdnLog.e("PageListRequest end",request.getUrl());
					} else {
						result.result(false, page, null, "null");
						if (page > 0) {
							page--;
						}
						status = Status.IDLE;
					}
				}
			});
			request.setErrorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					result.result(false, page, null, error.getMessage());
					if (page > 0) {
						page--;
					}
					status = Status.IDLE;
					CsdnLog.e("PageListRequest end",request.getUrl());
				}
			});
			queue.add(request);
			CsdnLog.e("PageListRequest begin",request.getUrl());
		}
	}

	/**
	 * 获取StringRequest，认为是同一个分页列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public abstract StringRequest getRequest(int page, int pageSize);

	public abstract ResponseResult<T> stringToResponseResult(String response);

	/**
	 * Busy while a request is outstanding, idle after its outcome has been delivered.
	 */
	static enum Status {
		IDLE, // 闲置状态（加载完成）
		BUSY // 繁忙状态（正在加载）
	}

	public interface Result<T> {
		/**
		 * 结果回调
		 * 
		 * @param isSuccess
		 *            是否成功获取数据
		 * @param page
		 *            分页号
		 * @param data
		 *            加载的数据
		 * @param errorStr
		 *            成功时为原始响应；如果出错，则为错误信息，此时<code>data</code>为<code>null</code>
		 */
		void result(boolean isSuccess, int page, T data, String errorStr);
	}

	public boolean isIdle() {
		return status == Status.IDLE;
	}

	public void setIdle(boolean isIdle) {
		status = isIdle ? Status.IDLE : Status.BUSY;
	}

	/**
	 * Must be set before first or next, because request reads it when it prepares the request.
	 */
	public void setIsBookStoreList(boolean isBookStoreList) {
		this.isBookStoreList = isBookStoreList;
	}
}
