package com.qualelin.ma.model.app.mapview;

import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;
import com.qualelin.ma.model.app.mapview.event.OnLDMapViewEvent;
import com.qualelin.ma.model.app.mapview.event.OnLDOverlayEvent;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records what a map view reports: load, actions, taps. */
public class OnLDMapViewEventAdapter implements OnLDMapViewEvent, OnLDOverlayEvent {
    public int loaded;
    public final List<LDMapViewAction> actions = Collections.synchronizedList(new ArrayList<LDMapViewAction>());
    public final List<List<POIBean>> taps = new ArrayList<List<POIBean>>();
    public final List<DPoint> tapPoints = new ArrayList<DPoint>();

    public void onMapViewAction(ALDMapView view, LDMapViewAction action) {
        actions.add(action);
    }

    public void onLoadFinish(boolean flag) {
        loaded++;
    }

    public void OnLongPress(double[] geo) {
    }

    public void onTapOverlay(List<POIBean> pois, DPoint lonLat) {
        taps.add(pois);
        tapPoints.add(lonLat);
    }
}
