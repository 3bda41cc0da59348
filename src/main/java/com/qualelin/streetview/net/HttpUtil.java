package com.qualelin.streetview.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests to the street-view server, answered from the ResponseCache when it holds
 * the URL.
 */
public class HttpUtil {
    private static final int TIMEOUT_MS = 10 * 1000;
    private static ResponseCache cache;

    public static void setCache(ResponseCache responseCache) {
        cache = responseCache;
    }

    /** The body of a GET of url as UTF-8 text; any status other than 200 is an ApiException. */
    public static String get(String url) throws ApiException {
        ResponseCache responseCache = cache;
        if (responseCache != null) {
            String cached = responseCache.get(url);
            if (cached != null) {
                return cached;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException(status, "HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            String body = new String(out.toByteArray(), "UTF-8");
            if (responseCache != null) {
                responseCache.put(url, body);
            }
            return body;
        } catch (IOException e) {
            throw new ApiException(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
