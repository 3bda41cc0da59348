package com.qualelin.api.services.poisearch;

import java.util.ArrayList;

/**
 * POI搜索结果。
 */
public class PoiResult {
    private PoiSearch.Query query;
    private ArrayList<PoiItem> pois;

    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
    }

    /**
     * @return 发出的查询
     */
    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
