/*
 * Holds the detail of one station as a plain mutable bean: setters store values and getters return
 * them, with no checks, and lists are kept by reference. Many accessors under different names read
 * or write the same field, so a value stored under one name comes back under another; for example,
 * setYaw, getGain and getHeading all use gain. A later call through any alias overwrites the
 * earlier value. getStationInfo passes the whole object to StationDataRouter.toStationInfo to
 * build the StationInfo form.
 */
package com.qualelin.TV.Station;

import com.qualelin.TV.junction.JunctionItem;

import java.util.List;

/**
 * 站点类
 */
public class StationDetail {
    /**
     * Stored by reference through setMarkers; there is no getter for it in this class.
     */
    private List<Marker> markers;
    /**
     * Shared by setChildren, setCameras and setCameraIndex, and read by getChildren and
     * getViewParams; whichever setter ran last decides the list.
     */
    private List<ViewParams> children;
    /**
     * Of these flags, only expanded and active have getters here; each of the others is written by
     * two setters, such as visible by setVisible and setHasPortableImg.
     */
    private boolean expanded;
    private boolean visible;
    /**
     * Written by setEnabled and setHasReverseImg.
     */
    private boolean enabled;
    private String naviName;
    /**
     * Read by getNaviType and also returned by getRouteOffset, getTileVersion, getSourceType and
     * getRouteTokenCount, so all five give the value from setNaviType.
     */
    private int naviType;
    /**
     * Written by setHidden and setHasSinglePano; locked is written by setLocked and
     * setHasSequencePano.
     */
    private boolean hidden;
    private boolean locked;
    /**
     * Written by setPinned and setHasWideImg; loaded by setLoaded and setHasHistory; ready by
     * setReady and setHasMarker.
     */
    private boolean pinned;
    private boolean loaded;
    private boolean ready;
    /**
     * Written by setTag and setVid.
     */
    private String tag;
    /**
     * Holds the value of setLabel or setNext, whichever ran last, and getLabel and getNext both
     * return it.
     */
    private String label;
    private boolean active;
    /**
     * Shared by setCameraId and setSegmentGuid; getCameraId returns whichever was stored last.
     */
    private String cameraId;
    private double latitude;
    private double longitude;
    /**
     * Written by setBearing and setPitch and read by getBearing.
     */
    private double bearing;
    private double minZoom;
    private double maxZoom;
    /**
     * Written by setTilt and setHeight, with no getter here.
     */
    private double tilt;
    /**
     * Shared by setItems, setJunctionItems(List) and setJunctionItemList, and read by getItems;
     * nothing here fills it from the junctionItemsText string.
     */
    private List<JunctionItem> items;
    /**
     * Read by both getStepSize and getCurrentIndex.
     */
    private int stepSize;
    /**
     * Written by setAltitude and setRoll.
     */
    private double altitude;
    private String city;
    /**
     * Serves both setCode/getCode and setPrevious/getPrevious, so storing a previous id replaces
     * the code and the reverse.
     */
    private String code;
    /**
     * Written by setImageId and setTime.
     */
    private String imageId;
    /**
     * Written by setLevel and setSortIdx, read by getLevel.
     */
    private int level;
    /**
     * Written by setOffsetX and setX; offsetY is written the same way by setOffsetY and setY.
     */
    private double offsetX;
    private double offsetY;

    /**
     * Written by setTitle and setLinkGuid.
     */
    private String title;
    private String url;
    /**
     * Written by setOwnerId and setExtend.
     */
    private String ownerId;
    private boolean dirty;
    /**
     * Written by setCount and setDirection, read by getCount.
     */
    private int count;
    /**
     * One int shared by setOrder, setDataType(int) and setDataTypeCode, and returned by getOrder,
     * getMaxLevel and getStatus; it is separate from the String dataType field.
     */
    private int order;
    /**
     * Written by setGain and setYaw and returned by getGain, getYaw and getHeading, so those three
     * getters always agree.
     */
    private double gain;
    /**
     * Written by setViewType and setVersionNum.
     */
    private int viewType;

    private String district;
    /**
     * Also the station id: setStationId and getStationId use this same field as setName and
     * getName.
     */
    private String name;
    private String address;
    private int frameCount;
    /**
     * Written by setMode and setImgNos.
     */
    private int mode;

