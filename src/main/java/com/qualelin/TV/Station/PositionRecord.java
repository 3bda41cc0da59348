/*
 * Holds a named place with address, latitude, longitude and a tolerance, each stored and returned
 * without checks or conversion.
 */
package com.qualelin.TV.Station;

public class PositionRecord {
    private String address;
    private String name;
    private double latitude;
    private double longitude;
    /**
     * Starts at -0.001 until setTolerance replaces it, so getTolerance returns that value for a
     * record whose tolerance was never set.
     */
    private double tolerance = -0.001D;

    public String getName() {
        return this.name;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public void setName(String nm) {
        this.name = nm;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setAddress(String addr) {
        this.address = addr;
    }

    public void setLongitude(double lon) {
        this.longitude = lon;
    }

    public String getAddress() {
        return this.address;
    }

    public void setTolerance(double tol) {
        this.tolerance = tol;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getTolerance() {
        return this.tolerance;
    }
}
