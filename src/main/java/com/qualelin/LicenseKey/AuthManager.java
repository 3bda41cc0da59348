package com.qualelin.LicenseKey;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The street-view SDK's licence check: posts the key and SDK details to the licence server and
 * reports the verdict to a Handler.
 */
public class AuthManager {
	/** 0 once the licence server has accepted the key; -1 before, 1 after a refusal. */
	public static volatile int authResult = -1;

	private static final String AUTH_URL = "http://streetview.example/auth/streetview";

	/**
	 * Runs on the calling thread. Status "0" from the server is a pass: authResult becomes 0 and h
	 * gets "true". Any other answer, or no answer, is a refusal and h gets "false".
	 */
	public static void authenticate(Context context, Map<String, String> params, Handler h) {
		String verdict = "false";
		HttpURLConnection connection = null;
		try {
			Uri.Builder form = new Uri.Builder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.appendQueryParameter(param.getKey(), param.getValue());
			}
			form.appendQueryParameter("pkg", context.getPackageName());
			byte[] body = form.build().getEncodedQuery().getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(AUTH_URL).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				answer.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(new String(answer.toByteArray(), "UTF-8"));
			if ("0".equals(json.optString("status"))) {
				authResult = 0;
				verdict = "true";
			} else {
				authResult = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		Message message = Message.obtain();
		message.obj = verdict;
		h.sendMessage(message);
	}
}
