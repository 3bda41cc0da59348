/*
 * Sends a Volley request and turns the response body into an object of clazz with the shared Gson,
 * then hands it to the listener on success. Custom headers and form params replace Volley's
 * defaults only when they are non-null. Decoding and JSON syntax failures become a ParseError,
 * which Volley routes to the error listener.
 */
package com.qualelin.ma.model.app.base.volley;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.qualelin.ma.model.app.tool.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that decodes the response body into an instance of clazz using the shared
 * Gson from CommonUtil.
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = CommonUtil.getGson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                       Listener<T> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = params;
		this.listener = listener;
	}
	
	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Listener<T> listener,
                       ErrorListener errorListener) {
		// Method 0 is Volley's GET, so this form carries no params and getParams falls back to the
		// base class.
		super(0, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = null;
		this.listener = listener;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params != null ? params : super.getParams();
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener, a successful response is dropped without notice.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	public final Class<T> getClazz() {
		return clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response ret = null;
		
		try {
			// The body bytes are decoded with the charset named in the response headers before
			// Gson parses them.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry built by parseCacheHeaders lets Volley store and reuse this response
			// under its usual cache rules.
			ret = Response.success(gson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ret = Response.error(new ParseError(e));
		}catch (JsonSyntaxException e){
			ret = Response.error(new ParseError(e));
		}
		
		return ret;
	}
}
