/*
 * Supplies the concrete overlay parameter objects that the base layer-loading handler uses to draw
 * layer data on an LDMapView. Point layers become marker overlays built from a marker icon and the
 * point items. Polygon-style layers become either filled polygons or polylines, depending on the
 * layer type.
 */
package com.qualelin.ma.model.app.mapview.extend.impl;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.mapview.extend.LDMapView;
import com.qualelin.ma.model.app.mapview.extend.overlay.PointLayerOverlayParam;
import com.qualelin.ma.model.app.mapview.extend.overlay.PolygonLayerOverlayParam;
import com.qualelin.ma.model.app.mapview.extend.overlay.PolylineLayerOverlayParam;
import com.qualelin.ma.model.app.mapview.impl.AOnLayerLoadEventImpl;
import com.qualelin.ma.model.app.mapview.overlay.POIListOP;
import com.qualelin.ma.model.app.mapview.overlay.PolygonOP;

import java.util.List;

public class OnLayerLoadEventImpl extends AOnLayerLoadEventImpl {

    public OnLayerLoadEventImpl(LDMapView mapView) {
        super(mapView);
    }

    @Override
    public POIListOP<LayerItemPointBean> getPointOverlayParam(String layName, Drawable markerIcon, List<LayerItemPointBean> pointBeanList) {
        return new PointLayerOverlayParam<>(layName, markerIcon, pointBeanList);
    }

    @Override
    public PolygonOP<LayerItemPolygonBean> getPolygonOverlayParam(String layName, List<LayerItemPolygonBean> pointBeanList, LayerType layerType) {
        // Only LayerType.FACE is drawn as filled areas; any other type passed here is drawn as
        // lines by PolylineLayerOverlayParam from the same bean list.
        if (layerType == LayerType.FACE) {
            return new PolygonLayerOverlayParam(layName, pointBeanList);
        }
        return new PolylineLayerOverlayParam(layName, pointBeanList);
    }

}
