/*
 * Holds the settings of one hotspot marker, a Marker subtype, as plain fields filled through
 * setters; only state and distance can be read back through getters in this class.
 */
package com.qualelin.TV.Station;

public class HotspotMarker extends Marker {
    private double heading;
    private String title;
    private int state;
    private double distance;
    private double pitch;
    private double zoom;
    /** A range point of the hotspot. */
    private double x;
    private double y;
    private double z;

    public int getState(){
        return  state;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDistance() {
        return distance;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Stores the value as given; nothing here checks its sign or range, and getDistance returns it
     * unchanged.
     */
    public void setDistance(double dis) {
        distance = dis;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
