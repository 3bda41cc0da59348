/*
 * Places one marker per POIBean on the map using a single icon resource, and keeps the markers so
 * they can be looked up by index or removed. addOverlay draws the markers and attaches a bean to
 * each one; when the inherited zoomToSpan flag is set, it then moves the camera to fit them.
 * removeOverlay takes every marker off the map and resets the list to null. Markers follow the
 * order of poiList, and getTag indexes into that order.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qualelin.api.maps.CameraUpdateFactory;
import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.LatLngBounds;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.overlay.POIListOP;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.media.BmpTool;

import java.util.ArrayList;
import java.util.List;

public class POIListOverlayParam<T extends POIBean> extends POIListOP<T> implements IOverlayControl {

    /**
     * Null until addOverlay draws something and again after removeOverlay; index i holds the
     * marker for poiList item i.
     */
    private List<Marker> markers;
    private int markerIconRes;

    public POIListOverlayParam(String layerName, int markerIconRes, T poiBean) {
        super(layerName, null, poiBean);
        this.markerIconRes = markerIconRes;
    }

    public POIListOverlayParam(String layerName, int markerIconRes, List<T> poiBeanList) {
        super(layerName, null, poiBeanList);
        this.markerIconRes = markerIconRes;
    }

    @Override
    public Marker getOverlay() {
        return null;
    }

    @Override
    public boolean removeOverlay(MapController control) {
        if (markers != null) {
            for (Marker curMarker : markers) {
                curMarker.remove();
            }
            markers.clear();
            markers = null;
        }
        return true;
    }

    @Override
    public boolean addOverlay(MapController control) {
        // An empty or null list returns false without touching markers already on the map.
        if (poiList == null || poiList.isEmpty()) {
            return false;
        }
        if (markers != null) {
            removeOverlay(control);
        }
        markers = new ArrayList<>(poiList.size());

        MarkerOptions markerOptions = new MarkerOptions();
        Bitmap bmpSrc = BitmapFactory.decodeResource(UIUtils.getResources(), markerIconRes);
        // The icon is scaled to one sixteenth of the screen width; e.g. a 1080-pixel screen and a
        // 45-pixel-wide icon give 1080 / 16 / 45 = 1.5.
        float scale = (float) (MApp.screenWidth / 16f / bmpSrc.getWidth());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BmpTool.scaleSmallBmp(bmpSrc, scale)));

        for (int i = 0; i < poiList.size(); i++) {
            POIBean curPoi = poiList.get(i);
            // One MarkerOptions is reused for every item; title, snippet, position and anchor are
            // set again each time, so nothing carries over from the previous item. Anchor 0.5/0.5
            // centers the icon on the point.
            markerOptions.title(curPoi.getName()).snippet(curPoi.getAddress()).position(new LatLng(curPoi.getCoordY(), curPoi.getCoordX())).anchor(0.5f, 0.5f);
            Marker curMarker = control.addMarker(markerOptions);
            curMarker.hideInfoWindow();
            // 标记点额外的标记
            if (curPoi.getTag() == null || TextUtils.isEmpty(curPoi.getTagName())) {
                // Without a tag or a tag name, the caller's own bean is attached and its type is
                // set to POI in place; otherwise a new bean carrying only the tag name and tag is
                // attached.
                curPoi.setType("POI");
                curMarker.setObject(curPoi);
            } else {
                POIBean tagPt = new POIBean();
                tagPt.setTagName(curPoi.getTagName());
                tagPt.setTag(curPoi.getTag());
                curMarker.setObject(tagPt);
            }

            markers.add(curMarker);
        }
        if (zoomToSpan) {
            zoomToSpan(control);
        }

        return true;
    }

    @Override
    public POIBean getTag(int idx) {
        // Indexes past the last marker, and any call before addOverlay, return null.
        if (markers == null || idx > markers.size() - 1) {
            return null;
        }
        return (POIBean) markers.get(idx).getObject();
    }

    @Override
    public POIBean onMapClick(LatLng latLng, Object controller) {
        return null;
    }

    /**
     * 地图自适应显示所有的点
     */
    public void zoomToSpan(MapController control) {
        try {
            if (markers != null && markers.size() > 0) {
                // A single marker gets a fixed zoom of 17 at its position; two or more markers are
                // fitted by their bounds with 25 dp of padding.
                if (markers.size() == 1) {
                    control.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 17));
                } else {
                    LatLngBounds bounds = computeMarkerBounds();
                    control.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIUtils.dip2px(25)));
                }
            }
        } catch (Throwable e) {
            // Any camera error is printed and swallowed, so addOverlay still returns true.
            e.printStackTrace();
        }
    }

    /**
     * Needs at least one marker; zoomToSpan checks this before calling.
     */
    private LatLngBounds computeMarkerBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            builder.include(markers.get(i).getPosition());
        }
        return builder.build();
    }
}
