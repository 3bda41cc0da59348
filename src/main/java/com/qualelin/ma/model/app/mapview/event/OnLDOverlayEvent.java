/*
 * Listener for overlay taps, given the tapped POIBean items as a list together with the tapped
 * DPoint.
 */
package com.qualelin.ma.model.app.mapview.event;

import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.List;

public interface OnLDOverlayEvent {

    /**
     * 覆盖物点击事件
     *
     * @param tapItem
     * @param point
     */
    void onTapOverlay(List<POIBean> tapItem, DPoint point);

}
