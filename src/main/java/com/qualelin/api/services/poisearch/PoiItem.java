package com.qualelin.api.services.poisearch;

import com.qualelin.api.services.core.LatLonPoint;

/**
 * 一个兴趣点。
 */
public class PoiItem {
    private String poiId;
    private LatLonPoint point;
    private String title;
    private String snippet;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet, int distance) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.distance = distance;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /**
     * @return 名称
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 地址
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * @return 距查询中心的米数，未知时为-1
     */
    public int getDistance() {
        return distance;
    }
}
