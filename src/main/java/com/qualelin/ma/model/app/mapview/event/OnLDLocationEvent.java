package com.qualelin.ma.model.app.mapview.event;

import android.location.Location;

/**
 * Receives location fixes; transLocation returns longitude at index 0 and latitude at index 1.
 */
public interface OnLDLocationEvent {
    /**
     * 定位监听
     *
     * @param location
     */
    void onLoctionListener(Location location);

    /**
     * 转换坐标系
     *
     * @param location
     * @return 0.经度 1.纬度
     */
    double[] transLocation(Location location);

    String getKey();
}