    /**
     * The four fallback values start at 404.0 and no method in this class changes them, so their
     * getters return 404.0.
     */
    private double fallbackLat = 404.0D;
    private double fallbackLon = 404.0D;
    private double fallbackYaw = 404.0D;
    private double fallbackPitch = 404.0D;
    /**
     * Starts as "010"; setAreaCode and setCityCode both replace it, and getAreaCode, getCityCode
     * and getRouteToken all return it.
     */
    private String areaCode = "010";
    /** Data-type letter "B".."G". */
    private String dataType;
    /** Raw "Camera" JSON text. */
    private String cameraText;
    /** Raw "JunctionItems" JSON text. */
    private String junctionItemsText;
    /**
     * Set only through setHotspots and kept by reference; no getter here.
     */
    private List<HotspotMarker> hotspots;

    /**
     * Starts stepSize and frameCount at 1 rather than 0, so getStepSize, getCurrentIndex and
     * getFrameCount return 1 until set.
     */
    public StationDetail() {
        this.stepSize = 1;
        this.frameCount = 1;
    }

    public String getNaviName() {
        return this.naviName;
    }

    public int getNaviType() {
        return this.naviType;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getCity() {
        return this.city;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getName() {
        return this.name;
    }

    public void setItems(List<JunctionItem> it) {
        this.items = it;
    }

    public void setName(String nm) {
        this.name = nm;
    }

    public void setReady(boolean rd) {
        this.ready = rd;
    }

    public void setOffsetX(double x) {
        this.offsetX = x;
    }

    public void setLevel(int lv) {
        this.level = lv;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public void setChildren(List<ViewParams> ch) {
        this.children = ch;
    }

    public void setImageId(String id) {
        this.imageId = id;
    }

    public void setLoaded(boolean ld) {
        this.loaded = ld;
    }

    public void setOffsetY(double y) {
        this.offsetY = y;
    }

    public void setCount(int ct) {
        this.count = ct;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public void setMarkers(List<Marker> mk) {
        this.markers = mk;
    }

    public void setCameraId(String id) {
        this.cameraId = id;
    }

    public void setDirty(boolean dr) {
        this.dirty = dr;
    }

    public void setOrder(int or) {
        this.order = or;
    }

    public void setTitle(String tl) {
        this.title = tl;
    }

    public void setPinned(boolean pn) {
        this.pinned = pn;
    }

    public void setViewType(int vt) {
        this.viewType = vt;
    }

    public void setOwnerId(String id) {
        this.ownerId = id;
    }

    public void setHidden(boolean hd) {
        this.hidden = hd;
    }

    public void setTilt(double t) {
        this.tilt = t;
    }

    public void setMode(int md) {
        this.mode = md;
    }

    public double getGain() {
        return this.gain;
    }

    public void setCode(String cd) {
        this.code = cd;
    }

    public void setLocked(boolean lk) {
        this.locked = lk;
    }

    public void setGain(double gn) {
        this.gain = gn;
    }

    public void setStepSize(int ss) {
        this.stepSize = ss;
    }

    public double getBearing() {
        return this.bearing;
    }

    public void setLabel(String lb) {
        this.label = lb;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public void setBearing(double b) {
        this.bearing = b;
    }

    public void setNaviType(int nt) {
        this.naviType = nt;
    }

    public String getCameraId() {
        return this.cameraId;
    }

    public void setTag(String tg) {
        this.tag = tg;
    }

    public void setEnabled(boolean en) {
        this.enabled = en;
    }

    public void setAltitude(double al) {
        this.altitude = al;
    }

    public void setFrameCount(int fc) {
        this.frameCount = fc;
    }

    public int getLevel() {
        return this.level;
    }

    public void setExpanded(boolean et) {
        this.expanded = et;
    }

    public void setMinZoom(double mz) {
        this.minZoom = mz;
    }

    public int getCount() {
        return this.count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActive(boolean ac) {
        this.active = ac;
    }

    public void setMaxZoom(double mz) {
        this.maxZoom = mz;
    }

    public String getCode() {
        return this.code;
    }

    public void setAreaCode(String cd) {
        this.areaCode = cd;
    }

    public int getOrder() {
        return this.order;
    }

    public void setNaviName(String nn) {
        this.naviName = nn;
    }

    public String getLabel() {
        return this.label;
    }

    public void setDistrict(String dt) {
        this.district = dt;
    }

    public void setCity(String ct) {
        this.city = ct;
    }

    public String getUrl() {
        return this.url;
    }

    public double getFallbackLat() {
        return this.fallbackLat;
    }

    public double getFallbackLon() {
        return this.fallbackLon;
    }

    public double getFallbackYaw() {
        return this.fallbackYaw;
    }

    public double getFallbackPitch() {
        return this.fallbackPitch;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public List<JunctionItem> getItems() {
        return this.items;
    }

    public List<ViewParams> getChildren() {
        return this.children;
    }

    public int getStepSize() {
        return this.stepSize;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public double getMinZoom() {
        return this.minZoom;
    }

    public double getMaxZoom() {
        return this.maxZoom;
    }

    public void setStationId(String id) {
        this.name = id;
    }

    public String getStationId() {
        return this.name;
    }

    public void setX(double x) {
        this.offsetX = x;
    }

    public void setY(double y) {
        this.offsetY = y;
    }

    public void setLongitude(double lon) {
        this.longitude = lon;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setHeight(double h) {
        this.tilt = h;
    }

    public void setYaw(double yaw) {
        this.gain = yaw;
    }

    public double getYaw() {
        return this.gain;
    }

    public double getHeading() {
        return this.gain;
    }

    public void setPitch(double pitch) {
        this.bearing = pitch;
    }

    public void setRoll(double roll) {
        this.altitude = roll;
    }

    public void setSegmentGuid(String guid) {
        this.cameraId = guid;
    }

    public void setSortIdx(int idx) {
        this.level = idx;
    }

    public void setDirection(int direction) {
        this.count = direction;
    }

    public void setLinkGuid(String guid) {
        this.title = guid;
    }

    public void setExtend(String extend) {
        this.ownerId = extend;
    }

    public void setVid(String vid) {
        this.tag = vid;
    }

    public void setTime(String time) {
        this.imageId = time;
    }

    public void setPrevious(String id) {
        this.code = id;
    }

    public String getPrevious() {
        return this.code;
    }

    public void setNext(String id) {
        this.label = id;
    }

    public String getNext() {
        return this.label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setCityCode(String cityCode) {
        this.areaCode = cityCode;
    }

    public String getCityCode() {
        return this.areaCode;
    }

    public String getRouteToken() {
        return this.areaCode;
    }

    public void setDataType(int type) {
        this.order = type;
    }

    public void setDataTypeCode(int type) {
        this.order = type;
    }

    public int getMaxLevel() {
        return this.order;
    }

    public int getStatus() {
        return this.order;
    }

    public void setDataTypeName(String letter) {
        this.dataType = letter;
    }

    /**
     * Overloads setDataType(int): a String argument lands here in dataType and an int lands in
     * order, so neither form sees the other's value.
     */
    public void setDataType(String letter) {
        this.dataType = letter;
    }

    public String getDataType() {
        return this.dataType;
    }

    public String getStationCode() {
        return this.dataType;
    }

    public int getRouteOffset() {
        return this.naviType;
    }

    public int getTileVersion() {
        return this.naviType;
    }

    public int getSourceType() {
        return this.naviType;
    }

    public int getRouteTokenCount() {
        return this.naviType;
    }

    public int getCurrentIndex() {
        return this.stepSize;
    }

    public void setVersionNum(int num) {
        this.viewType = num;
    }

    public void setImgNos(int nos) {
        this.mode = nos;
    }

    public void setHasMarker(boolean b) {
        this.ready = b;
    }

    public void setHasHistory(boolean b) {
        this.loaded = b;
    }

    public void setHasNarrowImg(boolean b) {
        this.dirty = b;
    }

    public void setHasWideImg(boolean b) {
        this.pinned = b;
    }

    public void setHasSequencePano(boolean b) {
        this.locked = b;
    }

    public void setHasSinglePano(boolean b) {
        this.hidden = b;
    }

    public void setHasPortableImg(boolean b) {
        this.visible = b;
    }

    public void setHasReverseImg(boolean b) {
        this.enabled = b;
    }

    public void setCameras(List<ViewParams> cameras) {
        this.children = cameras;
    }

    public void setCameraIndex(List<ViewParams> cameras) {
        this.children = cameras;
    }

    public List<ViewParams> getViewParams() {
        return this.children;
    }

    /**
     * Stores raw text, unlike setCameras, which stores a list in children.
     */
    public void setCamera(String text) {
        this.cameraText = text;
    }

    public String getCameraText() {
        return this.cameraText;
    }

    public void setJunctionItems(String text) {
        this.junctionItemsText = text;
    }

    public String getJunctionItemsText() {
        return this.junctionItemsText;
    }

    /**
     * With the String overload above, a bare null argument to setJunctionItems is ambiguous to the
     * compiler and must be cast.
     */
    public void setJunctionItems(List<JunctionItem> list) {
        this.items = list;
    }

    public void setJunctionItemList(List<JunctionItem> list) {
        this.items = list;
    }

    public void setHotspots(List<HotspotMarker> list) {
        this.hotspots = list;
    }

    public StationInfo getStationInfo() {
        // Hands this object to StationDataRouter.toStationInfo and returns what it builds; nothing
        // is cached here, so each call goes through the router again.
        return com.qualelin.TV.TrueVision.StationDataRouter.toStationInfo(this);
    }
}
