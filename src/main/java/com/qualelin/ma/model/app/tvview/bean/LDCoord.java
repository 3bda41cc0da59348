package com.qualelin.ma.model.app.tvview.bean;

import java.io.Serializable;

/**
 * 功能：街景坐标（经度、纬度）
 */
public class LDCoord implements Serializable {

    private static final long serialVersionUID = 6120917325306046751L;

    private double lat;
    private double lon;

    public LDCoord() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
