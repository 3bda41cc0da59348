package com.qualelin.ma.model.app.mapview;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.search.LayerSearch;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.util.POIBeanUtil;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a LayerSearch and converts point results into POIBean when that is asked for.
 */
public class LDLayerSearch {
    private LayerSearch layerSearch;

    public LDLayerSearch(ALDMapView mapView) {
        // Takes the map's layerSearch as it is now, so it is null if setupMapView has not run yet.
        this.layerSearch = mapView.getLayerSearch();
    }

    public LDLayerSearch(LayerSearch layerSearch) {
        this.layerSearch = layerSearch;
    }

    /**
     * Only location[0] and location[1] are used. resultType is matched ignoring case.
     * "LayerItemPointBean" or any unknown type returns the raw list, which may be null.
     */
    public List<?> searchList(String resultType, String layerName, double[] location, double radius,
                              int returnGeoMode) {
        List<?> list = layerSearch.searchLayerPointItem(layerName, new DPoint(location[0], location[1]), radius,
                returnGeoMode);
        if ("LayerItemPointBean".equalsIgnoreCase(resultType)) {
            return list;
        } else if ("POIBean".equalsIgnoreCase(resultType)) {
            // For "POIBean" the result is never null; it is empty when nothing is found.
            List<POIBean> newList = new ArrayList<POIBean>();
            if (list != null && list.size() > 0) {
                for (LayerItemPointBean item : (List<LayerItemPointBean>) list) {
                    newList.add(POIBeanUtil.parse(item));
                }
            }
            return newList;
        }
        return list;
    }

    public Drawable getSymbol(Object id) {
        // Only String ids are looked up. Any other id gives null.
        if (id != null && id instanceof String) {
            return layerSearch.getLayerSymbol(id.toString());
        }
        return null;
    }
}
