package com.qualelin.ma.model.app.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerModel;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.loader.LayerLoader;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRect;
import com.qualelin.ma.model.app.layer.search.LayerSearch;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;
import com.qualelin.ma.model.app.mapview.event.GetLayerPropertyDelegate;
import com.qualelin.ma.model.app.mapview.event.OnLDMapViewEvent;
import com.qualelin.ma.model.app.mapview.event.OnLDOverlayEvent;
import com.qualelin.ma.model.app.mapview.impl.AOnLayerLoadEventImpl;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.HashMap;
import java.util.List;

/**
 * Base map view. setupMapView must run before any layer refresh, screen action or layer getter,
 * because they use layerLoader and layerSearch.
 */
public abstract class ALDMapView extends LinearLayout {
    private boolean isShowGpsInfo = true;
    protected DataConfig dataConfig;
    protected LayerLoaderRect layerLoader;
    protected LayerSearch layerSearch;
    final Handler handler = new Handler();
    /**
     * Refreshes layers for the area shown at the time it runs, not when it was posted.
     */
    Runnable runnableRefreshLayers = new Runnable() {
        public void run() {
            layerLoader.refreshLayers(getGeoRectCurShow());
        }
    };

    public ALDMapView(Context context) {
        super(context);
    }

    public ALDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALDMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base setup runs first so dataConfig, layerLoader and layerSearch exist when the subclass
     * sets itself up.
     */
    public void setupMapView(String cityCode, HashMap<String, String> showLayers) {
        setupByFather(cityCode, showLayers);
        setupByChild(cityCode, showLayers);
    }

    private void setupByFather(String cityCode, HashMap<String, String> showLayers) {
        LayerModel.initModel(getContext());
        dataConfig = new DataConfig(null, cityCode, showLayers);
        layerLoader = (LayerLoaderRect) LayerLoader.getLayerLoader(getContext(), dataConfig, getOnLayerLoadEventImpl());
        layerSearch = LayerSearch.getLayerSearch(getDataConfig());
    }

    protected abstract void setupByChild(String cityCode, HashMap<String, String> showLayers);

    protected abstract void init();

    public abstract double[] getLocation(boolean enable);

    public abstract double[] getSelectedPoint();

    public abstract void setOnOverlayEvent(OnLDOverlayEvent event);

    public abstract void setOnMapViewEvent(OnLDMapViewEvent event);

    public abstract double[] getMapCenter();

    public abstract double[] getGeoRectCurShow();

    public abstract void setMapRegion(String region);

    public abstract void setLongPressEnabled(boolean enable);

    public abstract String getLocationAddress();

    public abstract void setCenterPointEnable(boolean enable);

    /**
     * No-op by default. Subclasses override it when they support a pointer.
     */
    public void setPointerEnable(boolean enable) {

    }

    public abstract ILDProjection getLDProjection();

    public abstract ILDOverLayUtil getLDOverLayUtil();

    public abstract ILDGeoCoder getLDGeoCoder();

    /**
     * Null by default. Callers must handle maps without POI search.
     */
    public ILDPoiSearch getLDPoiSearch() {
        return null;
    }

    public abstract ILDMapControler getLDMapControler();

    public abstract void performOnTap(String key, int action);

    public abstract void setMapCenter(double[] geo);

