package com.qualelin.ma.model.app.mapview.extend.overlay;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.ma.model.app.mapview.bean.POIBean;

/**
 * Contract for overlay objects that draw themselves on a MapController, remove themselves again,
 * and map an index or a map click to a POIBean.
 */
public interface IOverlayControl {
    
    boolean addOverlay(MapController control);
    
    boolean removeOverlay(MapController control);
    
    POIBean getTag(int idx);

    POIBean onMapClick(LatLng latLng, Object param);
}
