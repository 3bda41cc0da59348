package com.qualelin.entity;

/** A point in longitude/latitude degrees, with the data type of the station it belongs to. */
public class LDPoint {
    private double longitude;
    private double latitude;
    private int dataType;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
