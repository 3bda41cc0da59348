package com.qualelin.streetview.net;

import android.content.Context;
import android.net.Uri;

import com.qualelin.LicenseKey.LicenseConfig;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.digest.ShaDigest;

/**
 * Client of the street-view server: stations by id or by position (one station JSON each, read by
 * StringAnlaysis) and the base and signing of the image URLs TileCache builds.
 * <pre>
 *   GET {server}station/{stationId}
 *   GET {server}station/nearest?lon={lon}&amp;lat={lat}
 * </pre>
 * A place without a station answers {} and gives a station of order 0.
 */
public class StreetViewClient {
    /** Base URL of the street-view server (http, ending with "/"). */
    public static String serverUrl = "http://streetview.example/";

    private final Context context;

    public StreetViewClient(Context context) {
        this.context = context;
    }

    public StationDetail getStationById(String stationId) throws ApiException {
        return getStation(resolveServerUrl(this.context) + "station/" + Uri.encode(stationId));
    }

    public StationDetail getNearestStation(double longitude, double latitude) throws ApiException {
        return getStation(resolveServerUrl(this.context) + "station/nearest?lon=" + longitude + "&lat=" + latitude);
    }

    private StationDetail getStation(String url) throws ApiException {
        return new StringAnlaysis().analysisStationJsonCloud1(HttpUtil.get(signUrl(url)));
    }

    public String resolveServerUrl(Context context) {
        String base = serverUrl;
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Adds the sign parameter: SHA-1 of the URL and the SDK key. The same URL always gives the
     * same signed URL, so it can name a cache file.
     */
    public String signUrl(String url) {
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "sign=" + ShaDigest.hashString(url + LicenseConfig.sdkKey);
    }
}
