/*
 * A FrameLayout that ties a panorama surface view to station data, tile loading and host
 * callbacks. The load methods each start a new background thread. A registered tile-cache observer
 * posts each tile's bytes to mainHandler for decoding. The observer is removed on detach and added
 * again on attach. Image results are forwarded to the host listener, and they set the pending
 * station and show or hide the loading view. The statics currentMode and canSetStation are shared
 * by every instance. canSetStation lets setPendingStation act once until it is set back to true.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.listener.ImageCallback;
import com.qualelin.TV.common.MeasurePoint;
import com.qualelin.TV.listener.StateChangeListener;
import com.qualelin.TV.listener.TouchViewListener;
import com.qualelin.panorama.util.RenderSettings;
import com.qualelin.tilecache.TileCache;
import com.qualelin.tilecache.TileInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * 全景View
 *
 */
public class LDPanorama extends FrameLayout implements android.view.View.OnClickListener, ImageCallback, PLSurfaceView.ClickArrowListener, Observer {

    private Context context;
    PLSurfaceView surfaceView = null;
    private StateChangeListener touchListener = null;
    private TouchViewListener touchCallback = null;
    private ImageCallback imageListener = null;
    ImageCallback secondaryImageListener = null;
    /**
     * Static, so a mode set through setCurrentMode applies to every instance;
     * getCurrentStationJuction reads it.
     */
    public static int currentMode = Orientation.DEFAULT;
    /**
     * Static gate: setPendingStation and onBitmapLoaded both set it false, across all instances.
     */
    public static boolean canSetStation = true;
    private ImageView loadingView = null;
    private TextView tipView = null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructed
     * the view.
     */
    private Handler mainHandler = new Handler();
    StationDetail currentStation;

    private TileCache remoteResourceManager;

    /**
     * Written only by setPendingStation, and only while canSetStation is true.
     */
    String pendingId;

    public ArrowClickListener arrowListener;

    public static void setCurrentMode(int i) {
        currentMode = i;
    }

    private RemoteImageObserver observer;

    StationDataRouter trueVision;

