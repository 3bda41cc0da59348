package com.qualelin.ma.model.app.mapview.bean;

import java.io.Serializable;

/**
 * 地理位置：坐标（X经度，Y纬度，Z高程）、地址和名称
 */
public class GeoBean implements Serializable {

    private static final long serialVersionUID = -4203446322871566542L;

    private double coordX;
    private double coordY;
    private double coordZ;
    private String address;
    private String name;

    public GeoBean() {
    }

    public GeoBean(double coordX, double coordY, String address) {
        this.coordX = coordX;
        this.coordY = coordY;
        this.address = address;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }

    public double getCoordZ() {
        return coordZ;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
