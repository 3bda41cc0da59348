/*
 * Four data-free keys for map settings: default coordinate and level, and maximum and minimum
 * zoom.
 */
package com.qualelin.ma.model.app.mapview.enums;

public enum MapViewParamE {
    /**
     * 默认位置坐标
     */
    DefaultCoord,
    /**
     * 默认缩放层级
     */
    DefaultLevel,
    /**
     * 最大缩放层级
     */
    MaxZoomLevel,
    /**
     * 最小缩放层级
     */
    MinZoomLevel,
}
