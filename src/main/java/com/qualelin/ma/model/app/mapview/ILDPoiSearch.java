package com.qualelin.ma.model.app.mapview;

import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;

import java.util.List;

/**
 * POI search near a point within a radius, either directly or through a delegate.
 */
public abstract interface ILDPoiSearch {
    public abstract List<POIBean> searchList(String resultType, String layerName, double[] location, double radius, int returnGeoMode);

    public abstract SearchDataDelegate<List<POIBean>> getSearchDataDelegate();
}
