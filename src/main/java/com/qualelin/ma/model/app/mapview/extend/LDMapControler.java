/*
 * Drives a MapController camera plus an optional center marker. Points are {longitude, latitude}
 * arrays, swapped into LatLng's latitude-first order. Level changes are checked against a zoom
 * range taken from the map or set later, zoomFull goes back to a stored overview point, and each
 * animateTo target is kept in selectedPoint. The marker follows targets only after
 * setPointEnable(true).
 */
package com.qualelin.ma.model.app.mapview.extend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.api.maps.CameraUpdateFactory;
import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.ma.model.app.mapview.ILDMapControler;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;

public class LDMapControler implements ILDMapControler {
    public static int CODE = 911;
    /**
     * 中心点marker
     */
    private Marker pointMarker;
    /**
     * 地图对象
     */
    private final MapController map;
    /**
     * 地图的最大缩放级别
     */
    private int maxZoomLevel = 13;
    /**
     * 地图的最小缩放级别
     */
    private int minZoomLevel = 0;
    /**
     * 全览地图中心点
     */
    private double[] fullMapCenter;
    /**
     * 全览地图级别
     */
    private int fullZoomLevel = 5;
    /**
     * 选的的默认坐标
     */
    private double[] selectedPoint = new double[2];
    private boolean pointerEnable = false;

    /**
     * The 13 and 0 field defaults are replaced here by the map's own limits, truncated to int.
     */
    protected LDMapControler(MapController map) {
        this.map = map;
        this.maxZoomLevel = (int) this.map.getMaxZoomLevel();
        this.minZoomLevel = (int) this.map.getMinZoomLevel();
    }

    @Override
    public void setMaxMinZoomLevel(int maxZoomLevel, int minZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        this.minZoomLevel = minZoomLevel;
    }

    @Override
    public void setFullMap(double[] point, int zoomLevel) {
        fullMapCenter = point;
        fullZoomLevel = zoomLevel;
    }

    @Override
    public boolean getScreenShot(final OnScreenShotListener listener) {
        // Returns true at once; the bitmap reaches the listener later through the map's callback.
        map.getMapScreenShot(new MapController.OnMapScreenShotListener() {

            @Override
            public void onMapScreenShot(final Bitmap mapBitmap) {
                listener.onMapScreenShot(mapBitmap);
            }
        });

        return true;
    }

    /**
     * Returns the internal array, so callers see later targets and any write to it changes the
     * stored point.
     */
    public double[] getSelectedPoint() {
        return selectedPoint;
    }

    @Override
    public void animateTo(double[] point) {
        // Whenever minZoomLevel is 0 or more, -1 falls outside the range, so the camera only pans
        // and keeps its zoom.
        animateTo(point, -1);
    }

    @Override
    public void animateTo(double[] point, int level) {
        try {
            // Out-of-range levels are not clamped; for example, level 15 with a maximum of 13 pans
            // to the point at the current zoom.
            if (level >= minZoomLevel && level <= maxZoomLevel) {
                map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(point[1], point[0]), level), 500, null);
            } else {
                // 移动视角中心点
                map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(point[1], point[0])), 500, null);
            }
            if (pointerEnable) {
                addIcon(point[0], point[1]);
            }
            // Copied element by element, so the caller's array is not kept; this step is skipped
            // if the camera call throws.
            selectedPoint[0] = point[0];
            selectedPoint[1] = point[1];
        } catch (Exception e) {
            AppLog.error(getClass(), "[animateTo]失败：" + e.getMessage(), e);
        }
    }

    /**
     * The first call creates the marker from the pointer drawable; later calls move it and raise
     * it above other markers.
     */
    public void addIcon(double longitude, double latitude) {
        if (null == pointMarker) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The image is treated as density 200, so Android scales it to the screen density.
            options.inDensity = 200;
            options.inScaled = true;
            Bitmap mapImage = BitmapFactory.decodeResource(UIUtils.getResources(), R.drawable.model_mapview_pointer, options);
            pointMarker = map.addMarker((new MarkerOptions()).position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(mapImage))
                    .title("中心点坐标:"));
        } else {
            pointMarker.setPosition(new LatLng(latitude, longitude));
            pointMarker.setToTop();
        }
        // Shows six decimals for each value, e.g. (116.400000, 39.900000), and keeps the info
        // window hidden.
        pointMarker.setSnippet(String.format("(%f, %f)", longitude, latitude));
        pointMarker.hideInfoWindow();
    }

    @Override
    public int getZoomLevel() {
        // Truncates the camera zoom, so 12.7 reports 12.
        return (int) map.getCameraPosition().zoom;
    }

    @Override
    public int getMaxZoomLevel() {
        return maxZoomLevel;
    }

    @Override
    public int setZoomLevel(int level) {
        // Out-of-range levels are ignored, and the return value is 0 either way.
        if (level >= minZoomLevel && level <= maxZoomLevel) {
            map.moveCamera(CameraUpdateFactory.zoomTo(level));
        }
        return 0;
    }

    @Override
    public boolean zoomIn() {
        // Does not consult canZoomIn or the stored range; the same holds for zoomOut.
        map.moveCamera(CameraUpdateFactory.zoomIn());
        return true;
    }

    @Override
    public boolean zoomOut() {
        map.moveCamera(CameraUpdateFactory.zoomOut());
        return true;
    }

    @Override
    public boolean canZoomIn() {
        // Compares the fractional camera zoom, so 12.5 with a maximum of 13 still reports true.
        return map.getCameraPosition().zoom < maxZoomLevel;
    }

    @Override
    public boolean canZoomOut() {
        return map.getCameraPosition().zoom > minZoomLevel;
    }

    @Override
    public void zoomFull() {
        // Does nothing until setFullMap has given at least two values; the stored level still goes
        // through animateTo's range check.
        if (fullMapCenter != null && fullMapCenter.length >= 2) {
            animateTo(fullMapCenter, fullZoomLevel);
        }
    }

    @Override
    public void zoomToSpan(double spanX, double spanY) {
        // Zooms to two levels below the map's own maximum, read from the map rather than from
        // maxZoomLevel.
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getMaxZoomLevel() - 2));
    }

    public void setPointEnable(boolean pointerEnable){
        this.pointerEnable = pointerEnable;
        // Removes any existing marker whether enabling or disabling, so the next addIcon builds a
        // fresh one.
        if( pointMarker != null ){
            pointMarker.remove();
            pointMarker = null;
        }
    }
}
