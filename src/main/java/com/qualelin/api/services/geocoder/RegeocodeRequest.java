package com.qualelin.api.services.geocoder;

import android.content.Context;

import com.qualelin.api.services.core.BaseJsonRequest;
import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.SearchConfig;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 逆地理编码请求: GET geocode/regeo?location=lon,lat.
 */
class RegeocodeRequest extends BaseJsonRequest<RegeocodeQuery, RegeocodeResult> {

    RegeocodeRequest(Context context, RegeocodeQuery query, Proxy proxy, String appTag) {
        super(context, query, proxy, appTag);
    }

    @Override
    protected String getBaseUrl() {
        return SearchConfig.SEARCH_URL + "geocode/regeo?";
    }

    @Override
    protected boolean isGetRequest() {
        return true;
    }

    @Override
    protected String[] getQueryParts() {
        LatLonPoint point = queryTarget.getPoint();
        return new String[]{"location=" + point.getLongitude() + "," + point.getLatitude()};
    }

    @Override
    protected RegeocodeResult parseJson(JSONObject json) throws QualelinException {
        checkStatusCode(optString(json, "status", ""), optString(json, "info", ""));
        List<RegeocodeAddress> list = new ArrayList<RegeocodeAddress>();
        JSONArray regeocodes = json.optJSONArray("regeocodes");
        if (regeocodes != null) {
            for (int i = 0; i < regeocodes.length(); i++) {
                JSONObject item = regeocodes.optJSONObject(i);
                if (item != null) {
                    list.add(new RegeocodeAddress(optString(item, "formatted_address", "")));
                }
            }
        }
        return new RegeocodeResult(queryTarget, list);
    }
}
