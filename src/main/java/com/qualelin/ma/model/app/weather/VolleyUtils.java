/*
 * Fetches a weather JSON document with Volley and delivers it to a ResponseData callback. Parsing,
 * caching under KEY in ACache and the getNewData call all happen inside parseNetworkResponse, so
 * the success listener has nothing to do. Any failure, including a parse failure, reaches
 * WeatherUtil.errorResponse through the error listener.
 */
package com.qualelin.ma.model.app.weather;

import android.content.Context;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualelin.ma.model.app.weather.util.ACache;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class VolleyUtils {
	public static final String KEY = "Weather";

	private static RequestQueue sQueue;

	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			// Uses the application context, so the queue does not keep an activity alive.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}


	public static void getVolleyData(String urlStr, final Context context,
			final ResponseData data) {
		// One shared request queue serves every call.
		getQueue(context).add(new JsonObjectRequest(urlStr,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						WeatherUtil.errorResponse(context, data);
					}
				}) {
			// Volley runs this on its network thread, so getNewData fires there, and receivers
			// must move to the UI thread themselves, as WeatherActivity does with its Handler.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse networkResponse) {
				Response<JSONObject> result;
				try {
					JSONObject object = new JSONObject(new String(
							networkResponse.data, "UTF-8"));
					WeatherBean bean = WeatherListJson
							.readJsonWeatherToday(object.toString());
					// 缓存最新数据，网络失败时使用
					ACache.get(context).put(KEY, bean);
					data.getNewData(bean);
					// A success result lets Volley cache the raw response according to its HTTP
					// headers.
					result = Response.success(object,
							HttpHeaderParser.parseCacheHeaders(networkResponse));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				} catch (Exception e) {
					// Any exception, including one thrown by the callback, becomes a ParseError,
					// which Volley hands to the error listener.
					result = Response.error(new ParseError(e));
				}
				return result;
			}
		});
	}

}
