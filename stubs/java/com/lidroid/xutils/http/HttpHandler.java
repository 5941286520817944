/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written for this app, not xUtils' code. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次文件下载：后台线程用 HttpURLConnection 把 url 写进目标文件（autoResume 且文件已有一部分时用 Range 续传），
 * 状态和回调都在主线程更新；cancel() 之后不再有别的回调。
 */
public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private State state = State.WAITING;
	private volatile boolean cancelled = false;

	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public State getState() {
		return state;
	}

	public void start() {
		new Thread(this, "HttpHandler " + url).start();
	}

	/** 主线程调用：未结束的下载停下，状态变为 CANCELLED */
	public void cancel() {
		if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
			return;
		}
		cancelled = true;
		state = State.CANCELLED;
		if (callBack != null) {
			callBack.onCancelled();
		}
	}

	@Override
	public void run() {
		// 同一文件的上一次下载退出后才开始写
		synchronized (target.getAbsolutePath().intern()) {
			if (cancelled) {
				return;
			}
			post(State.STARTED, new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				long start = autoResume && target.exists() ? target.length() : 0;
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				long current = start;
				long total = start;
				if (code != 416 || start == 0) { // 416：文件已经完整
					if (code >= 300) {
						throw new HttpException(code + " " + conn.getResponseMessage());
					}
					if (code != 206) {
						current = 0;
					}
					long length = conn.getContentLengthLong();
					total = length < 0 ? -1 : current + length;
					File parent = target.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target, current > 0);
					try {
						byte[] buffer = new byte[8192];
						long lastPost = 0;
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (cancelled) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							if (System.currentTimeMillis() - lastPost >= 300) {
								lastPost = System.currentTimeMillis();
								postLoading(total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
				}
				postLoading(total, current);
				post(State.SUCCESS, new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) target));
					}
				});
			} catch (HttpException e) {
				postFailure(e, e.getMessage());
			} catch (IOException e) {
				postFailure(new HttpException(e), e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private void postLoading(final long total, final long current) {
		post(State.LOADING, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void postFailure(final HttpException error, final String msg) {
		post(State.FAILURE, new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** 在主线程改状态并回调；已取消则丢弃 */
	private void post(final State newState, final Runnable event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state == State.CANCELLED) {
					return;
				}
				state = newState;
				if (callBack != null) {
					event.run();
				}
			}
		});
	}
}
