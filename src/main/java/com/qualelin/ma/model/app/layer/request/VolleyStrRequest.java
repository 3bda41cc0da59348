/*
 * A Volley GET string request with optional custom headers and an image mode. In image mode, the
 * raw body is Base64-encoded and wrapped as {"imageData":"..."}, the same form httpRequest
 * produces. Otherwise the body is decoded as UTF-8. Both setters must be called before the request
 * is queued.
 */
package com.qualelin.ma.model.app.layer.request;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.common.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义String Request
 */
public class VolleyStrRequest extends StringRequest {

	public VolleyStrRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/**
	 * 是否获取图片
	 */
	private boolean imageMode;

	private Map<String, String> headers;

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Headers passed to setHeaders replace Volley's defaults entirely rather than being merged
		// with them.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = null;
		// The flag is read when the response is parsed, so setImage has to be called before the
		// request runs.
		if (imageMode) {
			String strBase64 = Base64.encode(response.data);
			HashMap<String, String> mapJson = new HashMap<String, String>();
			mapJson.put("imageData", strBase64);
			String strJson = CommonUtil.getGson().toJson(mapJson);
			parsed = strJson;
		} else {
			try {
				parsed = new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
		}
		// Cache headers parsed from the response let Volley's cache store the decoded string.
		return Response
				.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	public void setImage(boolean b) {
		imageMode = b;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}
}
