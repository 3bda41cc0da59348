/*
 * Embeds the SDK map view in this layout and adapts it to the ALDMapView contract, building
 * overlay, camera-control and projection wrappers around the SDK controller only when they are
 * first asked for. Construction creates the map view, but the controller is fetched only on the
 * first onResume, which also registers the camera, load, click, long-press, polyline and marker
 * listeners. Those listeners forward each event to the externally set listener when there is one,
 * and to the base-class listener as well. The view also serves as the SDK's location source and
 * caches every fix it receives. The selected point is marked either by a marker pinned to the
 * view's center or by a movable pointer, and the two modes exclude each other.
 */
package com.qualelin.ma.model.app.mapview.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualelin.api.maps.CameraUpdateFactory;
import com.qualelin.api.maps.LocationSource;
import com.qualelin.api.maps.MapController;
import com.qualelin.api.maps.MapOptions;
import com.qualelin.api.maps.MapView;
import com.qualelin.api.maps.Projection;
import com.qualelin.api.maps.model.BitmapDescriptorFactory;
import com.qualelin.api.maps.model.CameraPosition;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.MarkerOptions;
import com.qualelin.api.maps.model.Polyline;
import com.qualelin.api.services.geocoder.GeocodeSearch;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.ILDGeoCoder;
import com.qualelin.ma.model.app.mapview.ILDMapControler;
import com.qualelin.ma.model.app.mapview.ILDOverLayUtil;
import com.qualelin.ma.model.app.mapview.ILDProjection;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;
import com.qualelin.ma.model.app.mapview.event.OnLDMapViewEvent;
import com.qualelin.ma.model.app.mapview.event.OnLDOverlayEvent;
import com.qualelin.ma.model.app.mapview.extend.impl.OnLayerLoadEventImpl;
import com.qualelin.ma.model.app.mapview.extend.overlay.IOverlayControl;
import com.qualelin.ma.model.app.mapview.impl.AOnLayerLoadEventImpl;
import com.qualelin.ma.model.app.mapview.overlay.POIListOP;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.common.StrTool;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.map.api.location.LocationManagerProxy;
import com.qualelin.map.api.location.MapLocation;
import com.qualelin.map.api.location.MapLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MapView组件实现
 * 依赖：依赖地图SDK
 */
public class LDMapView extends ALDMapView implements LocationSource, MapLocationListener {
    /**
     * mapView is created in init; mapController stays null until the first onResume, so getters
     * that need it return null before that.
     */
    MapView                  mapView;
    MapController            mapController;
    /**  覆盖物管理 */
    LDOverLayUtil            ldOverLayUtil;
    /**  地图移动控制 */
    LDMapControler           ldMapControler; // 地图控制相机移动
    /**  地图事件监听 */
    OnLDMapViewEvent         mOnLDMapViewEvent;
    /**  地图覆盖物事件监听 */
    OnLDOverlayEvent         mOnLDOverlayEvent;

    /**  上次记录地图位置参数 */
    CameraPosition           lastCameraPosition;

    /**  中心坐标标志点 */
    Marker                   centerMarker;
    /**  中心坐标标志点使能控制 */
    boolean                  centerPointEnable = true;
    boolean                  pointerEnable;                                    // 可移动指针动画效果（与centerPoint二选一）
    /**
     * Filled with the window's visible display frame in onSizeChanged and read by
     * getGeoRectCurShow.
     */
    Rect                     rectShow;

    /**
     * One array reused by every call: [0],[1] are longitude and latitude of the bottom-left
     * corner, [2],[3] those of the top-right corner, and [4],[5] are half the width and half the
     * height in degrees.
     */
    double[]                 geoRecShow;

    /**
     * Set by activate and cleared by deactivate; each fix that onLocationChanged receives is
     * passed on to it.
     */
    private LocationSource.OnLocationChangedListener mListener;

    private LDGeoCoder       ldGeoCoder;

    private LDProjection     ldProjection;
    private LDPoiSearch      ldPoiSearch;
    private LocationManagerProxy locationManager;

