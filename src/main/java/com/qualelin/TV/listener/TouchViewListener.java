package com.qualelin.TV.listener;

import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.common.MeasurePoint;

import java.util.ArrayList;

/** Touches on the street-image views and their control buttons. */
public interface TouchViewListener {
    void onBtnClick(String tag);

    void onBtnLongPress(String tag);

    void onDown(MeasurePoint point);

    void onSingleTap(MeasurePoint point);

    void onDoubleTap(MeasurePoint point);

    void onLongPress(MeasurePoint point);

    void onFling(MeasurePoint from, MeasurePoint to, float velocityX, float velocityY);

    void onMarkersTouched(MeasurePoint point, ArrayList<MarkerInfo> markers);

    /** Called with a null point by the panorama. */
    void onMeasure(MeasurePoint point);
}
