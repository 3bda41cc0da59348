package com.qualelin.TV.common;

import android.view.MotionEvent;

/**
 * A touched point: its position on the bitmap (pixels and 0..1 ratios) and on the screen.
 */
public class MeasurePoint {
    public MotionEvent event;
    public double imageX;
    public double imageY;
    public double imageScaleX;
    public double imageScaleY;
    public double screenX;
    public double screenY;

    public MeasurePoint(MotionEvent event, double x, double y, double ratioX, double ratioY) {
        this.event = event;
        this.imageX = x;
        this.imageY = y;
        this.imageScaleX = ratioX;
        this.imageScaleY = ratioY;
    }

    public MeasurePoint(MotionEvent event, double x, double y, double ratioX, double ratioY, float screenX, float screenY) {
        this(event, x, y, ratioX, ratioY);
        this.screenX = screenX;
        this.screenY = screenY;
    }
}