    /**
     * When true, the next fix moves and zooms the camera, then the flag is reset to false.
     */
    private boolean clickLocation = false; // 设置标志判断是否点击了定位图标
    /**
     * Holds [longitude, latitude] and is updated in place; getLocation treats a zero in either
     * slot as "no fix yet".
     */
    private double[] lastLocation        = new double[2]; // 上次定位坐标
    private String lastLocationAddress;
    /**
     * Makes sure the my-location layer is switched on no more than once.
     */
    private boolean isFirstRequestLocation = true;

    public LDMapView(Context context) {
        super(context);
        this.init();
    }

    public LDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public LDMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Called by every constructor, so the map view exists before setupByChild or onResume run;
     * compass and zoom buttons are turned off and the view fills this layout.
     */
    @Override
    protected void init() {
        MapOptions options = new MapOptions();
        options.compassEnabled(false);
        options.zoomControlsEnabled(false);
        mapView = new MapView(getContext(), options);
        LinearLayout.LayoutParams mapViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mapView, mapViewLayoutParams);
    }

    /**
     * Runs the map view's create step with no saved state; the key and auth data are not used
     * here.
     */
    @Override
    protected void setupByChild(String mapApiKey, HashMap<String, String> authDatas) {
        mapView.onCreate(null);
    }

    /**
     * The wrapper is built on the first call once mapController exists; before the first onResume
     * this returns null, and callers such as performOnTap return early in that case.
     */
    @Override
    public ILDOverLayUtil getLDOverLayUtil() {
        if (ldOverLayUtil == null && mapController != null)
            ldOverLayUtil = new LDOverLayUtil(mapController);
        return ldOverLayUtil;
    }

    @Override
    public ILDMapControler getLDMapControler() {
        if (ldMapControler == null && mapController != null)
            ldMapControler = new LDMapControler(mapController);
        return ldMapControler;
    }

    /**
     * The geocoder and POI search need only a context, so unlike the overlay and control wrappers
     * they can be used before onResume.
     */
    @Override
    public ILDGeoCoder getLDGeoCoder() {
        if (ldGeoCoder == null) {
            ldGeoCoder = new LDGeoCoder(new GeocodeSearch(getContext()));
        }
        return ldGeoCoder;
    }

    @Override
    public LDPoiSearch getLDPoiSearch() {
        if (ldPoiSearch == null) {
            ldPoiSearch = new LDPoiSearch(getContext());
        }
        return ldPoiSearch;
    }

    /**
     * The projection object is taken from the controller at the first call and then reused.
     */
    @Override
    public ILDProjection getLDProjection() {
        if (ldProjection == null && mapController != null) {
            ldProjection = new LDProjection(mapController.getProjection());
        }
        return ldProjection;
    }

    @Override
    public void setOnMapViewEvent(OnLDMapViewEvent i) {
        mOnLDMapViewEvent = i;
    }

    @Override
    public void setOnOverlayEvent(OnLDOverlayEvent i) {
        mOnLDOverlayEvent = i;
    }

    @Override
    public void setLongPressEnabled(boolean b) {
    }

    /**
     * With the center marker active, its position is returned as [lon, lat]; otherwise the call
     * goes to the control wrapper, which is created here first so the field is set whenever
     * mapController exists.
     */
    @Override
    public double[] getSelectedPoint() {
        if (centerPointEnable && centerMarker != null) {
            LatLng latLng = centerMarker.getPosition();
            return new double[]{latLng.longitude, latLng.latitude};
        } else {
            getLDMapControler();
            return ldMapControler.getSelectedPoint();
        }
    }

    /**
     * Reads the camera target directly, so it needs mapController, i.e. it can be called only
     * after the first onResume.
     */
    @Override
    public double[] getMapCenter() {
        LatLng latLng = mapController.getCameraPosition().target;
        return new double[]{latLng.longitude, latLng.latitude};
    }

    @Override
    public void setMapCenter(double[] point) {
        getLDMapControler().animateTo(point);
    }

    @Override
    public void setMapRegion(String region) {

    }

    /**
     * 返回上次定位坐标；尚无定位时返回null，首次调用时开启定位
     */
    @Override
    public double[] getLocation(boolean isSync) {
        // With no fix, the first call sets location type 1, registers this view as the location
        // source and enables my-location, which leads the SDK to call activate; later calls return
        // the same array instance once onLocationChanged has filled it.
        if (lastLocation[0] != 0 && lastLocation[1] != 0) {
            return lastLocation;
        } else {
            if (isFirstRequestLocation) {
                isFirstRequestLocation = false;
                mapController.setMyLocationType(1);
                mapController.setLocationSource(LDMapView.this);
                mapController.setMyLocationEnabled(true);
            }
            return null;
        }
    }

    @Override
    public String getLocationAddress() {
        return lastLocationAddress;
    }

    /**
     * Only a POIListOP layer whose tag at index is a POIBean produces an event: a one-item list at
     * the bean's own coordinates. The field is read directly because the getter has just created
     * it.
     */
    @Override
    public void performOnTap(String layerId, int index) {
        if (getLDOverLayUtil() == null || mOnLDOverlayEvent == null) {
            return;
        }
        IOverlayControl ov = ldOverLayUtil.getOverlayParam(layerId);
        if (ov != null && ov instanceof POIListOP) {
            Object obj = ov.getTag(index);
            if (obj != null && obj instanceof POIBean) {
                POIBean bi = (POIBean) obj;
                List<POIBean> overItems = new ArrayList<POIBean>(1);
                overItems.add(bi);
                mOnLDOverlayEvent.onTapOverlay(overItems, new DPoint(bi.getCoordX(), bi.getCoordY()));
            }
        }
    }

    @Override
    public void postMapInvalidate() {
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }

    /**
     * The controller is fetched and wired only on the first resume. Listener state that
     * initController reads, such as mOnLDOverlayEvent for marker clicks, must therefore be set
     * before that first call.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        if (mapController == null) {
            mapController = mapView.getMap();
            initController();
        }
    }

    private void initController() { // 要放到 onResume 完成数据初始化
        // The default view is applied only when both the default coordinate and the default level
        // exist in the MAP config. The coordinate string is split on commas, and 15 is passed as
        // the fallback when parsing the level.
        if (AppConfig.mConfig.containsKeys(new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTCOORD.toString()})
                && AppConfig.mConfig.containsKeys(new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTLEVEL.toString()}))
            getLDMapControler().setFullMap(
                    StrTool.splitDoubleArray(AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTCOORD.toString()}), ","),
                    Convert.parseInt(AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTLEVEL.toString()}), 15));
        mapController.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Compared against the previous finished camera. The first finish after setup,
                // with lastCameraPosition still null, fires both ZoomOutIn and Drag. A change in
                // only latitude or only longitude still counts as a drag.
                if (lastCameraPosition == null || lastCameraPosition.zoom != cameraPosition.zoom) {
                    if (mOnLDMapViewEvent != null) {
                        mOnLDMapViewEvent.onMapViewAction(LDMapView.this, LDMapViewAction.ZoomOutIn);
                    }
                    getBaseOnLDMapViewEvent().onMapViewAction(LDMapView.this, LDMapViewAction.ZoomOutIn);
                }
                if (lastCameraPosition == null
                        || lastCameraPosition.target.latitude != cameraPosition.target.latitude
                        || lastCameraPosition.target.longitude != cameraPosition.target.longitude) {
                    if (mOnLDMapViewEvent != null) {
                        mOnLDMapViewEvent.onMapViewAction(LDMapView.this, LDMapViewAction.Drag);
                    }
                    getBaseOnLDMapViewEvent().onMapViewAction(LDMapView.this, LDMapViewAction.Drag);
                }
                // Saved after both comparisons so the next finish is compared with this one; the
                // center marker is raised again after each camera move.
                lastCameraPosition = cameraPosition;
                if (centerMarker != null) {
                    centerMarker.setToTop();
                }
            }
        });
        mapController.setOnMapLoadedListener(new MapController.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (mOnLDMapViewEvent != null) {
                    mOnLDMapViewEvent.onLoadFinish(true);
                }
                getBaseOnLDMapViewEvent().onLoadFinish(true);
            }
        });

        mapController.setOnMapLongClickListener(new MapController.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-press points are passed as [longitude, latitude], the same order used
                // throughout this class.
                double[] point = new double[]{latLng.longitude, latLng.latitude};
                if (mOnLDMapViewEvent != null) {
                    mOnLDMapViewEvent.OnLongPress(point);
                }
                getBaseOnLDMapViewEvent().OnLongPress(point);
            }
        });

        mapController.setOnMapClickListener(new MapController.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A hit on an overlay item is reported as a one-item tap and ends the handling.
                // Otherwise, in pointer mode the camera animates to the tapped point, and a tap
                // with a null list and the tapped coordinates is reported.
                if (getLDOverLayUtil() != null) {
                    POIBean bi = ldOverLayUtil.onMapClick(latLng, null);
                    if (bi != null) {
                        if (mOnLDOverlayEvent != null) {
                            List<POIBean> l = new ArrayList<POIBean>(1);
                            l.add(bi);
                            mOnLDOverlayEvent.onTapOverlay(l, new DPoint(bi.getCoordX(), bi.getCoordY()));
                        }
                        return;// 为空则是点到空白区域
                    }
                }
                if (pointerEnable) {
                    ldMapControler.animateTo(new double[]{latLng.longitude, latLng.latitude});// 基于自定义效果
                }
                if (mOnLDOverlayEvent != null) {
                    mOnLDOverlayEvent.onTapOverlay(null, new DPoint(latLng.longitude, latLng.latitude));
                }
            }
        });
        mapController.setOnPolylineClickListener(new MapController.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                if (getLDOverLayUtil() != null) {
                    // A polyline click goes to the overlay registry with the polyline as the
                    // object and no location.
                    POIBean bi = ldOverLayUtil.onMapClick(null, polyline);
                    if (bi != null && mOnLDOverlayEvent != null) {
                        List<POIBean> l = new ArrayList<POIBean>(1);
                        l.add(bi);
                        mOnLDOverlayEvent.onTapOverlay(l, new DPoint(bi.getCoordX(), bi.getCoordY()));
                    }
                }
            }
        });
        // This listener is registered only if an overlay listener was set before the first
        // onResume. Every marker click returns true; a "POI" marker also recenters the camera and
        // shows its info window when its title is not empty.
        if (mOnLDOverlayEvent != null) {
            mapController.setOnMarkerClickListener(new MapController.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    final Object obj = marker.getObject();
                    if (obj != null && obj instanceof POIBean) {
                        POIBean bi = (POIBean) obj;
                        List<POIBean> overItems = new ArrayList<POIBean>(1);
                        overItems.add(bi);
                        LatLng point = marker.getPosition();
                        mOnLDOverlayEvent.onTapOverlay(overItems, new DPoint(point.longitude, point.latitude));
                        if ("POI".equals(bi.getType())) {
                            getLDMapControler().animateTo(new double[]{point.longitude, point.latitude});
                            if (!TextUtils.isEmpty(marker.getTitle())) {
                                marker.showInfoWindow();
                            }
                        }
                    }
                    return true;
                }
            });
        }
        // The center marker is created here only if center mode is still on; pointer mode is
        // pushed to the control wrapper, which is created first if needed.
        if (centerPointEnable) {
            createCenterMarker();
        }
        if (pointerEnable) {
            getLDMapControler();
            ldMapControler.setPointEnable(true);
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public AOnLayerLoadEventImpl getOnLayerLoadEventImpl() {
        // Returns a new handler on every call.
        return new OnLayerLoadEventImpl(this);
    }


    @Override
    public ViewGroup getMapView() {
        return mapView;
    }

    @Override
    public List<POIBean> parseTapedItemList(List moveitems) {
        return null;
    }

    @Override
    public void setCenterPointEnable(boolean centerPointEnable) {
        // Turning center mode on turns pointer mode off. The marker is created now if a controller
        // exists; otherwise initController creates it on the first resume. Turning it off removes
        // the marker from the map and drops the reference.
        this.centerPointEnable = centerPointEnable;
        if (centerPointEnable) {
            pointerEnable = false;
            if (ldMapControler != null) {
                ldMapControler.setPointEnable(false);
            }
            if (centerMarker == null && mapController != null) {
                createCenterMarker();
            }
        } else {
            if (centerMarker != null) {
                centerMarker.remove();
                centerMarker = null;
            }
        }
    }

    // 创建中心坐标标志点
    private void createCenterMarker() {
        // The icon is decoded with density scaling, anchored at its center and given zIndex 10. No
        // coordinate is set here; onSizeChanged places the marker in pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        Bitmap bitmap = BitmapFactory.decodeResource(UIUtils.getResources(), R.drawable.model_mapview_centerpoint, options);
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).draggable(false).anchor(0.5f, 0.5f).zIndex(10);
        centerMarker = mapController.addMarker(markerOptions);
        centerMarker.setToTop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pins the marker to the pixel center of the new size, e.g. 1080x1920 gives (540, 960).
        // rectShow is refreshed only in this branch, so it stays null until a marker exists and
        // the width is positive.
        if (centerMarker != null && w > 0) {
            centerMarker.setPositionByPixels(w / 2, h / 2);
            if (rectShow == null) {
                rectShow = new Rect();
            }
            getWindowVisibleDisplayFrame(rectShow);
        }
    }

	@Override
	public void setPointerEnable(boolean pointerEnable) {
		// Enabling pointer mode turns center mode off and removes the marker; disabling it does
		// not turn center mode back on. The flag reaches the control wrapper only if the wrapper
		// already exists; otherwise initController applies it.
		this.pointerEnable = pointerEnable;
		if (pointerEnable) {
			centerPointEnable = false;
			if (centerMarker != null) {
				centerMarker.remove();
				centerMarker = null;
			}
		}
		if (ldMapControler != null) {
			ldMapControler.setPointEnable(pointerEnable);
		}
	}

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the SDK after this view is registered as the location source. A second
        // activation only replaces the listener and reuses the running manager.
        mListener = listener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(getContext());
            // 定位间隔7000毫秒，最小距离10米
            locationManager.setGpsEnable(true);
            locationManager.requestLocationUpdates("lbs", 7000, 10, this);
        }
    }

    @Override
    public void deactivate() {

        // Stops updates, destroys the manager and clears the field so the next activate builds a
        // new one.
        mListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onLocationChanged(MapLocation location) {
        // Each fix is first passed to the SDK listener, then its coordinates and address are
        // cached. When clickLocation is set, the camera centers on the fix and the zoom depends on
        // accuracy: 350 m gives level 17, 50 m gives level 18.
        if (location != null) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            lastLocation[0] = location.getLongitude();
            lastLocation[1] = location.getLatitude();
            lastLocationAddress = location.getAddress();
            if (clickLocation) {
                float accuracy = location.getAccuracy();

                // 点击定位按钮 移动地图到定位点
                mapController.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        location.getLatitude(), location.getLongitude())));
                if (accuracy > 200) {
                    // 精度超过200米，缩放到17级
                    mapController.moveCamera(CameraUpdateFactory.zoomTo(17));
                } else {
                    // 否则缩放到18级
                    mapController.moveCamera(CameraUpdateFactory.zoomTo(18));
                }
                clickLocation = false;
            }
        }
    }

    /**
     * Fixes arrive through the MapLocation overload above; this Android Location callback does
     * nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(final String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(final String provider) {

    }

    @Override
    public void onProviderDisabled(final String provider) {

    }

    /**
     * Converts the bottom-left and top-right pixels of rectShow to coordinates. For example,
     * corners (116.0, 39.8) and (116.4, 40.0) give [4] = 0.2 and [5] = 0.1. The returned array is
     * overwritten on every call.
     */
    @Override
    public double[] getGeoRectCurShow() {
        if (geoRecShow == null) {
            geoRecShow = new double[6];
        }
        Projection projection = mapController.getProjection();
        Point point = new Point(rectShow.left, rectShow.bottom);
        LatLng latLng = projection.fromScreenLocation(point);
        geoRecShow[0] = latLng.longitude;
        geoRecShow[1] = latLng.latitude;
        point.set(rectShow.right, rectShow.top);
        latLng = projection.fromScreenLocation(point);
        geoRecShow[2] = latLng.longitude;
        geoRecShow[3] = latLng.latitude;

        geoRecShow[4] = (geoRecShow[2] - geoRecShow[0]) / 2;
        geoRecShow[5] = (geoRecShow[3] - geoRecShow[1]) / 2;

        return geoRecShow;
    }
}
