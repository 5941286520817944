/*
 * Checks the saved session id against the server after a delay. A code 2000 reply hands the
 * decoded User to the listener, any other code hands it null, and a network or parse failure
 * reports an error string. When no session id is saved, nothing is sent and the listener is never
 * called.
 */
package net.torrilor.magazine.flow;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.datamodel.ResponseResult;
import net.torrilor.magazine.datamodel.User;
import net.torrilor.magazine.http.HttpUrls;

import org.apache.commons.lang3.StringUtils;

/**
 * 自动登录：向服务端校验保存的SessionId，有效时返回User，过期时返回null，网络出错时回调error；未登录时不校验
 */
public class AutoLoginFlow extends Flow<User> {

	public AutoLoginFlow(Flow.Listener<User> listener) {
		super(listener);
	}

	/**
	 * @param refresh 不使用缓存的校验结果
	 * @param delayMillis 延迟多少毫秒开始
	 */
	public void start(final boolean refresh, long delayMillis) {
		// Posting to the main looper lets start be called from any thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				checkSession(refresh);
			}
		}, delayMillis);
	}

	private void checkSession(boolean refresh) {
		String sessionId = LoginPrefs.getInstance().getSessionId();
		if (StringUtils.isEmpty(sessionId)) {
			return;
		}
		StringRequest request = new StringRequest(Request.Method.GET, HttpUrls.SESSION_CHECK + "?SessionId=" + sessionId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							ResponseResult<User> result = new Gson().fromJson(response,
									new TypeToken<ResponseResult<User>>() {
									}.getType());
							// A code 2000 reply that has no data still yields null.
							listener.result(result.code == 2000 ? result.getData() : null);
						} catch (Exception e) {
							listener.error(e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.error(error.toString());
					}
				});
		// With refresh true, Volley's response cache is bypassed so the server checks the session
		// again; with false, a cached reply may answer.
		request.setShouldCache(!refresh);
		MagazineApplication.mQueue.add(request);
	}
}
