/*
 * Runs an asynchronous keyword search for points of interest near a center point through the map
 * library's PoiSearch and turns the hits into POIBean lists. getSearchDataDelegate hands out a
 * delegate whose search call builds a first-page query, registers a result listener and starts the
 * request on the one PoiSearch held by this object. Results reach the caller only through the
 * OnSearchDataResultListener. Coordinate arrays use index 0 for longitude and index 1 for
 * latitude, which matches how POIBean stores X and Y.
 */
package com.qualelin.ma.model.app.mapview.extend;

import android.content.Context;

import com.qualelin.api.maps.MapUtils;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.services.core.LatLonPoint;
import com.qualelin.api.services.poisearch.PoiItem;
import com.qualelin.api.services.poisearch.PoiResult;
import com.qualelin.api.services.poisearch.PoiSearch;
import com.qualelin.ma.model.app.mapview.ILDPoiSearch;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LDPoiSearch implements ILDPoiSearch {

    /**
     * Created once per instance and shared by every search started from any delegate this object
     * returns; each search overwrites its query and listener before starting.
     */
    PoiSearch poiSearch;

    /**
     * Falls back to the application context from UIUtils when no context is supplied.
     */
    public LDPoiSearch() {
        this(UIUtils.getContext());
    }

    public LDPoiSearch(Context context) {
        poiSearch = new PoiSearch(context);
    }

    @Override
    public SearchDataDelegate<List<POIBean>> getSearchDataDelegate() {
        return new SearchDataDelegate<List<POIBean>>() {
            @Override
            public void search(String keyword, double[] centerPoint, double zoomSpanDistance, final int pageSize, final OnSearchDataResultListener<List<POIBean>> callBack) {
                PoiSearch.Query query = new PoiSearch.Query(keyword, "");
                query.setPageSize(pageSize);// 设置每页最多返回多少条poiItem
                // Only page 1 is fetched, so at most pageSize items are ever delivered.
                query.setPageNum(1);// 设置查第一页
                // centerPoint is {longitude, latitude}, so index 1 goes in as latitude; e.g.
                // {116.4, 39.9} becomes latitude 39.9, longitude 116.4.
                query.setLocation(new LatLonPoint(centerPoint[1], centerPoint[0]));
                poiSearch.setQuery(query);
                // Captured so the listener can compute fallback distances from the same center the
                // query used.
                final double[] poiCenter = centerPoint;
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        // Code 0 is handled as success and code 105 is also delivered as an empty
                        // success list; every other code is logged and reported through onFailue
                        // with the code in the message.
                        if (rCode == 0) {
                            if (result != null && result.getQuery() != null) {
                                ArrayList<PoiItem> poiItemArrayList = result.getPois();
                                if (poiItemArrayList != null && poiItemArrayList.size() > 0) {
                                    // Sized to the hit count; items keep the order the search
                                    // returned them in.
                                    final List<POIBean> poiBeanList = new ArrayList<>(poiItemArrayList.size());
                                    LatLng centerLatLng = new LatLng(poiCenter[1], poiCenter[0]);
                                    for (PoiItem poiItem : poiItemArrayList) {
                                        POIBean poiBean = new POIBean();
                                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                                        poiBean.setCoordX(latLonPoint.getLongitude());
                                        poiBean.setCoordY(latLonPoint.getLatitude());
                                        poiBean.setAddress(poiItem.getSnippet());
                                        poiBean.setName(poiItem.getTitle());
                                        poiBean.setCode(poiItem.getPoiId());
                                        // A distance above zero from the search result is used as
                                        // is; otherwise the straight-line distance from the query
                                        // center to the item is computed, so items without a
                                        // reported distance still get one.
                                        if (poiItem.getDistance() > 0) {
                                            poiBean.setDistance(poiItem.getDistance());
                                        } else {
                                            poiBean.setDistance(MapUtils.calculateLineDistance(centerLatLng, new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));
                                        }
                                        poiBeanList.add(poiBean);
                                    }
                                    callBack.onSuccess(poiBeanList);
                                } else {
                                    // A missing or empty hit list, like a null result or query, is
                                    // reported as an empty success rather than an error.
                                    callBack.onSuccess(new ArrayList<POIBean>(0));
                                }
                            } else {
                                callBack.onSuccess(new ArrayList<POIBean>(0));
                            }
                        } else if (rCode == 105) {
                            callBack.onSuccess(new ArrayList<POIBean>(0));
                        } else {
                            AppLog.error(LDPoiSearch.class, "搜索失败，错误码:" + rCode, null);
                            callBack.onFailue("搜索失败，错误码:" + rCode);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(List<PoiItem> lists, int rCode) {
                    }
                });
                // Returns right away; the listener above runs when the search finishes.
                poiSearch.searchPOIAsyn();
            }
        };
    }

    @Override
    public List<POIBean> searchList(String keyword, String ct, double[] centerPoint, double zoomSpanDistance, int pageSize) {
        return null;
    }
}
