/*
 * Stand-in for the map SDK's CameraPosition: the map centre and zoom level at one moment.
 */
package com.qualelin.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
