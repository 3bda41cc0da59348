package com.qualelin.api.services.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.Proxy;

/**
 * Search settings: the service address, and the key and secret code read from the manifest
 * meta-data "com.qualelin.apikey" and "com.qualelin.scode".
 */
public class SearchConfig {

    /** Base address of the search web service; each request appends its path and "?". */
    public static final String SEARCH_URL = "http://search.example/v1/";

    private static String apiKey = "";
    private static String secretCode = "";

    /**
     * Reads the key and secret code once they are available. A null context is allowed and
     * leaves the values as they are.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        apiKey = readMetaData(context, "com.qualelin.apikey");
        secretCode = readMetaData(context, "com.qualelin.scode");
    }

    public static void prepare(Context context) {
        init(context);
    }

    /**
     * No proxy of its own: null lets the connection use the system proxy settings.
     */
    public static Proxy getConfig(Context context) {
        return null;
    }

    public static String getApiKey(Context context) {
        init(context);
        return apiKey;
    }

    public static String getSecretCode(Context context) {
        init(context);
        return secretCode;
    }

    private static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object value = appInfo.metaData.get(name);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