    public void onLowMemory() {

    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void postMapInvalidate();

    public abstract ViewGroup getMapView();

    /**
     * A new delegate is built on each call. It reads layerSearch when it is used.
     */
    public GetLayerPropertyDelegate getGetLayerPropertyDelegate() {
        return new GetLayerPropertyDelegate() {
            @Override
            public List<KeyValue> getItemProperty(String s, String s1) {
                return layerSearch.getItemProperty(s, s1);
            }
        };
    }

    /**
     * The longer side is capped at maxSize, keeping the aspect ratio. For example, 2000x1000 with
     * maxSize 1000 gives scale 0.5 and 1000x500. Returns null if both tries run out of memory.
     */
    public Bitmap getScreenShoot(int maxSize) {
        float scale = 1;
        Bitmap b = null;
        int fx = (int) maxSize;
        int mapW = getWidth();
        int mapH = getHeight();
        int shootW = mapW;
        int shootH = mapH;
        if (mapW > fx || mapH > fx) {
            if (mapW > mapH) {
                scale = fx / (float) mapW;
                shootW = fx;
                shootH = (int) (mapH * scale);
            } else {
                scale = fx / (float) mapH;
                shootH = fx;
                shootW = (int) (mapW * scale);
            }
        }
        try {
            // RGB_565 uses 2 bytes per pixel and has no alpha.
            b = Bitmap.createBitmap(shootW, shootH, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError, one more try at 1/1.5 of the size: 1000x500 becomes 666x333,
            // and the scale goes from 0.5 to about 0.333.
            scale = (float) (scale / 1.5);
            shootW = (int) (shootW / 1.5);
            shootH = (int) (shootH / 1.5);
            AppLog.error(ALDMapView.class, "OutOfMemoryError, use new w=" + shootW + ", h=" + shootH, null);
            try {
                b = Bitmap.createBitmap(shootW, shootH, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError ex) {
                AppLog.error(ALDMapView.class, "OutOfMemoryError2, return null", null);
                b = null;
            }
        }
        if (b != null) {
            Canvas c = new Canvas(b);
            // Scaling the canvas lets the full-size view draw into the smaller bitmap.
            c.scale(scale, scale);
            draw(c);
        }
        return b;
    }

    private OnLDMapViewEvent baseOnLDMapViewEvent;

    /**
     * Created once and cached. Refreshes run only while layers are shown.
     */
    public OnLDMapViewEvent getBaseOnLDMapViewEvent() {
        if (baseOnLDMapViewEvent == null) {
            baseOnLDMapViewEvent = new OnLDMapViewEvent() {
                public void onMapViewAction(ALDMapView mapView, LDMapViewAction action) {
                    if (layerLoader.isShowLayer()) {
                        if (action == LDMapViewAction.Drag) {
                            // A drag refresh waits 200 ms. Each drag event posts its own refresh;
                            // earlier ones are not cancelled.
                            handler.postDelayed(runnableRefreshLayers, 200L);
                        } else {
                            handler.post(runnableRefreshLayers);
                        }
                    }
                }

                public void onLoadFinish(boolean finished) {
                }

                public void OnLongPress(double[] geo) {
                }
            };
        }
        return baseOnLDMapViewEvent;
    }

    public abstract AOnLayerLoadEventImpl getOnLayerLoadEventImpl();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only children that are not GONE (8) are measured.
        int i = getChildCount();
        for (int j = 0; ; j++) {
            if (j >= i) {
                // resolveSize(0, spec) gives the spec size only for EXACTLY and 0 otherwise. The
                // view takes space only when its parent fixes its size.
                setMeasuredDimension(LinearLayout.resolveSize(0, widthMeasureSpec),
                        LinearLayout.resolveSize(0, heightMeasureSpec));
                return;
            }
            View child = getChildAt(j);
            if (child.getVisibility() != 8) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public boolean isShowGpsInfo() {
        return isShowGpsInfo;
    }

    public void setShowGpsInfo(boolean isShowGpsInfo) {
        this.isShowGpsInfo = isShowGpsInfo;
    }


    public DataConfig getDataConfig() {
        return dataConfig;
    }

    public LayerLoader getLayerLoader() {
        return this.layerLoader;
    }

    public LayerSearch getLayerSearch() {
        return this.layerSearch;
    }


    public abstract List<POIBean> parseTapedItemList(List<?> tapedList);

    public void setShowLayers(List<LayerShowInfo> layers) {
        this.layerLoader.setShowLayers(layers, getGeoRectCurShow());
    }

    public void setIsShowLayer(boolean isShowLayer) {
        layerLoader.setShowLayer(isShowLayer, getGeoRectCurShow());
    }

}
