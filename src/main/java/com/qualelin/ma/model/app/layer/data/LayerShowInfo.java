/*
 * Serializable holder that pairs a layer code with the lowest map zoom level at which that layer
 * is shown. The getters and setters do no checks, so a null code or any int level is stored as
 * given.
 */
package com.qualelin.ma.model.app.layer.data;

import java.io.Serializable;

public class LayerShowInfo implements Serializable {

    private static final long serialVersionUID = 7202032378453207983L;
    /**
     * 图层编码
     */
    private String layerCode;

    /**
     * 显示图层省心在哪一级地图缩放级别，如果大于地图缩放级别，将不显示图层
     */
    private int minLevel;

    /**
     * Leaves layerCode null and minLevel 0 until the setters run.
     */
    public LayerShowInfo() {
    }

    public LayerShowInfo(String layerCode, int minLevel) {
        this.layerCode = layerCode;
        this.minLevel = minLevel;
    }

    public String getLayerCode() {
        return layerCode;
    }

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }
}
