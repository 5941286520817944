/*
 * Stand-in for StringCacheRequest of the project's Volley fork (not served by any registry):
 * a GET StringRequest whose listener and error listener are set after construction.
 */
package com.android.volley.toolbox.ext;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class StringCacheRequest extends StringRequest {

	private Response.Listener<String> listener;
	private Response.ErrorListener errorListener;

	public StringCacheRequest(String url) {
		super(Method.GET, url, null, null);
	}

	public void setListener(Response.Listener<String> listener) {
		this.listener = listener;
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
