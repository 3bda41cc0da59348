/*
 * Stand-in for the map SDK's map controller (the "map" object behind a MapView). No tiles or renderer: it keeps
 * the camera (target, zoom clamped to MIN_ZOOM..MAX_ZOOM; moves apply at once), the overlays (thread-safe lists,
 * values copied from the options when added), the listeners and the my-location source. After every camera
 * change it calls onCameraChangeFinish on the main thread; onMapLoaded is posted once the view is laid out.
 */
package com.qualelin.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qualelin.api.maps.model.CameraPosition;
import com.qualelin.api.maps.model.Circle;
import com.qualelin.api.maps.model.CircleOptions;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.api.maps.model.Overlay;
import com.qualelin.api.maps.model.Polygon;
import com.qualelin.api.maps.model.PolygonOptions;
import com.qualelin.api.maps.model.Polyline;
import com.qualelin.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MapController {
    public static final float MAX_ZOOM = 19f, MIN_ZOOM = 3f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10);
    private final Projection projection = new Projection(this);
    private final AtomicLong order = new AtomicLong();
    final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private boolean loadedFired;
    OnMapClickListener clickListener;
    OnMapLongClickListener longClickListener;
    OnMarkerClickListener markerClickListener;
    OnPolylineClickListener polylineClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled, sourceActive;
    private int myLocationType;
    private volatile Location myLocation;

    private final Overlay.Host host = new Overlay.Host() {
        public void removeOverlay(Overlay o) {
            overlays.remove(o);
        }

        public LatLng fromScreen(int x, int y) {
            return projection.fromScreenLocation(new Point(x, y));
        }

        public LatLng target() {
            return camera.target;
        }

        public void invalidate() {
            view.postInvalidate();
        }

        public long nextOrder() {
            return order.incrementAndGet();
        }
    };

    MapController(MapView view) {
        this.view = view;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition c = update.apply(camera, viewWidth(), viewHeight());
        setCamera(c.target, c.zoom, true);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** No animation: applied at once; the callback (may be null) is told it finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    /** Sets the camera (zoom clamped); {@code finished} posts onCameraChangeFinish, else only onCameraChange runs. */
    void setCamera(LatLng target, float zoom, boolean finished) {
        final CameraPosition c = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        camera = c;
        view.postInvalidate();
        final OnCameraChangeListener l = cameraListener;
        if (l == null) return;
        if (!finished) {
            l.onCameraChange(c);
            return;
        }
        main.post(new Runnable() {
            public void run() {
                l.onCameraChangeFinish(c);
            }
        });
    }

    /** Tells the listener that a drag ended at the current camera. */
    void cameraChangeFinished() {
        setCamera(camera.target, camera.zoom, true);
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(host, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(host, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(host, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(host, options));
    }

    private <T extends Overlay> T add(T o) {
        overlays.add(o);
        view.postInvalidate();
        return o;
    }

    /** Overlays on the map in drawing order (lowest first). */
    List<Overlay> sortedOverlays() {
        List<Overlay> l = new ArrayList<Overlay>(overlays);
        Collections.sort(l, new Comparator<Overlay>() {
            public int compare(Overlay a, Overlay b) {
                int z = Float.compare(a.getZIndex(), b.getZIndex());
                return z != 0 ? z : (a.getOrder() < b.getOrder() ? -1 : (a.getOrder() == b.getOrder() ? 0 : 1));
            }
        });
        return l;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive && locationSource != null && locationSource != source) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    /** Last fix delivered by the location source, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void updateLocationSource() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    view.postInvalidate();
                }
            });
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    void destroy() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    /**
     * The map has nothing to load but its size: the listener hears onMapLoaded once, posted to the main thread
     * after the view's first layout.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener l) {
        loadedListener = l;
        if (l == null || loadedFired) return;
        loadedFired = true;
        final Runnable loaded = new Runnable() {
            public void run() {
                if (loadedListener != null) loadedListener.onMapLoaded();
            }
        };
        if (view.isLaidOut()) {
            main.post(loaded);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                main.post(loaded);
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        longClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener l) {
        polylineClickListener = l;
    }

    /** Posts a picture of the map view (at least 1x1 pixel). */
    public void getMapScreenShot(final OnMapScreenShotListener l) {
        main.post(new Runnable() {
            public void run() {
                l.onMapScreenShot(view.snapshot());
            }
        });
    }
}
