package com.qualelin.map.location.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：发送定位请求，读取网络类型与运营商。
 */
public class NetworkUtil {
	private static NetworkUtil instance = null;

	public static synchronized NetworkUtil getInstance() {
		if (instance == null) {
			instance = new NetworkUtil();
		}
		return instance;
	}

	/**
	 * POSTs the UTF-8 JSON body and returns the response body. A status other than 200 throws.
	 */
	public String sendRequest(String url, String body, Context context, ConnectivityManager cm) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			} finally {
				os.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http status " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * @return 网络类型，无网络或未连接时为-1
	 */
	public static int getNetworkType(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * @return 运营商名称，未知时为""
	 */
	public static String getCarrierName(TelephonyManager tm) {
		if (tm == null) {
			return "";
		}
		String name = tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}
}
