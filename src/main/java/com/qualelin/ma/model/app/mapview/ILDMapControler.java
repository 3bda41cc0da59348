package com.qualelin.ma.model.app.mapview;

import android.graphics.Bitmap;

/**
 * Zoom, pan and screenshot control for a map. Geo points are double arrays.
 */
public interface ILDMapControler {
    boolean canZoomIn();

    boolean canZoomOut();

    /**
     * The bitmap is delivered through the listener.
     */
    boolean getScreenShot(OnScreenShotListener listener);

    int getMaxZoomLevel();

    int getZoomLevel();

    void setFullMap(double[] geo, int level);

    void setMaxMinZoomLevel(int maxLevel, int minLevel);

    int setZoomLevel(int level);

    void animateTo(double[] geo);

    void animateTo(double[] geo, int level);

    void zoomFull();

    boolean zoomIn();

    boolean zoomOut();

    void zoomToSpan(double latSpan, double lonSpan);

    public static abstract interface OnScreenShotListener {
        public abstract void onMapScreenShot(Bitmap bitmap);
    }
}
