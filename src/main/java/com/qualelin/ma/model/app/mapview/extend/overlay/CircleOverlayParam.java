/*
 * Draws a circle with an optional center marker through a MapController and keeps the drawn shapes
 * so they can be moved or removed later. setPoint only moves shapes that addOverlay has already
 * drawn; before that it just updates the stored center. removeOverlay deletes both shapes and
 * clears the references, so a later addOverlay draws them afresh.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.Color;

import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.Circle;
import com.qualelin.api.maps.model.CircleOptions;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.overlay.CircleOP;

/**
 * 圆形
 */
public class CircleOverlayParam extends CircleOP implements IOverlayControl {

    Circle circle;
    Marker centerMarker;
    /**
     * Drawable resource id for the center marker; 0, the default left by the first constructor,
     * means no marker is drawn.
     */
    private int centerIcon;

    public CircleOverlayParam(String layerName, double[] centerPoint, double radius, int color) {
        super(layerName, centerPoint, radius, color);
    }

    public CircleOverlayParam(String layerName, double[] centerPoint, double radius, int color, int centerIcon) {
        super(layerName, centerPoint, radius, color);
        this.centerIcon = centerIcon;
    }

    @Override
    public void setPoint(double[] point) {
        // The stored point is updated first so that a later addOverlay also draws at the new
        // center.
        super.setPoint(point);
        LatLng centerLaLng = new LatLng(point[1], point[0]);
        if (circle != null) {
            circle.setCenter(centerLaLng);
        }
        if (centerMarker != null) {
            centerMarker.setPosition(centerLaLng);
        }
    }

    @Override
    public POIBean getTag(int idx) {
        return null;
    }

    @Override
    public POIBean onMapClick(LatLng latLng, Object controller) {
        return null;
    }

    @Override
    public Object getOverlay() {
        return null;
    }

    @Override
    public boolean addOverlay(MapController controller) {
        // Removing the old circle first keeps repeated addOverlay calls from leaving duplicate
        // circles on the map.
        if (circle != null) {
            circle.remove();
        }
        LatLng centerLaLng = new LatLng(point[1], point[0]);
        // The outline is near-black at alpha 50 out of 255 with width 2; the fill uses the color
        // given at construction.
        circle =
                controller.addCircle(new CircleOptions().center(centerLaLng).radius(radius)
                        .strokeColor(Color.argb(50, 1, 1, 1)).fillColor(color).strokeWidth(2));

        // The old marker is only replaced when an icon is set; with no icon, no marker is added.
        if (centerIcon > 0) {
            if (centerMarker != null) {
                centerMarker.remove();
            }
            centerMarker = controller.addMarker(new MarkerOptions()
                    .position(centerLaLng).icon(BitmapDescriptorFactory
                            .fromResource(centerIcon)));
        }

        return true;
    }

    @Override
    public boolean removeOverlay(MapController controller) {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        return true;
    }
}
