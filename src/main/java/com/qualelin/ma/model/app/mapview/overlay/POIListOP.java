/*
 * Holds the points of interest for a marker overlay, whose marker is given as a drawable or a
 * resource id. The single-item constructors wrap the item in a new ArrayList. The list
 * constructors store the caller's list reference, so the caller's later changes show through. The
 * no-argument constructor leaves poiList null.
 */
package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class POIListOP<T> extends OverlayParam {

    protected List<T> poiList;

    public POIListOP() {
        super(POIListOP.class.getName(), null);
    }

    public POIListOP(String key, Drawable defaultMarker, T poi) {
        super(key, defaultMarker);
        poiList = new ArrayList<T>();
        poiList.add(poi);
    }

    public POIListOP(String key, int defaultMarkerRes, T poi) {
        super(key, defaultMarkerRes);
        poiList = new ArrayList<T>();
        poiList.add(poi);
    }

    public POIListOP(String key, Drawable defaultMarker, List<T> poiList) {
        super(key, defaultMarker);
        this.poiList = poiList;
    }

    public POIListOP(String key, int defaultMarkerRes, List<T> poiList) {
        super(key, defaultMarkerRes);
        this.poiList = poiList;
    }

    public List<T> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<T> poiList) {
        this.poiList = poiList;
    }

}
