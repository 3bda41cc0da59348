package com.qualelin.panorama.structs;

/**
 * A route point placed around the current station: after setOrigin, x/z are metres on the ground
 * plane with the station heading along -z and +x a quarter turn clockwise from it, and y is the
 * ground level below the camera. RouteOverlay writes its quad corners back into x/y/z and the end
 * coordinates.
 */
public class RoutePoint {
    /** Ground level below the camera, in the same units as x and z. */
    private static final float GROUND_Y = -2.0f;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final double longitude;
    private final double latitude;
    private double distance;
    private float x;
    private float y;
    private float z;
    private float endX;
    private float endY;
    private float endZ;

    public RoutePoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Places the point relative to a station at lon0/lat0 whose heading is headingDeg (degrees
     * clockwise from north).
     */
    public void setOrigin(double lon0, double lat0, double headingDeg) {
        double dLon = this.longitude - lon0;
        double dLat = this.latitude - lat0;
        this.distance = Math.sqrt(dLon * dLon + dLat * dLat);
        double east = dLon * METRES_PER_DEGREE * Math.cos(Math.toRadians(lat0));
        double north = dLat * METRES_PER_DEGREE;
        double h = Math.toRadians(headingDeg);
        this.x = (float) (east * Math.cos(h) - north * Math.sin(h));
        this.z = (float) -(east * Math.sin(h) + north * Math.cos(h));
        this.y = GROUND_Y;
        this.endX = this.x;
        this.endY = this.y;
        this.endZ = this.z;
    }

    /** Planar distance to the origin station, in degrees. */
    public double getDistance() {
        return this.distance;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return this.z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getEndX() {
        return this.endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getEndZ() {
        return this.endZ;
    }

    public void setEndZ(float endZ) {
        this.endZ = endZ;
    }
}
