/*
 * Base for GPS overlay parameters that keeps a reference to the map view; the no-argument
 * constructor uses the class name as key, no marker and a null view until setLDMapView is called.
 */
package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.mapview.ALDMapView;

public abstract class GpsOP extends OverlayParam {

    protected ALDMapView ldMapView;

    public GpsOP() {
        super(GpsOP.class.getName(), null);
    }

    public GpsOP(String key,
                 Drawable defaultMarker,
                 ALDMapView mapView) {
        super(key, defaultMarker);
        this.ldMapView = mapView;
    }

    public ALDMapView getLDMapView() {
        return ldMapView;
    }

    public void setLDMapView(ALDMapView mapView) {
        this.ldMapView = mapView;
    }


}
