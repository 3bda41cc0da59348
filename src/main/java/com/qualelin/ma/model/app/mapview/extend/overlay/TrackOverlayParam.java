/*
 * Draws a track of POIBean points as a single polyline with start and end markers, then animates
 * the camera to frame both ends. addOverlay needs at least two points. It removes the line and
 * markers from any earlier call, then adds the polyline and the markers. The three map objects
 * live in protected fields shared by add and remove, and remove nulls each one so that a later add
 * starts from nothing. Tags and taps are not resolved: getTag and onMapClick return null.
 */
package com.qualelin.ma.model.app.mapview.extend.overlay;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qualelin.api.maps.CameraUpdateFactory;
import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.LatLngBounds;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.api.maps.model.Polyline;
import com.qualelin.api.maps.model.PolylineOptions;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.overlay.TrackOP;

import java.util.ArrayList;
import java.util.List;

public class TrackOverlayParam<T extends POIBean> extends TrackOP<T> implements IOverlayControl {

    /**
     * Each of these three fields is null whenever its object is not on the map.
     */
    protected Polyline polyLine;
    protected Marker startMarker;
    protected Marker endMarker;

    public TrackOverlayParam(String key,
                             Drawable defaultMarker,
                             List<T> trackList,
                             Drawable[] startEnd) {
        super(key, defaultMarker, trackList, startEnd);
    }

    @Override
    public boolean removeOverlay(MapController mapcontroler) {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        if (polyLine != null) {
            polyLine.remove();
            polyLine = null;
        }

        return true;
    }

    @Override
    public boolean addOverlay(MapController mapcontroler) {
        boolean isSuccessed = false;

        // Fewer than two points returns false and leaves existing objects in place.
        if (trackList != null && trackList.size() >= 2) {
            if (startMarker != null || endMarker != null || polyLine != null) {
                removeOverlay(mapcontroler);
            }

            this.addPolyLine(mapcontroler);
            this.addStartAndEndMarker(mapcontroler);
            isSuccessed = true;
        }

        return isSuccessed;
    }

    protected void addPolyLine(MapController mapcontroler) {
        List<LatLng> points = new ArrayList<LatLng>(trackList.size());
        for (POIBean point : trackList) {
            // getCoordY is passed as latitude and getCoordX as longitude, matching LatLng's
            // latitude-first order.
            LatLng latLng = new LatLng(point.getCoordY(), point.getCoordX());
            points.add(latLng);
        }
        // The colour is the literal here, independent of getTrackColor(); 0xff is the alpha byte,
        // so the line is opaque.
        polyLine = mapcontroler.addPolyline(new PolylineOptions()
                .addAll(points)
                .color(0xff47abe9).width(12));
    }

    protected void addStartAndEndMarker(MapController mapcontroler) {
        // startEnd must hold at least two drawables, [start, end], and both must be
        // BitmapDrawable, or the casts below throw ClassCastException.
        POIBean start = trackList.get(0);
        POIBean end = trackList.get(trackList.size() - 1);

        LatLng startLatLng = new LatLng(start.getCoordY(), start.getCoordX());
        LatLng endLatLng = new LatLng(end.getCoordY(), end.getCoordX());
        startMarker = mapcontroler.addMarker(new MarkerOptions()
                .position(startLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) this.startEnd[0]).getBitmap()))
                .title("起点"));

        endMarker = mapcontroler.addMarker(new MarkerOptions()
                .position(endLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) this.startEnd[1]).getBitmap()))
                .title("终点"));

        // The bounds cover only the two endpoints, not the intermediate points; 50 is passed as
        // the padding argument.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startLatLng.latitude, startLatLng.longitude));
        builder.include(new LatLng(endLatLng.latitude, endLatLng.longitude));
        mapcontroler.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    @Override
    public POIBean getTag(int index) {
        return null;
    }

    @Override
    public POIBean onMapClick(LatLng latLng, Object obj) {
        return null;
    }

    @Override
    public Object getOverlay() {

        return null;
    }

}
