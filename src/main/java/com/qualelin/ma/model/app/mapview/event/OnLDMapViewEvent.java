/*
 * Listener for map view events. A long press gives a point array, a finished load gives success or
 * failure, and other view actions give the view and an LDMapViewAction.
 */
package com.qualelin.ma.model.app.mapview.event;

import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;

public interface OnLDMapViewEvent {
    /**
     * 地图长按事件
     *
     * @param point
     */
    void OnLongPress(double[] point);

    /**
     * 地图加载完成
     *
     * @param success
     */
    void onLoadFinish(boolean success);

    /**
     * 地图事件监听
     *
     * @param action
     */
    void onMapViewAction(ALDMapView mapview, LDMapViewAction action);
}
