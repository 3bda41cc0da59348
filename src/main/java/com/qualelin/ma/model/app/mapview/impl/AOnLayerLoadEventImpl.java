/*
 * Connects layer loading to a map view. It answers the loader's queries (zoom level, whether a
 * layer is already shown, the host view) and turns loaded results into overlay parameters
 * registered with the view's overlay util. Layers are keyed by LayerUtil.getLayerKey of their
 * code, and the same key is used to test, add and remove them. As a result, isNeedLoadData turns
 * false once postDataToView's posted add has run. Subclasses supply the concrete point and polygon
 * overlay parameters through the two abstract factory methods.
 */
package com.qualelin.ma.model.app.mapview.impl;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.overlay.POIListOP;
import com.qualelin.ma.model.app.mapview.overlay.PolygonOP;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

public abstract class AOnLayerLoadEventImpl implements OnLayerLoadEvent {

    /**
     * Package-private, so classes in this package can reach the view directly.
     */
    ALDMapView mapView;

    public AOnLayerLoadEventImpl(ALDMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public int getCurZoomLevel() {
        return mapView.getLDMapControler().getZoomLevel();
    }

    @Override
    public boolean clearDataShowing(List<LayerShowInfo> layerList, boolean isRedraw) {
        try {
            // A null or empty list removes by the "LDLAYER" argument instead of by per-layer keys.
            if (layerList != null && layerList.size() != 0) {
                for (LayerShowInfo layer : layerList) {
                    this.mapView.getLDOverLayUtil().remove(LayerUtil.getLayerKey(layer.getLayerCode()));
                }
            } else {
                this.mapView.getLDOverLayUtil().removes("LDLAYER");
            }
            if (isRedraw) this.mapView.postMapInvalidate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isNeedLoadData(LayerShowInfo layer) {
        // True while no overlay is registered under the layer's key.
        return !this.mapView.getLDOverLayUtil().contains(LayerUtil.getLayerKey(layer.getLayerCode()));
    }

    @Override
    public View getContextView() {
        return mapView;
    }

    @Override
    public void postDataToView(LayerBean layer,
                               double[] center,
                               final List<?> results,
                               LayerDrawInfo ldi) {
        try {
            /**
             * 如果为空，使用默认的
             */
            if (ldi == null) {
                ldi = LayerUtil.getLayerDrawInfoDefault(null, layer);
            }
            String key = LayerUtil.getLayerKey(layer.getCode());
            // Only POINT takes the marker branch; every other overlay type goes to the polygon
            // branch and passes its type through.
            if (layer.getOverlayType() == LayerType.POINT) {
                if (results != null && results.size() > 0) {
                    // The cast is unchecked: results is assumed to hold LayerItemPointBean
                    // elements for point layers.
                    final POIListOP<LayerItemPointBean> pop = this.getPointOverlayParam(key,
                            ldi.icon,
                            (List<LayerItemPointBean>) results);

                    // The add runs later on the view's queue, so until then isNeedLoadData still
                    // reports the layer as needing data.
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mapView.getLDOverLayUtil().add(pop);
                        }
                    });
                }
            } else {
                if (results != null && results.size() > 0) {
                    final PolygonOP<LayerItemPolygonBean> pop = this.getPolygonOverlayParam(key,
                            (List<LayerItemPolygonBean>) results,
                            layer.getOverlayType());
                    // Paints from the draw info replace the defaults that the PolygonOP
                    // constructor built.
                    pop.setPaints(ldi.toPaints());
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mapView.getLDOverLayUtil().add(pop);
                        }
                    });
                }
            }
            /**
             * 刷新地图
             */
            mapView.postMapInvalidate();
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller gets no signal of failure.
            AppLog.error(this.getClass(),
                    "[postDataToView] error: ",
                    e);
        }
    }

    /**
     * 获取点要素overlay对象参数封装
     * @param key  图层唯一标识
     * @param defaultMarker 点要素图标
     */
    abstract public POIListOP<LayerItemPointBean> getPointOverlayParam(String key,
                                                                       Drawable defaultMarker,
                                                                       List<LayerItemPointBean> list);

    /**
     * 获取面要素overlay对象参数封装
     */
    abstract public PolygonOP<LayerItemPolygonBean> getPolygonOverlayParam(String key,
                                                                           List<LayerItemPolygonBean> list,
                                                                           LayerType layerType);

}
