package com.qualelin.ma.model.app.mapview.bean;

import android.graphics.drawable.Drawable;

/**
 * 地图上的兴趣点或图元（type为"POI"或"LAYERITEM"）
 */
public class POIBean extends GeoBean {

    private static final long serialVersionUID = 2890373447651130788L;

    private int ID;
    private String code;
    private String layerCode;
    private transient Drawable marker;
    /** 距离（米） */
    private double distance;
    private String type;
    private transient Object tag;
    private String tagName;

    public POIBean() {
        super();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLayerCode() {
        return layerCode;
    }

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** {coordX, coordY} */
    public double[] getPoint() {
        return new double[]{getCoordX(), getCoordY()};
    }
}
