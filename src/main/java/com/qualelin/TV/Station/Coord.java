package com.qualelin.TV.Station;

/** A longitude/latitude pair. */
public class Coord {
    private final double lon;
    private final double lat;

    public Coord(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
