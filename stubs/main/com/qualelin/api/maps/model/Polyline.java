/*
 * Stand-in for the map SDK's Polyline overlay.
 */
package com.qualelin.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(Host host, PolylineOptions o) {
        super(host, 0);
        points = new ArrayList<LatLng>(o.points);
        color = o.color;
        width = o.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
