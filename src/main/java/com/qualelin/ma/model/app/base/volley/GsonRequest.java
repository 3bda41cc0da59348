package com.qualelin.ma.model.app.base.volley;

import com.android.volley.toolbox.HttpHeaderParser;
import com.qualelin.ma.JsonException;
import com.qualelin.ma.JsonMapper;
import com.qualelin.ma.NetworkResponse;
import com.qualelin.ma.ParseError;
import com.qualelin.ma.Request;
import com.qualelin.ma.Response;
import com.qualelin.ma.Response.ErrorListener;
import com.qualelin.ma.Response.Listener;
import com.qualelin.ma.model.app.tool.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that decodes the response body into an instance of clazz using the shared
 * JsonMapper from CommonUtil.
 */
public class GsonRequest<T> extends Request<T> {
	private final JsonMapper gson = CommonUtil.getGson();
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
		super(0, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = null;
		this.listener = listener;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		// A null map given to the constructor means the superclass defaults are used.
		return headers != null ? headers : super.getHeaders();
	}
	
	@Override
	protected Map<String, String> getParams() {
		return params != null ? params : super.getParams();
	}

	@Override
	protected void deliverResponse(T response) {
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
			// The charset comes from the Content-Type header. A decoding or mapping failure is
			// returned as a ParseError for the error listener instead of being thrown.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			ret = Response.success(gson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			ret = Response.error(new ParseError(e));
		}catch (JsonException e){
			ret = Response.error(new ParseError(e));
		}
		
		return ret;
	}
}
