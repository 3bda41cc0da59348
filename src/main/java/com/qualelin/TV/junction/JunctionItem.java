package com.qualelin.TV.junction;

/**
 * A station joined to the current one at a junction: where it lies, its road and the way to it.
 */
public class JunctionItem {
    private double longitude;
    private double latitude;
    private String roadName;
    private String stationId;
    private double yaw;
    private String direction;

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

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getAddress() {
        return roadName;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return stationId;
    }

    public String getId() {
        return stationId;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void update() {
    }
}
