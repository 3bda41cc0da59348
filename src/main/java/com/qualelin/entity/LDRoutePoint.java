package com.qualelin.entity;

/** A point of a route; crossingType 0..17 picks the crossing icon. */
public class LDRoutePoint {
    private double longitude;
    private double latitude;
    private int crossingType;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getCrossingType() {
        return crossingType;
    }
}
