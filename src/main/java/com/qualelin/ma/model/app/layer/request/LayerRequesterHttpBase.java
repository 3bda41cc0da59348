/*
 * Performs HTTP GET calls for layer requesters through one HttpURLConnectionRequester per
 * instance, routing its logs to AppLog. setAuthorize passes the credentials from dataConfig to
 * that client. httpRequest returns the body as UTF-8 text, or as a Base64 image wrapped in JSON.
 * Every failure gives null.
 */
package com.qualelin.ma.model.app.layer.request;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.common.Base64;
import com.qualelin.ma.model.javatool.request.event.LogEvent;
import com.qualelin.ma.model.javatool.request.http.urlconnection.HttpURLConnectionRequester;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 使用HttpURLConnection获取图层接口数据
 */
public abstract class LayerRequesterHttpBase extends LayerRequesterBase {

	/**
	 * The client's error and debug messages are logged under this base class rather than the
	 * concrete subclass.
	 */
	private HttpURLConnectionRequester httpClient = new HttpURLConnectionRequester(new LogEvent() {
		@Override
		public void error(String msg, Exception ex) {
			AppLog.error(LayerRequesterHttpBase.class, msg, ex);
		}

		@Override
		public void debug(String msg) {
			AppLog.debug(LayerRequesterHttpBase.class, msg);
		}
	});

	protected LayerRequesterHttpBase(DataConfig dataConfig) {
		super(dataConfig);
	}

	@Override
	public void setAuthorize(boolean isAuthorize) {
		super.setAuthorize(isAuthorize);
		// The client gets the flag plus the user and password read from dataConfig at this moment.
		// If the config changes later, setAuthorize must be called again.
		httpClient.setAuthorize(isAuthorize);
		httpClient.setUser(dataConfig.LayerServer_User);
		httpClient.setPwd(dataConfig.LayerServer_Pwd);
	}

	/**
	 * httpget请求
	 */
	protected String httpRequest(String url) {
		return httpRequest(url, false);
	}

	/**
	 * httpget请求，isImage为true时返回图片Base64的Json
	 */
	protected String httpRequest(String url, boolean isImage) {
		// A null or empty URL, which the base LayerRequestUtil always produces, returns null
		// without any network call.
		if (url == null || url.length() == 0) return null;
		try {
			byte[] responseBuf = httpClient.get(url);
			// A null buffer and an empty buffer are logged differently, but both end in the null
			// return below.
			if (responseBuf == null) {
				AppLog.debug(getClass(), "[doRequest] 网络连接失败, 请检查数据连接是否可用[" + url + "]");
			} else if (responseBuf.length == 0) {
				AppLog.debug(getClass(), "[doRequest] 请求失败[" + url + "]");
			} else {
				if (isImage) {
					// Image bytes become {"imageData":"<base64>"}, so symbol parsers receive JSON
					// just as they do for text responses.
					String strBase64 = Base64.encode(responseBuf);
					HashMap<String, String> mapJson = new HashMap<String, String>();
					mapJson.put("imageData", strBase64);
					String strJson = CommonUtil.getGson().toJson(mapJson);
					return strJson;
				} else {
					try {
						return new String(responseBuf, "utf-8");
					} catch (UnsupportedEncodingException e) {
						// Falls back to the platform default charset if UTF-8 is not supported.
						return new String(responseBuf);
					}
				}
			}
		} catch (Exception ex) {
			AppLog.error(getClass(), "[doRequest] Exception", ex);
		}
		return null;
	}
}
