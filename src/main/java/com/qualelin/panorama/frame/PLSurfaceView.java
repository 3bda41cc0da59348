/*
 * Shows a panorama in an OpenGL view: touch gestures turn and zoom the camera, and station and
 * tile updates drive textures, arrows, hotspot markers and the heading along a route. Station
 * updates arrive through update() as an Observer, which stores the station and signals that
 * arrival has started. Tile data from a TileCache comes through RemoteResourceObserver, which
 * posts tasks to the main thread; updateFrame, also reachable through the static
 * dispatchFrameUpdate, applies an image to the current station. Anything that touches renderer
 * lists or textures is passed to the renderer thread with queueEvent, while listeners are called
 * on the caller's thread. Rendering is on demand, so each visible change is followed by
 * requestRender.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.qualelin.TV.Station.HotspotMarker;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.PositionRecord;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.TrueVision.OnlineDataSource;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.TV.junction.JunctionItem;
import com.qualelin.entity.CacheStatusEvent;
import com.qualelin.entity.LDRoute;
import com.qualelin.entity.LDRoutePoint;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.arrow.Vector3;
import com.qualelin.panorama.opengl.PanoramaTexture;
import com.qualelin.panorama.structs.Orientation3;
import com.qualelin.panorama.structs.RoutePoint;
import com.qualelin.panorama.structs.PanoramaFrame;
import com.qualelin.panorama.util.TileMath;
import com.qualelin.tilecache.TileCache;
import com.qualelin.tilecache.TileInfo;
import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.OnReturnJointListener;
import com.qualelin.truevision.PreloadDataListener;
import com.qualelin.truevision.StreetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PLSurfaceView extends GLSurfaceView implements GestureDetector.OnGestureListener, Observer {

    public boolean frameReady;
    public int frameCounter;
    public Object lock = new Object();
    public boolean requestPending = false;
    boolean needsRefresh;
    PanoramaRenderer renderer;
    Handler delayHandler;
    Context context;
    /**
     * Arrow names, in the same order as the lists setArrows queues for the renderer, so an index
     * from the renderer's pick methods maps straight to a name here.
     */
    List<String> stationNames;
    /**
     * Wall-clock milliseconds of the last scroll that was handled; onScroll drops single-finger
     * scrolls that arrive within 15 ms of it.
     */
    double lastScrollTime;
    FirstPicLoadListener firstPicLoadListener;
    Bitmap cachedBitmap;
    OnReturnJointListener returnJointListener;
    PreloadDataListener preloadDataListener;
    ClickArrowListener clickArrowListener;
    MarkerScreenLocationListener markerScreenListener;
    /**
     * Station last adopted by update(); the heading, arrow and marker code reads its position and
     * gain, and most of it does not check for null.
     */
    StationDetail currentStation;
    /**
     * May be set to null by setPanoramaMarkerList; updatePanoramaMarkers treats null and empty the
     * same way.
     */
    List<PanoramaMarker> panoramaMarkers;
    protected boolean pinching;
    /**
     * currentFrame is the previous touch frame and nextFrame the new one; transitionTo
     * interpolates between them and then moves currentFrame forward, so each step is measured from
     * the last one.
     */
    protected PanoramaFrame currentFrame;
    protected PanoramaFrame nextFrame;
    /**
     * Created in the constructor, so it is bound to the thread that built the view; tile observer
     * callbacks post their work here.
     */
    private Handler mainHandler;
    private float lastX;
    private float lastY;
    private GestureDetector gestureDetector;
    /**
     * 0 when no finger is down, 1 with one finger, 2 during a pinch; onTouchEvent moves between
     * these states.
     */
    private int touchState;
    private int markerLimit;
    private int markerIndex;
    /**
     * Hotspot markers for the screen, possibly including currentMarker; updateMarkersOnScreen
     * sorts this list in place, nearest first.
     */
    private List<HotspotMarker> markers;
    /**
     * Navigation marker built from an expanded station and reused across images; setMarkerList
     * puts it back at the front when it rebuilds the list.
     */
    private HotspotMarker currentMarker;
    private LDRoute currentRoute;
    private List<LDRoutePoint> routePoints;
    private RotateListener rotateListener;
    private ZoomChangeListener zoomChangeListener;
    private boolean arrowsHidden;
    private ClickStreetViewListener clickStreetViewListener;
    /**
     * Source of tile data and target of prefetch requests in updateFrame; set through
     * setRemoteResourceManager.
     */
    private TileCache remoteResourceManager;
    private RemoteResourceObserver remoteObserver;
    /**
     * ListUpdateHandler that is also handed to the renderer; scroll and fling steps send it
     * message 1.
     */
    private Handler frameHandler;
    private ArriveNewPanoramaListener arriveListener;
    private MarkerSetListener markerSetListener;
    private ScreenshotListener screenshotListener;

    /**
     * Sets up the defaults that initRenderer and the gesture code depend on. The overlay z-order
     * follows the static StreetView.isSetZOrderMediaOverlay flag as it stands when the view is
     * built. initRenderer runs last because it reads context and frameHandler, which are assigned
     * above.
     */
    public PLSurfaceView(Context context) {
        super(context);
        this.mainHandler = new Handler();
        this.touchState = 0;
        this.frameReady = false;
        this.frameCounter = 0;
        this.markerLimit = 20;
        this.markerIndex = 0;
        this.needsRefresh = false;
        this.markers = new ArrayList();
        this.panoramaMarkers = new ArrayList();
        this.frameHandler = new ListUpdateHandler(this);
        this.delayHandler = new Handler();
        this.context = context;
        this.gestureDetector = new GestureDetector(this);
        if (StreetView.isSetZOrderMediaOverlay) {
            this.setZOrderMediaOverlay(true);
        } else {
            this.setZOrderMediaOverlay(false);
        }

        this.initRenderer();
    }

    /**
     * Same setup as the single-argument constructor, for inflation from layout XML with
     * attributes.
     */
    public PLSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mainHandler = new Handler();
        this.touchState = 0;
        this.frameReady = false;
        this.frameCounter = 0;
        this.markerLimit = 20;
        this.markerIndex = 0;
        this.needsRefresh = false;
        this.markers = new ArrayList();
        this.panoramaMarkers = new ArrayList();
        this.frameHandler = new ListUpdateHandler(this);
        this.delayHandler = new Handler();
        this.context = context;
        this.gestureDetector = new GestureDetector(this);
        if (StreetView.isSetZOrderMediaOverlay) {
            this.setZOrderMediaOverlay(true);
        } else {
            this.setZOrderMediaOverlay(false);
        }

        this.initRenderer();
    }

    /**
     * Finger spacing in pixels at the previous pinch step. A second pointer going down seeds it,
     * so the first pinch move has a base to compare against.
     */
    private float lastPinchDistance;

    /**
     * Straight-line distance between (x0, y0) and (x1, y1); the arguments pass both x values
     * first. For points (0,3) and (4,0): x0=0, x1=4, y0=3, y1=0 gives sqrt(16+9)=5.
     */
    private float distance(float x0, float x1, float y0, float y1) {
        return (float) Math.pow(Math.pow(x0 - x1, 2D) + Math.pow(y0 - y1, 2D), 0.5D);
    }

    /**
     * Applies a downloaded image to the current station in a fixed order: arrival finishes,
     * textures are uploaded, arrows and the route heading are set, markers are refreshed, and
     * finally the tiles now in view are recorded and may be prefetched. It reads currentStation
     * without a null check, so a station must already be adopted.
     */
    void updateFrame(Bitmap image, TileInfo info, int faceNumber) {
        // Calls arriveListener directly, so it must be set before any image is applied.
        this.arriveListener.onArriveFinish();
        // The whole image is cut into tiles, and setZeroLevTexture queues their upload to the
        // renderer thread as the base-level textures.
        Bitmap[] tiles = OnlineDataSource.splitBitmapIntoTiles(image);
        this.setZeroLevTexture(tiles);
        PointCache.clearPoints();
        // hideArrows sets this flag, and it keeps the current arrows until showArrowsFlag clears
        // it.
        if (!this.arrowsHidden) {
            this.setArrowOrientations(this.currentStation);
        }

        // -1 when there is no route or no station, or when no route point lies within 0.01 of the
        // station.
        int routePoint = this.findNearestRoutePoint();
        // A heading needs a segment, so a route of a single point leaves the camera as it is.
        if (routePoint > -1 && this.routePoints != null && this.routePoints.size() > 1) {
            Orientation3 orientations = new Orientation3();
            orientations.pitch = 0.0F;
            orientations.yaw = 0.0F;
            orientations.roll = 0.0F;
            LDRoutePoint currentPoint;
            LDRoutePoint nextPoint;
            double routeYaw;
            // Uses the segment that starts at the nearest point, or at the last point the segment
            // that ends there, so the heading still follows the route. With 5 points and nearest
            // index 4, points 3 and 4 are used.
            if (routePoint < this.routePoints.size() - 1) {
                currentPoint = this.routePoints.get(routePoint);
                nextPoint = this.routePoints.get(routePoint + 1);
            } else {
                currentPoint = this.routePoints.get(routePoint - 1);
                nextPoint = this.routePoints.get(routePoint);
            }

            // Route bearing minus the station gain, brought into 0..360 with one correction. A
            // bearing of 10 with gain 40 gives -30, which becomes 330.
            routeYaw = PanoramaUtil.getYawByPoints(currentPoint.getLongitude(), currentPoint.getLatitude(), nextPoint.getLongitude(), nextPoint.getLatitude()) - this.currentStation.getGain();
            if (routeYaw < 0.0D) {
                routeYaw += 360.0D;
            } else if (routeYaw > 360.0D) {
                routeYaw -= 360.0D;
            }

            orientations.yaw = (float) routeYaw;
            this.renderer.viewAngles.setOrientation(orientations);
            this.requestRender();
        }

        // Removing the marker first means re-adding it below does not leave two copies in the
        // list.
        if (this.currentStation.isExpanded()) {
            this.markers.remove(this.currentMarker);
        }

        // The marker sits at (getMinZoom, getMaxZoom). It is added only for an expanded station,
        // and only when that point differs from (getLongitude, getLatitude) by 1e-5 or more in
        // either coordinate.
        if ((!(Math.abs(this.currentStation.getMinZoom() - this.currentStation.getLongitude()) < 1.0E-5D) || !(Math.abs(this.currentStation.getMaxZoom() - this.currentStation.getLatitude()) < 1.0E-5D)) && this.currentStation.isExpanded()) {
            // The same marker object is reused and updated, so references to it stay valid across
            // images.
            if (this.currentMarker == null) {
                this.currentMarker = new HotspotMarker();
            }

            this.currentMarker.setLongitude(this.currentStation.getMinZoom());
            this.currentMarker.setLatitude(this.currentStation.getMaxZoom());
            this.currentMarker.setName(this.currentStation.getNaviName());
            this.currentMarker.setType(this.currentStation.getNaviType());
            this.markers.add(this.currentMarker);
        }

        // Markers and panorama markers are refreshed after the arrows so that the sorted marker
        // lists match the new station.
        this.updateMarkersOnScreen();
        this.updatePanoramaMarkers();
        // The view tiles go into PointCache right after it was cleared above, so rotations that
        // follow are judged against this view.
        List<TileMath.TileIndex> frames = this.getCurrentFrames();
        PointCache.addPoints(frames);
        String stationCode = info.getStationId();
        Iterator<TileMath.TileIndex> iterator = frames.iterator();

        while (iterator.hasNext()) {
            TileMath.TileIndex frame = iterator.next();
            int x = frame.x;
            int y = frame.y;
            // Only for faceNumber above 2. Each visible tile is requested with x + 1, x, y, the
            // tile key, the face number and the station's source type, which is 0 when there is no
            // station.
            if (faceNumber > 2) {
                this.remoteResourceManager.prefetchTile(stationCode, x + 1, x, y, info.getKey(), faceNumber, this.currentStation != null ? this.currentStation.getSourceType() : 0);
            }
        }

    }

    /**
     * Static entry point for code in this package that holds the view and needs updateFrame.
     */
    static void dispatchFrameUpdate(PLSurfaceView view, Bitmap image, TileInfo info, int faceNumber) {
        view.updateFrame(image, info, faceNumber);
    }

    /**
     * With markers and a station, the update is queued on the renderer thread. With a null or
     * empty list, the renderer's markers are cleared directly on the calling thread. A non-empty
     * list with no station does nothing.
     */
    private void updatePanoramaMarkers() {
        if (this.panoramaMarkers != null && this.panoramaMarkers.size() != 0) {
            if (this.currentStation != null) {
                this.queueEvent(new ScheduleRenderRunnable(this));
            }
        } else {
            this.renderer.setMarkers((List) null);
        }

    }

    /**
     * Scans the route for points within 0.01 of the current station, measured by RoutePoint after
     * setOrigin with the station's position and gain. It returns the index of the closest one and
     * queues every nearby point for the renderer. A point within 1e-5 of the one before it in both
     * coordinates is skipped, so for a run of equal points the index found is always the first.
     * With no route or no station it returns -1 and queues nothing.
     */
    private int findNearestRoutePoint() {
        int nearestIndex;
        if (this.routePoints == null) {
            nearestIndex = -1;
        } else if (this.currentStation == null) {
            nearestIndex = -1;
        } else {
            int size = this.routePoints.size();
            ArrayList nearbyPoints = new ArrayList();
            // Start value above any distance that can be accepted, since only distances under 0.01
            // reach the comparison.
            double nearestDistance = 999999.0D;
            nearestIndex = -1;

            for (int index = 0; index < size; ++index) {
                LDRoutePoint point = this.routePoints.get(index);
                if (index > 0) {
                    LDRoutePoint previous = this.routePoints.get(index - 1);
                    if (Math.abs(point.getLongitude() - previous.getLongitude()) < 1.0E-5D && Math.abs(point.getLatitude() - previous.getLatitude()) < 1.0E-5D) {
                        continue;
                    }
                }

                RoutePoint routePoint = new RoutePoint(point.getLongitude(), point.getLatitude());
                routePoint.setOrigin(this.currentStation.getLongitude(), this.currentStation.getLatitude(), this.currentStation.getGain());
                // Each point inside 0.01 is collected, not only the nearest, so the renderer gets
                // the whole nearby stretch of the route.
                if (routePoint.getDistance() < 0.01D) {
                    if (routePoint.getDistance() < nearestDistance) {
                        nearestDistance = routePoint.getDistance();
                        nearestIndex = index;
                    }

                    nearbyPoints.add(routePoint);
                }
            }

            double naviYaw = PanoramaUtil.getYawByPoints(this.currentStation.getLongitude(), this.currentStation.getLatitude(), this.currentStation.getMinZoom(), this.currentStation.getMaxZoom()) - this.currentStation.getGain();
            // Queued even when empty, which replaces the renderer's previous nearby list with
            // nothing.
            this.queueEvent(new UpdateListRunnable(this, nearbyPoints));
        }

        return nearestIndex;
    }

    /**
     * Builds the arrow records for a station and passes them to setArrows. Each record keeps its
     * angle relative to the station gain in the latitude field, which setArrows sorts by, and an
     * absolute heading in the longitude field. The backward arrow takes its name from getCode and
     * sits at relative 180; the forward arrow takes its name from getLabel and sits at relative 0.
     * When one of the two is missing, the station's junction items fill that side, each at its own
     * bearing.
     */
    private void setArrowOrientations(StationDetail detail) {
        if (detail.getCode() != null && detail.getLabel() != null) {
            ArrayList<PositionRecord> records = new ArrayList<>();
            double lon = detail.getLongitude();
            double lat = detail.getLatitude();
            detail.getName();
            PositionRecord backRecord = new PositionRecord();
            backRecord.setName(detail.getCode());
            double backYaw = PanoramaUtil.getYawByPoints(lon, lat, detail.getFallbackLat(), detail.getFallbackLon()) - detail.getGain();
            if (backYaw < 0.0D) {
                backYaw += 360.0D;
            } else if (backYaw > 360.0D) {
                backYaw -= 360.0D;
            }

            // Fixed at relative 180 with absolute heading gain + 180; for example, gain 30 gives
            // 210.
            backRecord.setLatitude(180.0D);
            backRecord.setLongitude(detail.getGain() + 180.0D);
            backRecord.setAddress(detail.getAddress());
            records.add(backRecord);
            PositionRecord forwardRecord = new PositionRecord();
            String label = detail.getLabel();
            double fallbackYaw = detail.getFallbackYaw();
            double fallbackPitch = detail.getFallbackPitch();
            forwardRecord.setName(label);
            double forwardYaw = PanoramaUtil.getYawByPoints(lon, lat, fallbackYaw, fallbackPitch) - detail.getGain();
            if (forwardYaw < 0.0D) {
                forwardYaw += 360.0D;
            } else if (forwardYaw > 360.0D) {
                forwardYaw -= 360.0D;
            }

            // The forward arrow is at relative 0, pointing along the station gain itself.
            forwardRecord.setLatitude(0.0D);
            forwardRecord.setLongitude(detail.getGain());
            forwardRecord.setAddress(detail.getAddress());
            records.add(forwardRecord);
            // Uses currentStation's gain; updateFrame passes currentStation as detail, so both
            // describe the same station.
            this.setArrows(records, this.currentStation.getGain());
            this.requestRender();
        } else {
            ArrayList<PositionRecord> records = new ArrayList<>();
            double lon = detail.getLongitude();
            double lat = detail.getLatitude();
            detail.getName();
            PositionRecord record;
            // A code alone gives a backward arrow placed exactly as in the two-arrow case.
            if (detail.getCode() != null) {
                record = new PositionRecord();
                record.setName(detail.getCode());
                double yaw = detail.getGain() + 180.0D;
                record.setLongitude(yaw);
                yaw -= detail.getGain();
                if (yaw < 0.0D) {
                    yaw += 360.0D;
                } else if (yaw > 360.0D) {
                    yaw -= 360.0D;
                }

                record.setLatitude(180.0D);
                record.setAddress(detail.getAddress());
                records.add(record);
            } else {
                // With no code, each junction item becomes an arrow.
                List<JunctionItem> items = detail.getItems();
                if (items != null) {
                    int count = items.size();
                    if (count != 0) {
                        for (int index = 0; index < count; ++index) {
                            JunctionItem item = items.get(index);
                            record = new PositionRecord();
                            record.setName(item.getName());
                            // The tolerance is the straight coordinate distance from the station;
                            // offsets of 0.003 and 0.004 give 0.005.
                            double itemDistance = Math.sqrt((item.getLongitude() - detail.getLongitude()) * (item.getLongitude() - detail.getLongitude()) + (item.getLatitude() - detail.getLatitude()) * (item.getLatitude() - detail.getLatitude()));
                            record.setTolerance(itemDistance);
                            item.update();
                            // The absolute heading is the bearing from the station to the item,
                            // and the relative value is that bearing minus the gain, corrected
                            // once. A bearing of 20 with gain 50 gives -30, which becomes 330.
                            double yaw = PanoramaUtil.getYawByPoints(lon, lat, item.getLongitude(), item.getLatitude());
                            record.setLongitude(yaw);
                            yaw -= detail.getGain();
                            if (yaw < 0.0D) {
                                yaw += 360.0D;
                            } else if (yaw > 360.0D) {
                                yaw -= 360.0D;
                            }

                            record.setLatitude(yaw);
                            record.setAddress(item.getAddress());
                            records.add(record);
                        }
                    }
                }
            }

            // A label alone gives the forward arrow at relative 0 with heading equal to the gain.
            if (detail.getLabel() != null) {
                PositionRecord forwardRecord = new PositionRecord();
                forwardRecord.setName(detail.getLabel());
                double yaw = detail.getGain();
                forwardRecord.setLongitude(yaw);
                yaw -= detail.getGain();
                if (yaw < 0.0D) {
                    yaw += 360.0D;
                } else if (yaw > 360.0D) {
                    yaw -= 360.0D;
                }

                forwardRecord.setLatitude(0.0D);
                forwardRecord.setAddress(detail.getAddress());
                records.add(forwardRecord);
            } else {
                // With no label, the junction items fill the forward side using the same per-item
                // rules as above.
                List<JunctionItem> items = detail.getItems();
                if (items != null) {
                    int count = items.size();
                    if (count != 0) {
                        for (int index = 0; index < count; ++index) {
                            JunctionItem item = items.get(index);
                            record = new PositionRecord();
                            record.setName(item.getName());
                            double itemDistance = Math.sqrt((item.getLongitude() - detail.getLongitude()) * (item.getLongitude() - detail.getLongitude()) + (item.getLatitude() - detail.getLatitude()) * (item.getLatitude() - detail.getLatitude()));
                            record.setTolerance(itemDistance);
                            item.update();
                            double yaw = PanoramaUtil.getYawByPoints(lon, lat, item.getLongitude(), item.getLatitude());
                            record.setLongitude(yaw);
                            yaw -= detail.getGain();
                            if (yaw < 0.0D) {
                                yaw += 360.0D;
                            } else if (yaw > 360.0D) {
                                yaw -= 360.0D;
                            }

                            record.setLatitude(yaw);
                            record.setAddress(item.getAddress());
                            records.add(record);
                        }
                    }
                }
            }

            this.setArrows(records, this.currentStation.getGain());
            this.requestRender();
        }

    }

    public void resetView() {
        this.queueEvent(new ResetStateRunnable(this));
    }

    /**
     * Turns the camera to face (lon, lat) as seen from the current station, with pitch and roll
     * level. The bearing is taken relative to the station gain and brought into 0..360.
     * currentStation must be set.
     */
    public void setYawToPoint(double lon, double lat) {
        Orientation3 orientations = new Orientation3();
        orientations.pitch = 0.0F;
        orientations.yaw = 0.0F;
        orientations.roll = 0.0F;
        double yaw = PanoramaUtil.getYawByPoints(this.currentStation.getLongitude(), this.currentStation.getLatitude(), lon, lat) - this.currentStation.getGain();
        if (yaw < 0.0D) {
            yaw += 360.0D;
        } else if (yaw > 360.0D) {
            yaw -= 360.0D;
        }

        orientations.yaw = (float) yaw;
        this.renderer.viewAngles.setOrientation(orientations);
        this.requestRender();
    }

    /**
     * Creates a touch at (x, y) and moves toward it with factor 5 through applyFrames; fling steps
     * replay their points through here.
     */
    public void onDrag(float x, float y) {
        List<PanoramaTexture> panoramaTextures = TouchPointFactory.createPoint(x, y, this.context);
        this.applyFrames(panoramaTextures);
    }

    public void setBitmap(Bitmap bitmap, int w, int h) {
        this.queueEvent(new SetBitmapSizeTask(this, bitmap, w, h));
    }

    public void bindHandler(Handler handler) {
        this.queueEvent(new CaptureScreenRunnable(this, handler));
    }

    public void onTouchDown(MotionEvent motionevent) {
        List<PanoramaTexture> flist = TouchPointFactory.createPointersDefault(motionevent, this.context);
        this.onTouchStart(flist, motionevent);
    }

    public void onTouchScroll(MotionEvent motionevent, float factor) {
        List<PanoramaTexture> flist = TouchPointFactory.createPointersDefault(motionevent, this.context);
        this.transitionTo(flist, factor);
    }

    /**
     * Sorts the records by their latitude field with YawComparator, then splits them into four
     * lists in the same order: latitude, address, longitude and tolerance. stationNames is
     * refilled at once on the calling thread, but the four lists reach the renderer only when the
     * queued task runs. A null list changes nothing.
     */
    public void setArrows(ArrayList<PositionRecord> data, double heading) {
        if (data != null) {
            // stationNames is rebuilt in sorted order so that pick indexes from the renderer
            // resolve to the right name; initRenderer must have created it.
            this.stationNames.clear();
            Collections.sort(data, new YawComparator());
            ArrayList pitches = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList yawsList = new ArrayList();
            ArrayList tolerances = new ArrayList();

            for (int index = 0; index < data.size(); ++index) {
                pitches.add(data.get(index).getLatitude());
                String label = data.get(index).getName();
                this.stationNames.add(label);
                labels.add(data.get(index).getAddress());
                yawsList.add(data.get(index).getLongitude());
                tolerances.add(data.get(index).getTolerance());
            }

            this.queueEvent(new SetListsTask(this, pitches, labels, yawsList, tolerances));
        }

    }

    protected void applyFrames(List<PanoramaTexture> newTextures) {
        this.transitionTo(newTextures, 5.0F);
    }

    /**
     * Acts only when TouchPointFactory.allOnActivity accepts the points. The step is the factor
     * divided by the renderer's zoom ratio, so the same gesture turns the view less at a larger
     * ratio: factor 10 at ratio 2 interpolates with 5. currentFrame is first set by onTouchStart
     * when a finger goes down.
     */
    protected void transitionTo(List<PanoramaTexture> newTextures, float factor) {
        if (TouchPointFactory.allOnActivity(newTextures, this.context)) {
            this.nextFrame = TouchPointFactory.firstPoint(newTextures, this.context);
            float interpolateFactor = factor / this.renderer.getZoomRatio();
            this.renderer.viewAngles.interpolate(this.currentFrame, this.nextFrame, interpolateFactor);
            // The next call interpolates from this frame, so a drag advances step by step rather
            // than from where it started.
            this.currentFrame = this.nextFrame.copy();
            this.addUniquePointsIfNeeded();
        }
    }

    /**
     * Sets both frames to the first touch point, so the first scroll step starts where the finger
     * went down.
     */
    protected void onTouchStart(List<PanoramaTexture> panoramaTextures, MotionEvent motionEvent) {
        if (TouchPointFactory.allOnActivity(panoramaTextures, this.context)) {
            this.pinching = true;
            this.currentFrame = TouchPointFactory.firstPoint(panoramaTextures, this.context);
            this.nextFrame = this.currentFrame.copy();
        }

    }

    /**
     * Reads a fixed 400 by 400 pixel region at the origin, whatever the size of the view.
     */
    public Bitmap captureScreen() {
        return this.renderer.readPixels(0, 0, 400, 400);
    }

    /**
     * Rotates the camera and reports to rotateListener the tiles that PointCache.addUniquePoints
     * returns for the new view. Here rotateListener is used without a null check, so it must be
     * set first.
     */
    public void moveView(float movementX, float movementY) {
        this.renderer.viewAngles.rotate(movementX, movementY);
        List<TileMath.TileIndex> positions = PointCache.addUniquePoints(this.getCurrentFrames());
        if (positions.size() > 0) {
            this.rotateListener.onFramesChanged(positions);
        }

        this.requestRender();
    }

    public void releaseRenderer() {
        this.queueEvent(new ReleaseRunnable(this));
    }

    /**
     * Sets absolute angles with roll 0; unlike setYawToPoint, the station gain is not applied.
     */
    public void setYawPitch(float yaw, float pitch) {
        Orientation3 orientations = new Orientation3();
        orientations.pitch = pitch;
        orientations.yaw = yaw;
        orientations.roll = 0.0F;
        this.renderer.viewAngles.setOrientation(orientations);
        this.requestRender();
    }

    /**
     * On-demand rendering means that nothing redraws until requestRender is called. stationNames
     * is created here, so setArrows depends on this method having run. The renderer gets
     * frameHandler so it can post back to this view.
     */
    public void initRenderer() {
        this.renderer = new PanoramaRenderer(this.context);
        this.setRenderer(this.renderer);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        PanoramaGLWrapper wrapper = new PanoramaGLWrapper(this);
        this.setGLWrapper(wrapper);
        this.stationNames = new ArrayList();
        this.renderer.setHandler(this.frameHandler);
    }

    public void refresh() {
        this.requestRender();
    }

    /**
     * The reset is queued on the renderer thread and the redraw is requested right after;
     * hideArrows relies on this to refresh the scene.
     */
    public void updateScene() {
        this.queueEvent(new ResetTask(this));
        this.requestRender();
    }

    /**
     * Calls the renderer's zoomOut; onTouchEvent calls this when the two fingers move closer
     * together.
     */
    public void zoomIn() {
        this.renderer.zoomOut();
        if (this.zoomChangeListener != null) {
            this.zoomChangeListener.onZoomChanged();
        }

        this.requestRender();
    }

    /**
     * Calls the renderer's zoomIn; onTouchEvent calls this when the two fingers move apart.
     */
    public void zoomOut() {
        this.renderer.zoomIn();
        if (this.zoomChangeListener != null) {
            this.zoomChangeListener.onZoomChanged();
        }

        this.requestRender();
    }

    public void reset() {
        this.queueEvent(new RefreshTask(this));
    }

    /**
     * Maps the renderer's view angles to the tile indexes in view. Mode 100 uses the default tile
     * grid, and any other mode uses a grid sized by tileGridSize(3).
     */
    List<TileMath.TileIndex> getCurrentFrames() {
        float[] matrix = this.renderer.getViewAngles();
        if (PanoramaRenderer.mode == 100) {
            return TileMath.tilesForBounds(matrix);
        } else {
            return TileMath.tilesForBoundsWithSizes(TileMath.tileGridSize(3), matrix);
        }
    }

    /**
     * In mode 101 the view tiles are filtered against the renderer's route list and then added to
     * PointCache, with nothing reported. In mode 100, the tiles that addUniquePoints returns go to
     * rotateListener if one is set. Any other mode does nothing.
     */
    public void addUniquePointsIfNeeded() {
        if (PanoramaRenderer.mode == 101) {
            List<TileMath.TileIndex> frames = this.getCurrentFrames();
            List<TileMath.TileIndex> newPoints = PointCache.filterNewPoints(frames, this.renderer.getRouteList());
            PointCache.addPoints(frames);
            if (newPoints.size() > 0) {
            }
        } else if (PanoramaRenderer.mode == 100) {
            List<TileMath.TileIndex> positions = PointCache.addUniquePoints(this.getCurrentFrames());
            if (positions.size() > 0 && this.rotateListener != null) {
                this.rotateListener.onFramesChanged(positions);
            }
        }
    }

    public void checkCurrentStation() {
        if (this.currentStation != null) {
        }
    }

    /**
     * Asks the renderer which arrow lies inside the view's bounds using pickRangeAlt. For a valid
     * index it highlights that arrow on the renderer thread, redraws, and 300 ms later posts
     * ReselectItemRunnable, then returns the arrow's name. It returns null when no arrow is found.
     */
    public String getBackwardStation() {
        String station = null;
        int centerX = (this.getLeft() + this.getRight()) / 2;
        int centerY = (this.getTop() + this.getBottom()) / 2;
        int index = this.renderer.pickRangeAlt((float) this.getLeft(), (float) this.getBottom(), (float) this.getRight(), (float) this.getTop());
        if (index >= 0 && index < this.stationNames.size()) {
            this.queueEvent(new ChangeIndexRunnable(this, index));
            this.requestRender();
            this.delayHandler.postDelayed(new ReselectItemRunnable(this, index), 300L);
        }

        if (index > -1 && index < this.stationNames.size()) {
            station = this.stationNames.get(index);
        }

        return station;
    }

    public float getCameraYaw() {
        float yaw = this.renderer.viewAngles.getYaw();
        return yaw;
    }

    public float getCurYaw() {
        float heading = this.renderer.getHeading();
        return heading;
    }

    public float getCurZoomScale() {
        float zoomScale = this.renderer.getZoomFraction();
        return zoomScale;
    }

    /**
     * Works the same way as getBackwardStation, but uses pickRange and schedules
     * SelectItemRunnable after 300 ms.
     */
    public String getForwardStation() {
        String station = null;
        float centerX = (float) ((this.getLeft() + this.getRight()) / 2);
        float centerY = (float) ((this.getTop() + this.getBottom()) / 2);
        int index = this.renderer.pickRange((float) this.getLeft(), (float) this.getBottom(), (float) this.getRight(), (float) this.getTop());
        if (index >= 0 && index < this.stationNames.size()) {
            this.queueEvent(new SetIndexTask(this, index));
            this.requestRender();
            this.delayHandler.postDelayed(new SelectItemRunnable(this, index), 300L);
        }

        if (index > -1 && index < this.stationNames.size()) {
            station = this.stationNames.get(index);
        }

        return station;
    }

    public PanoramaRenderer getRender() {
        return this.renderer;
    }

    /**
     * Reading the zoom index also requests a redraw.
     */
    public int getZoom() {
        int zoomIndex = this.renderer.getZoomIndex();
        this.requestRender();
        return zoomIndex;
    }

    /**
     * Sets the flag before queuing the scene reset; later images then leave the arrows alone until
     * showArrowsFlag is called.
     */
    public void hideArrows() {
        this.arrowsHidden = true;
        this.updateScene();
    }

    /**
     * With routePoints null, findNearestRoutePoint returns -1 at once and queues nothing for the
     * renderer.
     */
    public void clearRoute() {
        this.routePoints = null;
        this.findNearestRoutePoint();
    }

    /**
     * Sorts the markers nearest first and queues three lists in that order for the renderer:
     * headings relative to the station gain, distances, and names. The first pass only stores each
     * marker's distance so the sort has keys, and its list is cleared afterwards. The listener
     * receives the sorted list before the renderer lists are queued. Nothing happens when there is
     * no station.
     */
    public void updateMarkersOnScreen() {
        if (this.markers != null && this.currentStation != null) {
            ArrayList orientations = new ArrayList();
            ArrayList labels = new ArrayList();
            ArrayList pitches = new ArrayList();

            double distanceToStation;
            for (int angle = 0; angle < this.markers.size(); ++angle) {
                HotspotMarker marker = this.markers.get(angle);
                double distance = marker.getLongitude();
                distanceToStation = marker.getLatitude();
                double relativeLon = distance - this.currentStation.getLongitude();
                double relativeLat = distanceToStation - this.currentStation.getLatitude();
                // Straight coordinate distance; offsets of 0.0006 and 0.0008 give 0.001.
                double distanceFromCamera = Math.sqrt(relativeLon * relativeLon + relativeLat * relativeLat);
                labels.add(distanceFromCamera);
                marker.setDistance(distanceFromCamera);
            }

            Comparator comparator = new DistanceComparator();
            Collections.sort(this.markers, comparator);
            pitches.clear();
            labels.clear();
            orientations.clear();

            for (int index = 0; index < this.markers.size(); ++index) {
                HotspotMarker marker = this.markers.get(index);
                pitches.add(marker.getName());
                double distance = marker.getLongitude();
                distanceToStation = marker.getLatitude();
                double markerDistance = Math.sqrt((distance - this.currentStation.getLongitude()) * (distance - this.currentStation.getLongitude()) + (distanceToStation - this.currentStation.getLatitude()) * (distanceToStation - this.currentStation.getLatitude()));
                labels.add(markerDistance);
                marker.setDistance(markerDistance);
                // Bearing minus gain with one correction: a bearing of 350 with gain -20 gives
                // 370, which becomes 10.
                double markerYaw = PanoramaUtil.getYawByPoints(this.currentStation.getLongitude(), this.currentStation.getLatitude(), distance, distanceToStation) - this.currentStation.getGain();
                if (markerYaw < 0.0D) {
                    markerYaw += 360.0D;
                } else if (markerYaw > 360.0D) {
                    markerYaw -= 360.0D;
                }

                orientations.add(markerYaw);
            }

            if (this.markerSetListener != null) {
                this.markerSetListener.onMarkersChanged(this.markers);
            }

            this.queueEvent(new UpdateListsRunnable(this, orientations, labels, pitches));
        }

    }

    @Override
    public boolean onDown(MotionEvent motionevent) {
        return false;
    }

    /**
     * The larger of the two velocities decides. Above 1000 px/s, the fling schedules one drag for
     * every 200 px/s, 20 ms apart, each 30 px further along x in the direction of the fling, with
     * y kept at the last touch point. A velocity of -1500 gives 7 steps at x-30, x-60 and so on up
     * to x-210, over 0 to 120 ms. A mostly vertical fling therefore still moves along x.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        float velocity = vx;
        if (!(Math.abs(vx) > Math.abs(vy))) {
            velocity = vy;
        }

        if (Math.abs(velocity) > 1000.0F) {
            int stepOffset = velocity >= 0.0F ? 30 : -30;
            int steps = (int) (Math.abs(velocity) / 200.0F);
            float startX = e2.getX();
            float startY = e2.getY();

            for (int step = 0; step < steps; ++step) {
                this.delayHandler.postAtTime(new FlingStepRunnable((float) ((step + 1) * stepOffset) + startX, startY), SystemClock.uptimeMillis() + (long) (step * 20));
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
    }

    /**
     * Multi-touch scrolls are left to the pinch code in onTouchEvent. A single-finger scroll
     * reports heading and pitch, moves the view toward the finger with factor 10 and reports
     * marker screen positions. It then sends message 1 to frameHandler ten times, 5 ms apart, and
     * requests a redraw after 5 ms. The distance arguments are not used, because the finger
     * position drives the move.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {
        boolean handled = false;
        if (event.getPointerCount() > 1) {
            handled = false;
        } else {
            handled = true;
            // Wall-clock throttle: with a scroll handled at 100 ms, an event at 110 ms is dropped
            // and one at 116 ms is handled.
            if (System.currentTimeMillis() - this.lastScrollTime > 15.0D) {
                this.lastScrollTime = (double) System.currentTimeMillis();
                if (this.rotateListener != null) {
                    this.rotateListener.onYawChanged(this.renderer.getHeading());
                    double[] angles = new double[]{this.renderer.getHeading(), this.renderer.getPitch()};
                    this.rotateListener.onAngleChanged(angles);
                }

                Message.obtain();
                this.onTouchScroll(event, 10.0F);
                List<Vector3> data = this.renderer.getLabelList();
                if (this.markerScreenListener != null) {
                    this.markerScreenListener.onMarkerScreenLocations(data);
                }

                for (int i = 0; i < 10; ++i) {
                    this.frameHandler.sendEmptyMessageAtTime(1, SystemClock.uptimeMillis() + (long) (i * 5));
                }

                this.frameHandler.postDelayed(new RequestRenderRunnable(this), 5L);
            }
        }

        return handled;
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
    }

    /**
     * A tap on an arrow highlights it on the renderer thread and runs SelectJointRunnable 300 ms
     * later. A tap anywhere else calls the arrow and street-view click listeners. The tap is
     * consumed in both cases.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        float tapY = event.getY();
        float tapX = event.getX();
        int index = this.renderer.pickAt(tapX, tapY);
        if (index >= 0 && index < this.stationNames.size()) {
            this.queueEvent(new SetIndexRunnable(this, index));
            this.requestRender();
            this.delayHandler.postDelayed(new SelectJointRunnable(this, index), 300L);
        } else {
            if (this.clickArrowListener != null) {
                this.clickArrowListener.onArrowClicked();
            }

            if (this.clickStreetViewListener != null) {
                this.clickStreetViewListener.onClickStreetView();
            }
        }

        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.invalidate();
    }

    /**
     * Tracks the pointer count to tell a pan from a pinch, then passes every event to the gesture
     * detector and consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        float touchY = motionevent.getY();
        float touchX = motionevent.getX();
        List<Vector3> labels = this.renderer.getLabelList();
        // Masking with 255 removes the pointer index bits, so the MotionEvent actions read 0 down,
        // 1 up, 2 move, 5 second pointer down and 6 pointer up.
        int action = motionevent.getAction() & 255;
        switch (action) {
            case 0:
                this.touchState = 1;
                this.onTouchDown(motionevent);
                this.lastX = 0.0F;
                this.lastY = 0.0F;
                break;
            case 1:
            // Lifting either finger of a pinch sets the state to idle, and moves have no effect
            // here until a new first-finger down.
            case 6:
                this.touchState = 0;
                break;
            case 2:
                // Single-finger moves are handled in onScroll through the gesture detector.
                if (this.touchState == 1) {
                    ;
                } else if (this.touchState == 2) {
                    float pinchX = motionevent.getX(0);
                    float pinchY = motionevent.getY(0);
                    float secondPinchX = motionevent.getX(1);
                    float secondPinchY = motionevent.getY(1);
                    Log.e("移动", "哈哈哈OpengGl移动");
                    float pinchDistance = this.distance(pinchX, secondPinchX, pinchY, secondPinchY);
                    // Each move compares the new spacing with the previous one. Any increase calls
                    // zoomOut and any decrease calls zoomIn, one step per event whatever the size
                    // of the change. Going from 200 px to 220 px gives a ratio of 1.1 and one
                    // zoomOut.
                    double ratio = (double) (pinchDistance / this.lastPinchDistance);
                    if (ratio > 1.0D) {
                        this.zoomOut();
                    } else if (ratio < 1.0D) {
                        this.zoomIn();
                    }

                    this.lastPinchDistance = pinchDistance;
                }
                break;
            case 5:
                float pinchX = motionevent.getX(0);
                float pinchY = motionevent.getY(0);
                float secondPinchX = motionevent.getX(1);
                float secondPinchY = motionevent.getY(1);
                // Seeds the base spacing so the first pinch move does not divide by an unset
                // value.
                this.lastPinchDistance = this.distance(pinchX, secondPinchX, pinchY, secondPinchY);
                this.touchState = 2;
        }

        this.gestureDetector.onTouchEvent(motionevent);
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    /**
     * Station orders 3 to 7 adopt the station and start arrival, order 0 reports an error, and
     * every other order is ignored. The starting heading is set here only for an expanded station
     * with no route; with a route, updateFrame sets it from the route. An active station keeps its
     * heading when (getMinZoom, getMaxZoom) differs from (getLongitude, getLatitude).
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.e("站点更新", "站点更新");
        if (data instanceof StationDetail) {
            if (((StationDetail) data).getOrder() == 3 || ((StationDetail) data).getOrder() == 4 || ((StationDetail) data).getOrder() == 5 || ((StationDetail) data).getOrder() == 6 || ((StationDetail) data).getOrder() == 7) {
                this.currentStation = (StationDetail) data;
                // arriveListener must be set before a station update arrives.
                this.arriveListener.onArriveStart();
                if (this.currentStation.isExpanded() && this.routePoints == null) {
                    Orientation3 orientations = new Orientation3();
                    orientations.pitch = 0.0F;
                    orientations.yaw = 0.0F;
                    orientations.roll = 0.0F;
                    if (Math.abs(this.currentStation.getMinZoom() - this.currentStation.getLongitude()) >= 1.0E-5D || Math.abs(this.currentStation.getMaxZoom() - this.currentStation.getLatitude()) >= 1.0E-5D) {
                        double naviYaw = PanoramaUtil.getYawByPoints(this.currentStation.getLongitude(), this.currentStation.getLatitude(), this.currentStation.getMinZoom(), this.currentStation.getMaxZoom()) - this.currentStation.getGain();
                        if (naviYaw < 0.0D) {
                            naviYaw += 360.0D;
                        } else if (naviYaw > 360.0D) {
                            naviYaw -= 360.0D;
                        }

                        orientations.yaw = (float) naviYaw;
                        if (!this.currentStation.isActive()) {
                            this.renderer.viewAngles.setOrientation(orientations);
                        }
                    } else {
                        orientations.yaw = 0.0F;
                        this.renderer.viewAngles.setOrientation(orientations);
                    }
                }

                // Reported for every adopted station, after any heading change above.
                if (this.rotateListener != null) {
                    this.rotateListener.onYawChanged(this.renderer.getHeading());
                }
            } else if (((StationDetail) data).getOrder() == 0) {
                this.arriveListener.onArriveError();
            } else if (((StationDetail) data).getOrder() == 2) {
            }
        }

    }

    /**
     * Rebuilds the marker list: the navigation marker comes first if one exists, then one
     * HotspotMarker per input. Each new marker's state is its input index, so the original order
     * can still be found after the distance sort. A null input leaves only the navigation marker.
     */
    public void setMarkerList(List<Marker> statusMarkers) {
        this.markers.clear();
        if (this.currentMarker != null) {
            this.markers.add(this.currentMarker);
        }

        if (statusMarkers != null) {
            int size = statusMarkers.size();

            for (int index = 0; index < size; ++index) {
                Marker statusMarker = statusMarkers.get(index);
                HotspotMarker marker = new HotspotMarker();
                marker.setName(statusMarker.getName());
                marker.setLongitude(statusMarker.getLongitude());
                marker.setLatitude(statusMarker.getLatitude());
                marker.setState(index);
                this.markers.add(marker);
            }
        }

        this.updateMarkersOnScreen();
        this.requestRender();
    }

    public void setLDRoutePointList(List<LDRoutePoint> list) {
        this.routePoints = list;
        this.findNearestRoutePoint();
    }

    /**
     * route must not be null; its point list replaces routePoints and is rescanned at once.
     */
    public void setLDRoute(LDRoute route) {
        this.currentRoute = route;
        this.routePoints = route.getLdRoutePointList();
        this.findNearestRoutePoint();
    }

    /**
     * Clearing the old list before replacing it also empties that list for any other code that
     * holds it.
     */
    public void setPanoramaMarkerList(List<PanoramaMarker> panoramaMarkers) {
        if (this.panoramaMarkers != null) {
            this.panoramaMarkers.clear();
        }

        this.panoramaMarkers = panoramaMarkers;
        if (this.panoramaMarkers != null) {
            ;
        }

        this.updatePanoramaMarkers();
        this.requestRender();
    }

    public void setOnRotateListener(RotateListener listener) {
        this.rotateListener = listener;
    }

    public void setOnZoomChangeListener(ZoomChangeListener listener) {
        this.zoomChangeListener = listener;
    }

    public void setOnReturnJointListener(OnReturnJointListener listener) {
        this.returnJointListener = listener;
    }

    /**
     * Each call registers a new observer on the given cache; the earlier registration is removed
     * first.
     */
    public void setRemoteResourceManager(TileCache cache) {
        if (this.remoteResourceManager != null && this.remoteObserver != null) {
            this.remoteResourceManager.deleteObserver(this.remoteObserver);
        }
        this.remoteResourceManager = cache;
        this.remoteObserver = new RemoteResourceObserver();
        this.remoteResourceManager.addObserver(this.remoteObserver);
    }

    public void showArrowsFlag() {
        this.arrowsHidden = false;
    }

    public void setClickStreetViewListener(ClickStreetViewListener listener) {
        this.clickStreetViewListener = listener;
    }

    public void setOnArriveNewPanoramaLocationListener(ArriveNewPanoramaListener listener) {
        this.arriveListener = listener;
    }

    public void setOnFreshMarkerScreenLocationListener(MarkerScreenLocationListener listener) {
        this.markerScreenListener = listener;
    }

    public void setOnFirstPanorPicLoadListener(FirstPicLoadListener listener) {
        this.firstPicLoadListener = listener;
    }

    public void setOnSetMarkerListener(MarkerSetListener listener) {
        this.markerSetListener = listener;
    }

    public void setOnGetScreenshotListener(ScreenshotListener listener) {
        this.screenshotListener = listener;
    }

    public void setPreloadDataListener(PreloadDataListener listener) {
        this.preloadDataListener = listener;
    }

    public void setOnClickArrowListener(ClickArrowListener listener) {
        this.clickArrowListener = listener;
    }

    /**
     * Index 0 is yaw and index 1 is pitch; roll is not set here. Like moveView, it reports the
     * tiles returned by addUniquePoints, and rotateListener must be set.
     */
    public void setStreetViewAngle(double[] yaw_pitch) {
        Orientation3 ori = new Orientation3();
        ori.yaw = (float) yaw_pitch[0];
        ori.pitch = (float) yaw_pitch[1];
        this.renderer.viewAngles.setOrientation(ori);
        List<TileMath.TileIndex> iUniquePoints = PointCache.addUniquePoints(this.getCurrentFrames());
        if (iUniquePoints.size() > 0) {
            this.rotateListener.onFramesChanged(iUniquePoints);
        }

        this.requestRender();
    }

    public void setZOrderMediaOverlaya(boolean zOrderOnTop) {
        if (zOrderOnTop) {
            this.setZOrderMediaOverlay(true);
        } else {
            this.setZOrderMediaOverlay(false);
        }
    }

    @Override
    public void setZOrderOnTop(boolean zOrderOnTop) {
        if (zOrderOnTop) {
            super.setZOrderOnTop(true);
        } else {
            super.setZOrderOnTop(false);
        }
    }

    /**
     * The upload is queued on the renderer thread and a redraw is requested through refresh.
     */
    public void setZeroLevTexture(Bitmap[] bitmap) {
        this.queueEvent(new SetBitmapsTask(this, bitmap));
        this.refresh();
    }

    public void setZoom(int idx) {
        this.renderer.setZoomLevel(idx);
        this.requestRender();
    }

    public interface ScreenshotListener {
    }

    public interface MarkerSetListener {
        void onMarkersChanged(List<HotspotMarker> markers);
    }

    public interface MarkerScreenLocationListener {
        void onMarkerScreenLocations(List<Vector3> locations);
    }

    /**
     * onFramesChanged receives only the tiles that PointCache.addUniquePoints returned for a view
     * change.
     */
    public interface RotateListener {
        void onAngleChanged(double[] angles);

        void onYawChanged(float yaw);

        void onFramesChanged(List<TileMath.TileIndex> frames);
    }

    /**
     * onArriveStart comes from update when a station is adopted, onArriveFinish from updateFrame
     * when its image is applied, and onArriveError when a station with order 0 arrives.
     */
    public interface ArriveNewPanoramaListener {
        void onArriveError();

        void onArriveFinish();

        void onArriveStart();
    }

    public interface ZoomChangeListener {
        void onZoomChanged();
    }

    public interface ClickArrowListener {
        void onArrowClicked();

        void onArrowStationClicked(String station);
    }

    public interface FirstPicLoadListener {
        void onFirstPicLoaded();
    }

    /**
     * Receives cache notifications on whatever thread the cache uses and posts them to
     * mainHandler, so the tasks run on the thread that built the view. A TileInfo goes to
     * DecodeImageTask together with its bytes, a CacheStatusEvent goes to PreloadImageTask, and
     * any other data is ignored.
     */
    class RemoteResourceObserver implements Observer {
        final PLSurfaceView view = PLSurfaceView.this;

        private RemoteResourceObserver() {
        }

        @Override
        public void update(Observable observable, Object data) {
            Log.e("data", "RemoteResourceManagerObserver");
            if (data instanceof TileInfo) {
                TileInfo tileInfo = (TileInfo) data;
                byte[] bytes = tileInfo.getData();
                PLSurfaceView.this.mainHandler.post(new DecodeImageTask(this, tileInfo, bytes));
            } else {
                if (data instanceof CacheStatusEvent) {
                    PLSurfaceView.this.mainHandler.post(new PreloadImageTask(this, data));
                }

            }
        }
    }

    /**
     * Orders PositionRecord objects by the latitude field, ascending; setArrowOrientations stores
     * the angle relative to the gain there. Values 330, 0 and 180 sort to 0, 180 and 330.
     */
    public class YawComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PositionRecord first = (PositionRecord) lhs;
            PositionRecord second = (PositionRecord) rhs;
            double firstValue = first.getLatitude();
            double secondValue = second.getLatitude();
            int lessOrEqual;
            if (firstValue <= secondValue) {
                lessOrEqual = 1;
            } else {
                lessOrEqual = 0;
            }

            return lessOrEqual == 1 ? -1 : 1;
        }
    }

    /**
     * Nearest first by getDistance, which updateMarkersOnScreen sets on every marker before
     * sorting.
     */
    public class DistanceComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            HotspotMarker first = (HotspotMarker) lhs;
            HotspotMarker second = (HotspotMarker) rhs;
            double firstValue = first.getDistance();
            double secondValue = second.getDistance();
            int lessOrEqual;
            if (firstValue <= secondValue) {
                lessOrEqual = 1;
            } else {
                lessOrEqual = 0;
            }

            return lessOrEqual == 1 ? -1 : 1;
        }
    }

    /**
     * One step of a fling: moves the view toward (x, y), redraws, and sends message 1 to
     * frameHandler as a scroll does.
     */
    class FlingStepRunnable implements Runnable {
        float x;
        float y;

        public FlingStepRunnable(float x2, float y2) {
            this.x = x2;
            this.y = y2;
        }

        @Override
        public void run() {
            PLSurfaceView.this.onDrag(this.x, this.y);
            PLSurfaceView.this.requestRender();
            PLSurfaceView.this.frameHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Passes the angle and step count to the renderer's onScroll, then requests a redraw.
     */
    class RotateRunnable implements Runnable {
        float angle;
        int steps;

        public RotateRunnable(float angle, int steps) {
            this.angle = angle;
            this.steps = steps;
        }

        @Override
        public void run() {
            PLSurfaceView.this.renderer.onScroll(this.angle, this.steps);
            PLSurfaceView.this.requestRender();
        }
    }
}
