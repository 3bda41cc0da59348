package com.qualelin.ma.model.app.layer.enums;

/**
 * 地图服务类型
 */
public enum ServerTypeE {
    /**
     * ArcGis服务
     */
    ArcGis,
    /**
     * GeoServer服务
     */
    GeoServer
}
