/*
 * Stand-in for the map SDK's Polygon overlay, with the point-in-polygon test of the real one.
 */
package com.qualelin.api.maps.model;

import java.util.List;

public class Polygon extends Overlay {
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private final float strokeWidth;

    public Polygon(Host host, PolygonOptions o) {
        super(host, 0);
        points = new java.util.ArrayList<LatLng>(o.points);
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** Even-odd ray casting over the vertices (x = longitude, y = latitude). */
    public boolean contains(LatLng p) {
        boolean in = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }
}
