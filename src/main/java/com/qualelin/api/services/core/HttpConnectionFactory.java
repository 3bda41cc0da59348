package com.qualelin.api.services.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens the connections of BaseRequest. A null proxy uses the system proxy settings. Every
 * failure is reported as a QualelinException with the transport message.
 */
public class HttpConnectionFactory {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    public static HttpURLConnection openGetConnection(String url, Proxy proxy) throws QualelinException {
        try {
            HttpURLConnection conn = open(url, proxy);
            conn.setRequestMethod("GET");
            return conn;
        } catch (IOException e) {
            throw new QualelinException("IO 操作异常 - IOException");
        }
    }

    public static HttpURLConnection openPostConnection(String url, byte[] body, Proxy proxy)
            throws QualelinException {
        try {
            HttpURLConnection conn = open(url, proxy);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            try {
                if (body != null) {
                    os.write(body);
                }
                os.flush();
            } finally {
                os.close();
            }
            return conn;
        } catch (IOException e) {
            throw new QualelinException("IO 操作异常 - IOException");
        }
    }

    private static HttpURLConnection open(String url, Proxy proxy) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }
}
