/*
 * Stand-in for the map SDK's Circle overlay.
 */
package com.qualelin.api.maps.model;

public class Circle extends Overlay {
    private LatLng center;
    private final double radius;
    private final int strokeColor, fillColor;
    private final float strokeWidth;

    public Circle(Host host, CircleOptions o) {
        super(host, 0);
        center = o.center;
        radius = o.radius;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        strokeWidth = o.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        host.invalidate();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
