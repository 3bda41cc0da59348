package com.qualelin.api.services.poisearch;

import android.content.Context;

import com.qualelin.api.services.core.BaseJsonRequest;
import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.core.QualelinException;
import com.qualelin.api.services.core.SearchConfig;

import java.net.Proxy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POI搜索请求: GET place/search?keywords=&types=&location=lon,lat&page=&offset=.
 */
class PoiSearchRequest extends BaseJsonRequest<PoiSearch.Query, PoiResult> {

    PoiSearchRequest(Context context, PoiSearch.Query query, Proxy proxy, String appTag) {
        super(context, query, proxy, appTag);
    }

    @Override
    protected String getBaseUrl() {
        return SearchConfig.SEARCH_URL + "place/search?";
    }

    @Override
    protected boolean isGetRequest() {
        return true;
    }

    @Override
    protected String[] getQueryParts() {
        LatLonPoint location = queryTarget.getLocation();
        return new String[]{
                "keywords=" + encode(queryTarget.getQueryString()),
                "&types=" + encode(queryTarget.getCategory()),
                location == null ? "" : "&location=" + location.getLongitude() + "," + location.getLatitude(),
                "&page=" + queryTarget.getPageNum(),
                "&offset=" + queryTarget.getPageSize()};
    }

    @Override
    protected PoiResult parseJson(JSONObject json) throws QualelinException {
        checkStatusCode(optString(json, "status", ""), optString(json, "info", ""));
        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        JSONArray pois = json.optJSONArray("pois");
        if (pois != null) {
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.optJSONObject(i);
                if (poi == null) {
                    continue;
                }
                // "location" is "lon,lat"; an item without a readable point is skipped.
                String[] lonLat = optString(poi, "location", "").split(",");
                if (lonLat.length != 2) {
                    continue;
                }
                LatLonPoint point;
                try {
                    point = new LatLonPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
                } catch (NumberFormatException e) {
                    continue;
                }
                int distance = -1;
                try {
                    distance = (int) Double.parseDouble(optString(poi, "distance", "-1"));
                } catch (NumberFormatException e) {
                }
                items.add(new PoiItem(optString(poi, "id", ""), point, optString(poi, "name", ""),
                        optString(poi, "address", ""), distance));
            }
        }
        return new PoiResult(queryTarget, items);
    }
}