    public LDPanorama(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public LDPanorama(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
    }

    public String getPanoramaType() {
        return "V";
    }

    public void loadPanorama(double startLng, double startLat, double orient, String pov) {
        // Each call starts a fresh thread; concurrent calls are not merged or cancelled here.
        new QueryThread(this, startLng, startLat, orient, pov).start();
    }

    long startTime = System.currentTimeMillis();

    Handler loopHandler = new ResultHandler(this);

    /**
     * Called on whichever thread the cache notifies from; decoding is moved onto mainHandler.
     */
    class RemoteImageObserver implements java.util.Observer {
        final LDPanorama panorama = LDPanorama.this;

        private RemoteImageObserver() {}

        @Override
        public void update(Observable observable, Object data) {
            // The tile cache also reports failed tiles (Uri) and cache status events; only tiles
            // are decoded.
            if (!(data instanceof TileInfo)) {
                return;
            }
            final TileInfo entity = (TileInfo) data;
            // The byte array is read on the notifying thread; only the decode task itself runs on
            // mainHandler.
            final byte[] data_ = entity.getData();
            mainHandler.post(new BitmapDecodeTask(this, entity, data_));
        }
    }

    public void onBitmapLoaded(Bitmap bb) {
        // The bitmap argument is ignored; the call only closes the station gate.
        canSetStation = false;
    }

    private Handler deferredHandler = new RequestHandler(this);

    public void loadImageAsync(String stationId) {
        new ResultMessageThread(this, stationId).start();
    }

    public boolean pendingSwitch = false;

    protected void setPendingStation(String stationId, StationDetail st) {
        // Only the first call after the gate opens stores the id and station; later calls are
        // ignored until canSetStation is true again.
        if(canSetStation) {
            pendingId = stationId;
            currentStation = st;
            canSetStation = false;
        }
    }

    public void setLoadingViewVisible(boolean visible) {
        // A null loadingView makes this a no-op in both directions.
        if(loadingView != null) {
            if(visible) {
                // The overlay is added at most once: it is sized to this layout's current width
                // and height and raised above the surface view. Hiding removes it only if this
                // layout is its parent.
                if(loadingView.getParent() != this) {
                    loadingView.setMinimumWidth(getWidth());
                    loadingView.setMinimumHeight(getHeight());
                    addView(loadingView);
                    bringChildToFront(loadingView);
                    loadingView.setVisibility(View.VISIBLE);
                }

            } else if(loadingView.getParent() == this) {
                removeView(loadingView);
            }

        }
    }

    @Override
    public void onClick(View view) {}

    public void setOnTouchViewClick(StateChangeListener listener) {
        touchListener = listener;
    }

    public void setOnTouchViewClick(TouchViewListener listener) {
        touchCallback = listener;
    }

    public void setOnGetImage(ImageCallback listener) {
        imageListener = listener;
    }

    public void setOnClkArrowListen(ArrowClickListener listener) {
        arrowListener = listener;
    }

    @Override
    public void onImageResult(boolean success, String stationId, TrueMapException error) {
        if(imageListener != null) {
            imageListener.onImageResult(success, stationId, error);
        }

        if(success) {
            setPendingStation(stationId, currentStation);
            setLoadingViewVisible(false);
        } else {
            setLoadingViewVisible(true);
        }
    }

    @Override
    public void onImageLoaded(boolean success, TrueMapException error) {}

    @Override
    public void onImageUpdated(boolean success, String stationId, TrueMapException error) {
        if(imageListener != null) {
            imageListener.onImageUpdated(success, stationId, error);
        }
    }

    @Override
    public void onImageError(boolean success, String stationId, TrueMapException error) {}

    @Override
    public void onArrowStationClicked(String stationId) {
        // The surface view is flagged and its scene updated before the host is told which station
        // was chosen.
        surfaceView.requestPending = true;
        surfaceView.updateScene();
        if (arrowListener != null) {
            arrowListener.onArrowClick(stationId);

        }
    }

    @Override
    public void onArrowClicked() {
        if(touchCallback != null) {
            // A tap on the arrow itself is reported to the touch callback as a measurement with a
            // null point.
            touchCallback.onMeasure((MeasurePoint)null);
        }

    }

    public void loadLocation(String address) {
        new ImageLoadThread(this, address).start();
    }

    public float getCurYaw() {
        return surfaceView.getCurYaw();
    }

    public float getCurZoomScale() {
        return surfaceView.getCurZoomScale();
    }

    public StationInfo getCurrentStation() {
        StationInfo stationInfo = new StationInfo();
        // The conversion is done by trueVision from the current StationDetail; the local
        // StationInfo is not returned.
        return trueVision.toStationInfo(currentStation);
    }

    public StationInfo getCurrentStationJuction() throws TrueMapException {
        StationInfo stationInfo = new StationInfo();
        // Uses the static currentMode, so the result depends on the mode set for all instances.
        return trueVision.toStationInfoWithNodes(currentStation, currentMode);
    }

    public String getImageID(){
        // The same type literal that getPanoramaType returns is combined with the current
        // station's name.
        return trueVision.buildImageId(currentStation.getName(), "V");

    }

    public void setIsSinglePanorama(boolean single) {
        RenderSettings.setEnabled(single);
    }

    @Override
    public void update(Observable object, Object data) {
        // The cast assumes the observed object always sends a StationDetail; any other type throws
        // ClassCastException.
        currentStation = (StationDetail)data;
    }

    public void setCurrentStation(StationDetail st) {
        currentStation = st;
    }

    /**
     * Each call registers a new observer on the given cache; the earlier registration is
     * removed first.
     */
    public void setRemoteResourceManager(TileCache rrm) {
        if (remoteResourceManager != null && observer != null) {
            remoteResourceManager.deleteObserver(observer);
        }
        remoteResourceManager = rrm;
        observer = new RemoteImageObserver();
        remoteResourceManager.addObserver(observer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (remoteResourceManager != null && observer != null) {
            // java.util.Observable ignores an observer that is already registered. Attaching after
            // setRemoteResourceManager therefore does not deliver tiles twice.
            remoteResourceManager.addObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (remoteResourceManager != null && observer != null) {
            // Removed before the superclass detach, so no tile posts a decode task while the view
            // is off the window.
            remoteResourceManager.deleteObserver(observer);
        }
        super.onDetachedFromWindow();
    }

    public Handler uiHandler = new PanoramaHandler(this);

    public interface ArrowClickListener {

        void onArrowClick(String pov);
    }
}
