package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.DMIImageLayout;
import com.qualelin.TV.Image.TileImageManager;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.TranslateAniThread;
import com.qualelin.TV.common.MeasurePoint;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;
import com.qualelin.TV.listener.ImageCallback;
import com.qualelin.TV.listener.StateChangeListener;
import com.qualelin.TV.listener.TouchViewListener;

/**
 * Online DMI picture view, the online twin of TrueVisionOffline: the small images of the current,
 * left and right cameras from the server, with the tiles of the current zoom level laid over the
 * current one. Dragging past an edge moves to the neighbouring camera.
 */
public class DMIOnline extends ViewGroup
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    /** Implemented by the host of the view. */
    public interface PreNxtClickListener {
    }

    ImageCallback mapListener;
    int defaultMode = Orientation.ONLINE;
    StationDetail currentStation;
    String imageType = ImageTypes.ORIGINAL;
    Handler resultHandler = new ResultHandler(this);
    Handler progressHandler = new ResultCallbackHandler(this);
    Handler infoHandler = new ImageInfoHandler(this);
    public DMIImageLayout imagePainter;
    private TileImageManager partImageList;
    private TileLoader tileLoader;
    private String cameraID;
    private double offsetX;
    private double offsetY;
    private double zoomScale = 1.0D;
    private int zoom = 1;
    int zoomDivisor = 3;
    private boolean beginDraw = true;
    private boolean multiTouchEnabled = true;
    private float pinchStartDistance;
    private GestureDetector gestureDetector;
    private TouchViewListener touchViewListener;
    private StateChangeListener stateChangeListener;
    TranslateAniThread translateThread;

    public DMIOnline(Context context) {
        super(context);
        init();
    }

    public DMIOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(-1);
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        setLongClickable(true);
        imagePainter = new DMIImageLayout(this);
        partImageList = new TileImageManager(this);
        tileLoader = new TileLoader(this);
        tileLoader.reset();
        translateThread = new TranslateAniThread(this);
    }

    /**
     * Loads the station from the server on a worker thread, then shows its first camera and fetches
     * the small images of it and its neighbours. The result goes to the ImageCallback.
     */
    public void openStation(final String stationId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final StationDetail station = StationDataRouter.getStationInfo(stationId, defaultMode);
                    if (station == null || station.getName() == null) {
                        TrueMapException.throwNotFindStation();
                    }
                    final String camera = StationDataRouter.getCameraInfo(station.getName()).getCameraIds().substring(0, 1);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showStation(station, camera);
                        }
                    });
                } catch (TrueMapException e) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = e;
                    infoHandler.sendMessage(message);
                }
            }
        }.start();
    }

    private void showStation(StationDetail station, String camera) {
        currentStation = station;
        cameraID = camera;
        offsetX = 0;
        offsetY = 0;
        fetchImages();
        infoHandler.sendEmptyMessage(1);
    }

    /** Clears the old pictures and queues the small images: 0 main, 1 left, 2 right. */
    private void fetchImages() throws TrueMapException {
        tileLoader.cancelAll();
        partImageList.clearTiles();
        imagePainter.setMainBitmap(null);
        imagePainter.setLeftBitmap(null);
        imagePainter.setRightBitmap(null);
        tileLoader.reset();
        String name = currentStation.getName();
        tileLoader.addFetchTask(getImageID(), 0);
        String left = StationDataRouter.getLeftCameraId(name, cameraID);
        if (left != null) {
            tileLoader.addFetchTask(StationDataRouter.buildImageId(name, left), 1);
        }
        String right = StationDataRouter.getRightCameraId(name, cameraID);
        if (right != null) {
            tileLoader.addFetchTask(StationDataRouter.buildImageId(name, right), 2);
        }
        tileLoader.runFetchTasks();
        if (stateChangeListener != null) {
            stateChangeListener.onImageIdChanged(getImageID());
        }
    }

    public String getImageID() throws TrueMapException {
        return StationDataRouter.buildImageId(currentStation.getName(), cameraID);
    }

    public String getCameraID() {
        return cameraID;
    }

    public String getImageType() {
        return imageType;
    }

    public StationInfo getCurrentStation() {
        return StationDataRouter.toStationInfo(currentStation);
    }

    public StationInfo getCurrentStationJuction() throws TrueMapException {
        return StationDataRouter.toStationInfoWithNodes(currentStation, defaultMode);
    }

    /** Same level formula as TrueVisionOffline.getCurZoomScale. */
    public double getCurZoomScale() {
        return Math.log(zoomScale) / Math.log(ConfigureUtils.zoomScaleRate) / zoomDivisor;
    }

    /** The tile level shown. */
    public int getZoom() {
        return zoom;
    }

    public double getZoomScale() {
        return zoomScale;
    }

    public void setImageZoom(int level) {
        zoom = level;
        getAllImageInCur();
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double x) {
        offsetX = x;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setBeginDraw(boolean begin) {
        beginDraw = begin;
    }

    public void setSmallImage(Bitmap bitmap) {
        imagePainter.setMainBitmap(bitmap);
    }

    public TileImageManager getPartImageList() {
        return partImageList;
    }

    /** Lays out the pictures and tiles and queues the visible tiles that are not loaded yet. */
    public void getAllImageInCur() throws TrueMapException {
        if (currentStation == null) {
            return;
        }
        imagePainter.layoutViews(true);
        partImageList.layoutTiles();
        tileLoader.loadVisibleTiles();
        invalidate();
    }

    /** Moves to the camera left of the current one. */
    public void nextImage() throws TrueMapException {
        switchCamera(StationDataRouter.getLeftCameraId(currentStation.getName(), cameraID));
    }

    /** Moves to the camera right of the current one. */
    public void previousImage() throws TrueMapException {
        switchCamera(StationDataRouter.getRightCameraId(currentStation.getName(), cameraID));
    }

    private void switchCamera(String camera) throws TrueMapException {
        if (camera == null) {
            TrueMapException.throwNothisCameraID();
        }
        cameraID = camera;
        offsetX = 0;
        fetchImages();
    }

    public void setOnGetImage(ImageCallback callback) {
        mapListener = callback;
    }

    public void setOnMutiTouchEnable(boolean enable) {
        multiTouchEnabled = enable;
    }

    public void setOnTouchViewClick(TouchViewListener listener) {
        touchViewListener = listener;
    }

    public void setOnStateChanged(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getAllImageInCur();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (currentStation != null) {
            imagePainter.layoutViews(true);
            partImageList.layoutTiles();
        }
        super.dispatchDraw(canvas);
    }

    /** Half of the part of the scaled main picture that does not fit the view. */
    private double halfOverflow() {
        return (imagePainter.centerView.getWidth() - getWidth()) / 2.0D;
    }

    /** Springs back from an edge, or past it by imageinterval moves to the neighbouring camera. */
    private void snapOrSwitch() {
        double half = Math.max(halfOverflow(), 0);
        int tag = 0;
        double end = 0;
        double temp = 0;
        if (offsetX > half + ConfigureUtils.imageinterval && imagePainter.getRightBitmap() != null) {
            tag = 4;
            end = -half;
            temp = 2 * half + getWidth() + ConfigureUtils.imageinterval;
        } else if (offsetX < -half - ConfigureUtils.imageinterval && imagePainter.getLeftBitmap() != null) {
            tag = 3;
            end = half;
            temp = 2 * half + getWidth() + ConfigureUtils.imageinterval;
        } else if (offsetX > half) {
            tag = 2;
            end = half;
        } else if (offsetX < -half) {
            tag = 1;
            end = -half;
        }
        if (tag != 0) {
            translateThread.isCancel = true;
            translateThread = new TranslateAniThread(this);
            translateThread.setTranslateAni(offsetX, temp, end, tag);
            setBeginDraw(false);
            translateThread.start();
        }
    }

    private MeasurePoint toImagePoint(MotionEvent e) {
        View center = imagePainter.centerView;
        double ratioX = (e.getX() - center.getLeft()) / Math.max(center.getWidth(), 1);
        double ratioY = (e.getY() - center.getTop()) / Math.max(center.getHeight(), 1);
        return new MeasurePoint(e, ratioX * ConfigureUtils.imagePixOri.getWidth(),
                ratioY * ConfigureUtils.imagePixOri.getHeight(), ratioX, ratioY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (currentStation != null) {
            if (e.getPointerCount() == 1 && e.getAction() == MotionEvent.ACTION_UP && beginDraw) {
                snapOrSwitch();
            } else if (e.getPointerCount() == 2 && multiTouchEnabled) {
                float distance = (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    pinchStartDistance = distance;
                } else if (action == MotionEvent.ACTION_MOVE && pinchStartDistance > 0) {
                    double max = Math.pow(ConfigureUtils.zoomScaleRate, zoomDivisor);
                    zoomScale = Math.max(1.0D, Math.min(max, zoomScale * distance / pinchStartDistance));
                    pinchStartDistance = distance;
                    if (stateChangeListener != null) {
                        stateChangeListener.onZoomChanged(getCurZoomScale());
                    }
                    getAllImageInCur();
                }
            }
        }
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (currentStation != null && beginDraw) {
            offsetX += distanceX;
            offsetY += distanceY;
            getAllImageInCur();
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (currentStation != null && touchViewListener != null) {
            touchViewListener.onDown(toImagePoint(e));
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (currentStation != null && touchViewListener != null) {
            touchViewListener.onSingleTap(toImagePoint(e));
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (currentStation != null && touchViewListener != null) {
            touchViewListener.onDoubleTap(toImagePoint(e));
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (currentStation != null && touchViewListener != null) {
            touchViewListener.onLongPress(toImagePoint(e));
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (currentStation != null && touchViewListener != null && e1 != null) {
            touchViewListener.onFling(toImagePoint(e1), toImagePoint(e2), velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
