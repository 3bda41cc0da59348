/*
 * Stand-in for the map SDK's Projection between screen pixels and lat/lng: Web Mercator, 256*2^zoom pixels
 * for the world, the camera target at the view centre, y downwards. Live: it follows the camera and view size.
 */
package com.qualelin.api.maps;

import android.graphics.Point;

import com.qualelin.api.maps.model.CameraPosition;
import com.qualelin.api.maps.model.LatLng;

public class Projection {
    private final MapController map;

    Projection(MapController map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point p) {
        CameraPosition c = map.getCameraPosition();
        double[] t = world(c.target, c.zoom);
        return unworld(t[0] + p.x - map.viewWidth() / 2.0, t[1] + p.y - map.viewHeight() / 2.0, c.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double[] t = world(c.target, c.zoom), q = world(latLng, c.zoom);
        return new Point((int) Math.round(q[0] - t[0] + map.viewWidth() / 2.0),
                (int) Math.round(q[1] - t[1] + map.viewHeight() / 2.0));
    }

    /** World pixel of a point at a zoom. */
    static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
        double s = Math.sin(Math.toRadians(lat));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    static LatLng unworld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }
}
