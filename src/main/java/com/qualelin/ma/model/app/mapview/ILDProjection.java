package com.qualelin.ma.model.app.mapview;

import android.graphics.Point;

public interface ILDProjection{
    float metersToEquatorPixels(double meters);

    float pixelsToMeters(double pixels);

    double distanceBetween(double[] start, double[] end);

    /**
     * Takes latitude first and returns the map's x and y.
     */
    double[] LBToGeo(double latitude, double longitude);

    double[] fromPixels(int x, int y);

    Point toPixels(double[] geo);
}
