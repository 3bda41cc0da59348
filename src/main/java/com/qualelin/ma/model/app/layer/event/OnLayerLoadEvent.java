/*
 * Callback contract through which a layer loader reaches the map view. The loader reads the view
 * and current zoom level, asks whether a layer's zoom setting applies, clears drawn layers, and
 * hands loaded items over for drawing.
 */
package com.qualelin.ma.model.app.layer.event;

import android.view.View;

import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;

import java.util.List;

public interface OnLayerLoadEvent {
    /**
     * 当前地图的视图
     */
    View getContextView();

    /**
     * 当前地图级别
     */
    int getCurZoomLevel();

    /**
     * 是否需要加载数据（主要判断该图层是否在显示的级别内）
     */
    boolean isNeedLoadData(LayerShowInfo showInfo);

    /**
     * 清除图层显示（根据LayerCode，如果list等于null，清除所有图层）
     */
    boolean clearDataShowing(List<LayerShowInfo> list, boolean is_destroy);

    /**
     * 把查询的数据发送给View处理
     */
    void postDataToView(LayerBean layerBean, double[] viewXY, List<?> ldItemList, LayerDrawInfo ldInfo);
}
