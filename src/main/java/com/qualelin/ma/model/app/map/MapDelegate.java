package com.qualelin.ma.model.app.map;

import android.os.Bundle;

import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.List;

/**
 * Base for the hooks a concrete map module supplies. It keeps the fragment and view holder so
 * subclasses can reach both.
 */
public abstract class MapDelegate {
    protected MapFragment mapFragment;
    protected MapViewHolder mapViewHolder;

    /**
     * 构造函数
     */
    public MapDelegate(MapFragment mapFragment, MapViewHolder mapViewHolder) {
        this.mapFragment=mapFragment;
        this.mapViewHolder= mapViewHolder;
    }


    /**
     * 地图加载成功
     */
    public  abstract  boolean onLoadFinishWhenModel(LDMapModel lDMapModel, Bundle savedInstanceState);

    /**
     * 点击一个或多个Overlay后的回调
     */
    public abstract   boolean onTapOverlayResult(List<POIBean> poiBeanList, DPoint point);

    /**
     * 获取图层视图列表
     */
    public abstract   List<LayerCheckItem> getLayerCheckItemList();

    /**
     * 获取搜索功能按钮
     */
    public  abstract   List<SearchBtnItem> getSearchBtnItemList();
}
