package com.qualelin.map.location.common;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qualelin.map.api.location.util.DeviceInfo;
import com.qualelin.map.location.util.LogUtil;
import com.qualelin.map.location.util.NetworkUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位SDK的key鉴权：向鉴权服务器提交key、包名和SDK信息，按回复设置authState。
 */
public class AuthManager2 {
	/** -1 尚未鉴权，0 鉴权成功，其他 鉴权失败 */
	public static volatile int authState = -1;

	private static final String AUTH_URL = "http://auth.example/locsdk/auth";

	/**
	 * Asks the licence server. Status "0" is a pass; any other answer is a refusal (state 1). When
	 * the server cannot be reached this throws and the state stays as it was, so the check is
	 * tried again later.
	 */
	public static void authenticate(Context context, SdkRequest request) throws IOException, JSONException {
		JSONObject body = new JSONObject();
		body.put("key", DeviceInfo.getApiKey(context));
		body.put("pkg", context.getPackageName());
		body.put("sdk", request.getSdkName());
		body.put("ver", request.getVersion());
		body.put("desc", request.getDescription());
		ConnectivityManager cm = (ConnectivityManager) LogUtil.getSystemService(context, Context.CONNECTIVITY_SERVICE);
		String response = NetworkUtil.getInstance().sendRequest(AUTH_URL, body.toString(), context, cm);
		JSONObject json = new JSONObject(response);
		if ("0".equals(json.optString("status"))) {
			authState = 0;
		} else {
			LogUtil.log("auth refused: ", json.optString("info"));
			authState = 1;
		}
	}
}
