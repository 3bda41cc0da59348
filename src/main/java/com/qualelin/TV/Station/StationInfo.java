/*
 * Holds the summary of one station: id, camera number, address, city code, coordinate, yaw and
 * data type, plus fields that mark it as a junction node and hold its node list. The getters and
 * setters store and return values as given, and nodeList is kept by reference, so later changes to
 * the list passed in show through getNodeList.
 */
package com.qualelin.TV.Station;

import java.util.ArrayList;

public class StationInfo {
    /**
     * 站点ID 1 String
     */
    private String stationId;
    private String cameraNo;
    private String address;
    private String cityCode;

    /**
     * 坐标 3 Coord
     */
    private Coord coord;
    /**
     * 角度 4 double
     */
    private double yaw;
    /**
     * 数据类型 5 int
     */
    private int dataType;
    private boolean isNode;
    /**
     * Holds other StationInfo objects, so nodes can nest further nodes; it is null until
     * setNodeList is called.
     */
    private ArrayList<StationInfo> nodeList;
    /**
     * An int rather than a boolean, stored and returned as given by setNodeIsBegin and
     * getNodeIsBegin.
     */
    private int nodeIsBegin;

    public String getAddress() {
        return address;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Coord getCoord() {
        return coord;
    }

    public int getDataType() {
        return dataType;
    }

    public int getNodeIsBegin() {
        return nodeIsBegin;
    }

    public ArrayList<StationInfo> getNodeList() {
        return nodeList;
    }

    public String getStationId() {
        return stationId;
    }

    public double getYaw() {
        return yaw;
    }

    public boolean isNode() {
        return isNode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setNode(boolean isNode) {
        this.isNode = isNode;
    }

    public void setNodeIsBegin(int nodeIsBegin) {
        this.nodeIsBegin = nodeIsBegin;
    }

    public void setNodeList(ArrayList<StationInfo> nodeList) {
        this.nodeList = nodeList;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }
}
