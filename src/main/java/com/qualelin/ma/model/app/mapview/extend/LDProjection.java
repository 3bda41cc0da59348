/*
 * Converts between screen pixels and map coordinates through the map library's Projection and
 * measures the straight-line distance between two points. Points are double arrays of {longitude,
 * latitude}, reordered to latitude first whenever a LatLng is built.
 */
package com.qualelin.ma.model.app.mapview.extend;

import android.graphics.Point;

import com.qualelin.api.maps.MapUtils;
import com.qualelin.api.maps.Projection;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.ma.model.app.mapview.ILDProjection;

public class LDProjection implements ILDProjection {

    private final Projection projection;

    public LDProjection() {
        this.projection = null;
    }

    LDProjection(Projection projection) {
        this.projection = projection;
    }

    @Override
    public double[] fromPixels(int x, int y) {
        LatLng latLng = projection.fromScreenLocation(new Point(x, y));
        return new double[]{latLng.longitude, latLng.latitude};
    }

    @Override
    public double[] LBToGeo(double latitude, double longitude) {
        // Only reorders the inputs into the {longitude, latitude} array layout; no projection is
        // applied.
        return new double[]{longitude, latitude};
    }

    @Override
    public Point toPixels(double[] point) {
        return projection.toScreenLocation(new LatLng(point[1], point[0], true));
    }

    @Override
    public float metersToEquatorPixels(double meter) {
        return 0;
    }

    @Override
    public float pixelsToMeters(double pixels) {
        return 0;
    }

    @Override
    public double distanceBetween(double[] pointA, double[] pointB) {
        // Null arrays or arrays shorter than two give a distance of 0 instead of throwing.
        if (pointA == null || pointB == null || pointA.length < 2 || pointB.length < 2) {
            return 0;
        }
        return MapUtils.calculateLineDistance(new LatLng(pointA[1], pointA[0]), new LatLng(pointB[1], pointB[0]));
    }
}
