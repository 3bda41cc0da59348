/*
 * Shows station imagery, as pictures in mode 0 through an offline or online child view picked by
 * source, or as a panorama in mode 1, and forwards each query such as camera id, image id, yaw or
 * zoom to the view that mode and source select. mode and source are static, so setDataSource on
 * any instance changes them for all instances and for loadBitmap. Panorama stations load through
 * loadAsync, whose SenderTV waits for onReady and then posts a message to mainHandler. Listener
 * setters reach only child views that already exist, so setDataSource must come first.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Marker.ControlBtnManager;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.FileManager;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.listener.ImageCallback;
import com.qualelin.TV.listener.PanArrowListener;
import com.qualelin.TV.listener.StateChangeListener;
import com.qualelin.TV.listener.TouchViewListener;
import com.qualelin.core.AppConfig2;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PanoramaRenderer;

import java.util.ArrayList;
import java.util.UUID;

public class TrueVision extends FrameLayout implements DMIOnline.PreNxtClickListener, ImageCallback, LDPanorama.ArrowClickListener, PanoramaRenderer.OnReadyListener {
    static double epsilon = 0.001D;
    /**
     * 0 selects the picture views and 1 the panorama; with any other value, the dispatch methods
     * fall through to their defaults.
     */
    private static int mode;
    /**
     * Compared with Orientation.OFFLINE and Orientation.ONLINE, and passed to StationDataRouter by
     * loadBitmap, getSymbolGuids and getSymbolNameAndTags.
     */
    private static int source;
    public static AppConfig2 config = new AppConfig2();
    private static int MODE_OFFLINE = 2;
    private static int MODE_ONLINE = 4;
    private Context context;
    private DMIOnline online;
    private TrueVisionOffline offline;
    LDPanorama panorama;
    /**
     * Created together with this view; setControlBtnManager can replace it, and dispatchDraw lays
     * it out on each authorized pass.
     */
    private ControlBtnManager markerControl = new ControlBtnManager(this);
    private TouchViewListener touchListener;
    private StateChangeListener stateListener;
    /**
     * Stays at (0, 0) until refreshCenter or syncCenter copies the current station's coordinate.
     */
    Coord center = new Coord(0.0D, 0.0D);
    private PanArrowListener arrowListener;
    /**
     * One sender is reused for every loadAsync call, so each call overwrites its data and
     * stationId fields.
     */
    private SenderTV sender = new SenderTV();
    private Handler mainHandler = new RequestHandler(this);
    Handler errorHandler = new StationHandler(this);
    private boolean loading = false;
    Bitmap bitmap;
    StationDetail station;
    private String deviceUuid = "";
    /**
     * While true, dispatchDraw lays out the control buttons and draws the children; while false,
     * it draws no child and shows a notice instead.
     */
    private boolean authorized = true;
    /**
     * Counts down once per toast, so the notice toast appears at most three times.
     */
    private int toastCount = 3;

    public TrueVision(Context context) {
        super(context);
        this.context = context;
        this.initUuid(this.context);
    }

    public TrueVision(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initUuid(this.context);
    }

    /**
     * Uses the static source, so the result depends on the last setDataSource call made on any
     * instance.
     */
    public static Bitmap loadBitmap(String imageId) throws TrueMapException {
        return StationDataRouter.loadBitmap(imageId, source);
    }

    private void initUuid(Context context) {
        // Concatenating with an empty string turns a null device id into the text "null" instead
        // of throwing.
        String tmDevice = "" + ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        // The Android id hash fills the high 64 bits and the device id hash fills the low 64 bits,
        // each sign-extended from its 32-bit int.
        UUID deviceUuid = new UUID((long) androidId.hashCode(), (long) tmDevice.hashCode());
        this.deviceUuid = deviceUuid.toString();
    }

    /**
     * Reads only source, not mode, so in mode 1 it still takes the coordinate from the offline or
     * online view, which setDataSource must have created.
     */
    private void refreshCenter() {
        if (source == Orientation.OFFLINE) {
            this.center = this.offline.getCurrentStation().getCoord();
        } else if (source == Orientation.ONLINE) {
            this.center = this.online.getCurrentStation().getCoord();
        }

    }

    /**
     * Starts two threads: the outer one fills the sender's fields and starts the inner one, which
     * runs SenderTV; the caller returns at once.
     */
    final void loadAsync(final String stationId) {
        (new Thread() {
            @Override
            public void run() {
                TrueVision.this.sender.data = 2;
                TrueVision.this.sender.stationId = stationId;
                (new Thread(TrueVision.this.sender)).start();
            }
        }).start();
    }

    /**
     * Takes the coordinate from the panorama, whatever the mode or source.
     */
    final void syncCenter() {
        this.center = this.panorama.getCurrentStation().getCoord();
    }

    /**
     * In mode 1, answers with the panorama type rather than a camera id.
     */
    private String getCameraID() {
        String cameraID = "";
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                cameraID = this.offline.getCameraID();
            } else if (source == Orientation.ONLINE) {
                cameraID = this.online.getCameraID();
            }
        } else if (mode == 1) {
            cameraID = this.panorama.getPanoramaType();
        }

        return cameraID;
    }

    /**
     * Adds the station's yaw to the view's own yaw with no wrap into a range: a station yaw of 350
     * plus an offline view yaw of 20 gives 370. The online view adds 0, so only the station yaw
     * counts there.
     */
    private float getCurYaw() {
        float stationYaw = (float) this.getCurrentStation().getYaw();
        float viewYaw = 0.0F;
        if (mode == 1) {
            viewYaw = this.panorama.getCurYaw();
        } else if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                viewYaw = (float) this.offline.getCurrentYaw();
            } else if (source == Orientation.ONLINE) {
                viewYaw = 0.0F;
            }
        }

        return stationYaw + viewYaw;
    }

    /**
     * Returns 0 when mode or source matches none of the cases.
     */
    private float getCurZoomScale() {
        float res = 0.0F;
        if (mode == 1) {
            res = this.panorama.getCurZoomScale();
        } else if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                res = (float) this.offline.getCurZoomScale();
            } else if (source == Orientation.ONLINE) {
                res = (float) this.online.getCurZoomScale();
            }
        }

        return res;
    }

    /**
     * Returns null when mode is neither 0 nor 1, or in mode 0 when source is neither OFFLINE nor
     * ONLINE.
     */
    private StationInfo getCurrentStation() {
        StationInfo sa = null;
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                sa = this.offline.getCurrentStation();
            } else if (source == Orientation.ONLINE) {
                sa = this.online.getCurrentStation();
            }
        } else if (mode == 1) {
            sa = this.panorama.getCurrentStation();
        }

        return sa;
    }

    private StationInfo getCurrentStationJuction() throws TrueMapException {
        StationInfo sa = null;
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                sa = this.offline.getCurrentStationJuction();
            } else if (source == Orientation.ONLINE) {
                sa = this.online.getCurrentStationJuction();
            }
        } else if (mode == 1) {
            sa = this.panorama.getCurrentStationJuction();
        }

        return sa;
    }

    /**
     * Returns the selected view's image id, or an empty string when no case matches.
     */
    private String getImageID() {
        String cameraID = "";
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                cameraID = this.offline.getImageID();
            } else if (source == Orientation.ONLINE) {
                cameraID = this.online.getImageID();
            }
        } else if (mode == 1) {
            cameraID = this.panorama.getImageID();
        }

        return cameraID;
    }

    /**
     * Returns null, not an empty string, when no case matches; in mode 1 it returns
     * ImageTypes.PANORAMA.
     */
    private String getImageType() {
        String cameraID = null;
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                cameraID = this.offline.getImageType();
            } else if (source == Orientation.ONLINE) {
                cameraID = this.online.getImageType();
            }
        } else if (mode == 1) {
            cameraID = ImageTypes.PANORAMA;
        }

        return cameraID;
    }

    private static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
        ArrayList<String> ids = StationDataRouter.getAllStationIds();
        return ids;
    }

    private static String[] getSymbolGuids() throws TrueMapException {
        String[] ids = StationDataRouter.getJointIds(source);
        return ids;
    }

    private static String[] getSymbolNameAndTags() throws TrueMapException {
        String[] ids = StationDataRouter.getStationIds(source);
        return ids;
    }

    /**
     * Only the online view takes a zoom level; the offline branch and mode 1 leave the view
     * unchanged.
     */
    private void setImageZoom(int i) {
        if (mode == 0) {
            if (source == Orientation.OFFLINE) {
                ;
            } else if (source == Orientation.ONLINE) {
                this.online.setImageZoom(i);
            }
        }

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Runs on every draw pass, so the message goes to FileManager.saveText each time, while
        // the toast stops after toastCount showings.
        if (!this.authorized) {
            String msg = ConfigureUtils.toastText + this.deviceUuid;
            if (this.toastCount > 0) {
                Toast.makeText(this.getContext(), msg, 1).show();
                --this.toastCount;
            }

            FileManager.saveText(msg);
        } else {
            this.markerControl.layoutControlBtns();
            super.dispatchDraw(canvas);
        }

    }

    /**
     * Chooses the shown view: mode 0 with source OFFLINE or ONLINE shows the offline or online
     * pictures, mode 1 the panorama. The picture view is created the first time it is chosen.
     */
    public void setDataSource(int mode, int source) {
        TrueVision.mode = mode;
        TrueVision.source = source;
        // Each view is created only the first time its source is chosen, and stays as a child
        // afterwards; this method does not remove or hide the other view when switching.
        if (mode == 0 && source == Orientation.ONLINE && this.online == null) {
            this.online = new DMIOnline(this.context);
            this.addView(this.online, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (mode == 0 && source == Orientation.OFFLINE && this.offline == null) {
            this.offline = new TrueVisionOffline(this.context);
            this.addView(this.offline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Opens a station in the picture view chosen by setDataSource (mode 0). The panorama (mode 1)
     * gets its stations through loadAsync.
     */
    public void openStation(String stationId) {
        if (mode == 0 && source == Orientation.ONLINE) {
            this.online.openStation(stationId);
        } else if (mode == 0 && source == Orientation.OFFLINE) {
            this.offline.openStation(stationId);
        }
    }

    public void refresh() {
        this.invalidate();
    }

    public void setControlBtnManager(ControlBtnManager controlBtnManager) {
        this.markerControl = controlBtnManager;
    }

    /**
     * Passes the callback only to the panorama and online views that exist at call time; the
     * offline view does not receive it.
     */
    public void setOnGetImage(ImageCallback callback) {
        if (this.panorama != null) {
            this.panorama.setOnGetImage(callback);
        }

        if (this.online != null) {
            this.online.setOnGetImage(callback);
        }

    }

    /**
     * Applies only to views already created; a view added later by setDataSource is not updated
     * from here.
     */
    public void setOnMutiTouchEnable(boolean enable) {
        if (this.online != null) {
            this.online.setOnMutiTouchEnable(enable);
        }

        if (this.offline != null) {
            this.offline.setOnMutiTouchEnable(enable);
        }

    }

    @Override
    public void onArrowClick(String stationId) {
        try {
            // loadAsync only starts threads, so the listener hears of the click before the station
            // has loaded.
            this.loadAsync(stationId);
            this.arrowListener.onPanArrowClick();
        } catch (TrueMapException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onImageLoaded(boolean b, TrueMapException e) {
    }

    @Override
    public void onImageUpdated(boolean b, String s, TrueMapException e) {
    }

    @Override
    public void onImageResult(boolean b, String s, TrueMapException e) {
        try {
            // Moves center to the newly shown station on every result, whatever the flag or
            // exception passed in.
            this.refreshCenter();
        } catch (TrueMapException ex) {
            ex.printStackTrace();
        }

    }

    public void setOnPanArrowClickLinstener(PanArrowListener listener) {
        this.arrowListener = listener;
    }

    @Override
    public void onReady() {
        // Releases a SenderTV waiting in its loop; because ready is volatile, the waiting thread
        // sees the change.
        this.sender.ready = true;
    }

    public void setOnTouchViewClick(TouchViewListener listener) {
        if (this.offline != null) {
            this.offline.setOnTouchViewClick(listener);
        }

        if (this.panorama != null) {
            this.panorama.setOnTouchViewClick(listener);
        }

        if (this.online != null) {
            this.online.setOnTouchViewClick(listener);
        }

        if (this.markerControl != null) {
            this.markerControl.setListener(listener);
        }

        // Stored after being passed on; views created later do not receive it from here.
        this.touchListener = listener;
    }

    public void setOnStateChanged(StateChangeListener listener) {
        this.stateListener = listener;
        if (this.offline != null) {
            this.offline.setStateChangeClick(listener);
        }

        if (this.panorama != null) {
            this.panorama.setOnTouchViewClick(listener);
        }

        if (this.online != null) {
            this.online.setOnStateChanged(listener);
        }

    }

    @Override
    public void onImageError(boolean done, String stationId, TrueMapException e) {
    }

    /**
     * Runnable run by loadAsync's inner thread; it builds a Message and hands it to mainHandler,
     * which processes it on that handler's own thread.
     */
    private class SenderTV implements Runnable {
        private String stationId;
        private int data = 0;
        public volatile boolean ready = false;

        @Override
        public void run() {
            // wait until the panorama reports it is ready
            while (!this.ready) {
                try {
                    // Polls every 100 ms; an interrupt is printed and the loop continues, so the
                    // thread ends only after ready becomes true.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // what comes from data, which loadAsync sets to 2 (open the station); obj is the
            // station id. mainHandler handles the message.
            Message okMsg = new Message();
            okMsg.what = this.data;
            okMsg.obj = this.stationId;
            // sendMessage only queues the message; the station opens later, when mainHandler
            // processes it.
            TrueVision.this.mainHandler.sendMessage(okMsg);
        }
    }
}
