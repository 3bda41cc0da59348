package com.qualelin.ma.model.app.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.ldview.CheckView;
import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.MapLayerType;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.overlay.OverlayParam;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the layer switches for one map view: builds the layer panel, shows or hides overlays by
 * zoom level, and keeps the part-layer and MQ3B sub-layers in partLayerList.
 */
public class LayerHolder {
    /** 图层、部件图层 图层选择*/
    private List<LayerCheckItem> layerCheckItemList;
    /**部件图层*/
    List<LayerCheckItem> partLayerList;
    private ALDMapView ldMapView;
    /**图层最大数*/
    public static final int MaxNum_LayCheckItem = 4;
    /**图层数据库工具*/
    static DBUtil<LayerCheckItem> dbUtil = new DBUtil<LayerCheckItem>(LayerCheckItem.class, AppPath.DB_DATA.toString());
    /**是否显示部件图层*/
    private boolean isShowPart = false;
    private boolean isShowMQ3B=false;
    static String mqnbLayerName;
    private LinearLayout llytITAView;
    /**
     * 显示部件图层按钮
     */
    ITAView itavPart;
    /**部件图层的CheckViewItem*/
    public LayerCheckItem showPart;
    /**门前三包图层的CheckViewItem*/
    LayerCheckItem showMQ3B,itemMQ3B;
    /**特殊ID的起点*/
    public static final int ID_SPECIAL = 99999;
    /**
     * 选择部件接口
     */
    OnPartSelectListener mOnPartSelectListener;

    /**
     * Receives the live partLayerList, not a copy, so items the listener changes are the ones this
     * holder saves and draws.
     */
    public interface OnPartSelectListener {
        void onPartSelect(List<LayerCheckItem> partLayerList);
    }

    /**
     * 图层初始化
     */
    public LayerHolder(ALDMapView ldMapView, List<LayerCheckItem> layerCheckItemList) {
        try {
            this.ldMapView = ldMapView;
            this.layerCheckItemList = layerCheckItemList;
        } catch (Exception e) {
            AppLog.error(getClass(), "[LayerHolder]" + e.getMessage(), e);
        }
    }

    /**
     * @param isShowPart        是否显示部件切换
     * @param mOnPartSelectListener 选择部件接口
     */
    public void setShowPart(boolean isShowPart, OnPartSelectListener mOnPartSelectListener) {
        this.isShowPart = isShowPart;
        if (isShowPart) {
            if (partLayerList == null) {
                partLayerList = new ArrayList<LayerCheckItem>();
            }
            // Rows are appended, not replaced, so calling this again with true adds the same part
            // layers a second time.
            List<LayerCheckItem> list = dbUtil.getBeanList("Type='" + MapLayerType.Part + "'", "ID");
            if (list == null) {
                AppLog.error(getClass(), "部件图层数据为空或加载失败", null);
            } else {
                partLayerList.addAll(list);
                AppLog.debug(getClass(), "共加载["+list.size()+"]个部件图层");
            }
            // Created with show=false and saved if no row of this type exists yet; getLayerView
            // relies on it being non-null whenever isShowPart is true.
            showPart = getLayerCheckItem(MapLayerType.ShowPart.name(), MapLayerType.ShowPart.name());
        }
        this.mOnPartSelectListener = mOnPartSelectListener;
    }
    public void setShowMQ3B(boolean isShowMQ3B) {
        // MQ3B is enabled only if it is requested and the configured layer code is non-empty.
        final String layerMQ3B=AppConfig.mConfig.getString(AppConfigC.MAP.toString(), AppConfigK.MAP_LAYERCODE_MQ3B.toString());
        boolean isMQ3B=false;
        if(isShowMQ3B){
            if(layerMQ3B != null && layerMQ3B.length()>0){
                isMQ3B=true;
            }
        }
        this.isShowMQ3B=isMQ3B;
        if (this.isShowMQ3B) {
            showMQ3B = getLayerCheckItem(MapLayerType.ShowMQ3B.name(), MapLayerType.ShowMQ3B.name());
            if (partLayerList == null) {
                partLayerList = new ArrayList<LayerCheckItem>();
            }
            // Synthetic entry for the MQ3B layer with a minimum zoom of 5. It starts with the
            // saved toggle state and is then kept in step by the MQ3B check view.
            LayerCheckItem layerCheckItem=new LayerCheckItem();
            layerCheckItem.setLayerCode(layerMQ3B);
            layerCheckItem.setMinLevel(5);
            layerCheckItem.setShow(showMQ3B.isShow());
            // It joins partLayerList so refreshPartLayer can draw it, but setPartLayerShow skips
            // it.
            partLayerList.add(layerCheckItem);
            itemMQ3B=layerCheckItem;
        }
    }
    /**
     * 获取图层对象，不存在在新建
     */
    public static LayerCheckItem getLayerCheckItem(String LayerValue, String keyName) {
        if (dbUtil == null) {
            dbUtil = new DBUtil<LayerCheckItem>(LayerCheckItem.class, AppPath.DB_DATA.toString());
        }
        LayerCheckItem layerCheckItem = dbUtil.getBean("Type='" + LayerValue + "'");
        if (layerCheckItem == null) {
            layerCheckItem = new LayerCheckItem();
            // New rows get IDs counting down below ID_SPECIAL. For example, with 10 rows already
            // stored the new ID is 99999 - 10 - 1 = 99988.
            layerCheckItem.setID(ID_SPECIAL - dbUtil.getCount(null) - 1);
            layerCheckItem.setShow(false);
            layerCheckItem.setType(LayerValue);
            layerCheckItem.setUniqueCode(keyName);
            saveAsync(layerCheckItem);
        }
        return layerCheckItem;
    }

    /**
     * 资源销毁
     */
    public void doDestroy() {
        if (partLayerList != null) {
            partLayerList.clear();
            partLayerList = null;
        }
        showPart = null;
    }

    /**
     * 缩放等级变化回调
     */
    public void onZoomLevelChanged() {
    }

    /**
     * 加载地图图层
     */
    public void loadMapLayer() {
        try {
            refreshLayers();
            refreshPartLayer();
        } catch (Exception e) {
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }

    /**
     * 设置部件图层显示
     * 同时设置小类
     */
    public void setPartLayerShow(HashMap<String, Boolean> layerMap) {
        if (isShowPart) {
            try {
                ArrayList<LayerCheckItem> layerCheckItemArrayList = new ArrayList<>();
                boolean newShow, oldShow;
                int maxZoomLevel = 0;

                for (LayerCheckItem layerCheckItem : partLayerList) {
                    // The MQ3B entry is driven only by its own check view, never by the part
                    // selection map.
                    if(layerCheckItem!=itemMQ3B){
                        oldShow = layerCheckItem.isShow();
                        // Every part item is reset to hidden. Only codes present in layerMap are
                        // shown again, so a null map hides all of them.
                        layerCheckItem.setShow(false);
                        if (layerMap != null && layerMap.containsKey(layerCheckItem.getUniqueCode())) {
                            // A null Boolean in the map throws here. The catch below logs it, and
                            // the remaining items are left as they are.
                            newShow = layerMap.get(layerCheckItem.getUniqueCode());
                            layerCheckItem.setShow(newShow);
                            // Counted for every code in the map, including codes mapped to false.
                            if (maxZoomLevel < layerCheckItem.getMinLevel()) {
                                maxZoomLevel = layerCheckItem.getMinLevel();
                            }
                        }
                        // Only items whose state actually flipped are collected for saving.
                        if (layerCheckItem.isShow() ^ oldShow) {
                            layerCheckItemArrayList.add(layerCheckItem);
                        }
                    }

                }
                refreshPartLayer();
                // The zoom is only raised, never lowered, so the most demanding selected layer
                // becomes visible. For example, min levels 12 and 15 at zoom 13 move the map to
                // 15.
                if (maxZoomLevel > ldMapView.getLDMapControler().getZoomLevel()) {
                    ldMapView.getLDMapControler().setZoomLevel(maxZoomLevel);
                }
                saveAsync(layerCheckItemArrayList);
            } catch (Exception e) {
                AppLog.error(getClass(), "[setPartLayerShow]" + e.getMessage(), e);
            }
        }
    }

    /**
     * 刷新部件图层
     */
    public void refreshPartLayer() {
        if (isShowPart||isShowMQ3B) {
            try {
                List<LayerShowInfo> layerShowInfoList = new ArrayList<LayerShowInfo>();
                // The MQ3B layer is drawn alone only when its toggle is on and the part toggle
                // exists and is off. Otherwise every shown entry in partLayerList is drawn.
                if (showMQ3B!=null && showMQ3B.isShow() && showPart!=null && showPart.isShow()==false) {
                    layerShowInfoList.add(new LayerShowInfo(itemMQ3B.getLayerCode(), itemMQ3B.getMinLevel()));
                } else if(showPart==null || showPart.isShow()) {
                    for (LayerCheckItem layerCheckItem : partLayerList) {
                        if (layerCheckItem.isShow()) {
                            layerShowInfoList.add(new LayerShowInfo(layerCheckItem.getLayerCode(), layerCheckItem.getMinLevel()));
                        }
                    }
                    if(itavPart!=null && showPart!=null && showPart.isShow()){
                        // The MQ3B entry sits in partLayerList, so it is taken out of the count.
                        // For example, 3 shown entries with MQ3B on give "已选择2个小类".
                        itavPart.setTopRightText(String.format("已选择%d个小类",layerShowInfoList.size()-((showMQ3B!=null && showMQ3B.isShow())?1:0)));
                    }
                }
                // Always passed, even when empty, so nothing is left drawn from an earlier
                // selection.
                ldMapView.setShowLayers(layerShowInfoList);
            } catch (Exception e) {
                AppLog.error(getClass(), "[refreshPartLayer]" + e.getMessage(), e);
            }
        }
    }

    /**
     * 刷新所有图层
     */
    public void refreshLayers() {
        for (LayerCheckItem layerCheckItem : layerCheckItemList) {
            this.refreshLayer(layerCheckItem, null);
        }
    }

    /**
     * 根据图层 增加或者删除
     */
    public void refreshLayer(LayerCheckItem layerCheckItem, OverlayParam overlayParam) {
        try {
            boolean isChanged = false;
            // Any existing overlay with this key is removed first, so repeated calls never stack
            // duplicates and a hidden layer stays removed.
            if (ldMapView.getLDOverLayUtil().contains(layerCheckItem.getUniqueCode())) {
                ldMapView.getLDOverLayUtil().remove(layerCheckItem.getUniqueCode());
                isChanged = true;
            }

            // Below the item's minimum zoom, the overlay stays removed even when the item is
            // checked.
            if (layerCheckItem.isShow() && ldMapView.getLDMapControler().getZoomLevel() >= layerCheckItem.getMinLevel()) {
                if (overlayParam == null && layerCheckItem.getOnLayerCheckViewEvent() != null) {
                    overlayParam = layerCheckItem.getOnLayerCheckViewEvent().getOverlayParam();
                }
                if (overlayParam != null) {
                    // The key is written into the caller's OverlayParam, tying it to this item for
                    // the later contains and remove calls.
                    overlayParam.setKey(layerCheckItem.getUniqueCode());
                    ldMapView.getLDOverLayUtil().add(overlayParam);
                    isChanged = true;
                }
            }

            if (isChanged) {
                ldMapView.postMapInvalidate();
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[refreshLayer]" + e.getMessage(), e);
        }
    }

    /**
     * 获取图层视图
     */
    public View getLayerView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.model_map_layer, null, false);
        //图层checkbox容器
        LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.model_map_layer_llytCheckView);
        //图标容器
        llytITAView = (LinearLayout) view.findViewById(R.id.model_map_layer_llytITAView);
        //CheckView marginRight
        int[] margins = new int[]{0, 0, UIUtils.dip2px(10), 0};
        //部件图层的显示和隐藏
        if (isShowPart) {
            //部件图层 小类选择ITAView
            itavPart = getITAView(activity, null);
            itavPart.setIconResID(R.drawable.model_map_icon_part_gray);
            itavPart.setTopLeftText("部件图层", 16, Color.WHITE);
            itavPart.setTopRightText("请选择小类", 12, Color.parseColor("#9F9F9F"));
            llytITAView.addView(itavPart);
            itavPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPartSelectListener != null) {
                        mOnPartSelectListener.onPartSelect(partLayerList);
                    }
                }
            });
            //部件图层显示隐藏CheckView
            CheckView checkView = getCheckView(activity, null, margins);
            checkView.setIconResID(R.drawable.model_map_layer_icon_part);
            checkView.setText("部件");
            checkLayout.addView(checkView);
            // showPart is non-null here because setShowPart(true) is the only way isShowPart
            // becomes true. The same holds for showMQ3B below.
            checkView.setChecked(showPart.isShow());
            this.setITAViewVisibility(itavPart, showPart.isShow());
            checkView.setOnCheckedChangeListener(new CheckView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckView checkView, boolean isChecked) {
                    showPart.setShow(isChecked);
                    setShowLayer(true);
                    saveAsync(showPart);
                    setITAViewVisibility(itavPart, isChecked);
                }
            });

        }
        if (isShowMQ3B) {
            //门前三包显示隐藏CheckView
            CheckView checkView = getCheckView(activity, null, margins);
            checkView.setIconResID(R.drawable.model_map_layer_icon_part);
            checkView.setText(getMqnbLayerName());
            checkLayout.addView(checkView);
            checkView.setChecked(showMQ3B.isShow());
            checkView.setOnCheckedChangeListener(new CheckView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckView checkView, boolean isChecked) {
                    showMQ3B.setShow(isChecked);
                    itemMQ3B.setShow(isChecked);
                    setShowLayer(true);
                    saveAsync(showMQ3B);
                }
            });
        }

        // Only updates the map's show-layer flag; the part layers themselves are drawn by
        // refreshPartLayer.
        this.setShowLayer(false);
        //加载其他图层
        if (layerCheckItemList != null && layerCheckItemList.size() > 0) {
            for (final LayerCheckItem layerCheckItem : layerCheckItemList) {
                //判断容器是否已满
                if (checkLayout.getChildCount() < MaxNum_LayCheckItem) {
                    // The bottom row holds at most MaxNum_LayCheckItem (4) check views, counting
                    // the part and MQ3B toggles. The fourth one gets no right margin. Further
                    // items go to the ITAView list, so with both toggles present only two more fit
                    // in the row.
                    CheckView checkItem = getCheckView(activity, layerCheckItem, checkLayout.getChildCount() == MaxNum_LayCheckItem - 1 ? null : margins);
                    checkItem.setOnCheckedChangeListener(new CheckView.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CheckView checkView, boolean isChecked) {
                            layerCheckItem.setShow(isChecked);
                            refreshLayer(layerCheckItem, null);
                            saveAsync(layerCheckItem);
                        }
                    });
                    checkItem.setChecked(layerCheckItem.isShow());
                    checkLayout.addView(checkItem);
                } else {
                    final ITAView itaView = getITAView(activity, layerCheckItem);
                    llytITAView.addView(itaView);
                    itaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layerCheckItem.setShow(!layerCheckItem.isShow());
                            itaView.setEnabled(layerCheckItem.isShow());
                            refreshLayer(layerCheckItem, null);
                            saveAsync(layerCheckItem);
                        }
                    });
                }
            }
        }

        //填充底部占位空view
        if (checkLayout.getChildCount() < MaxNum_LayCheckItem) {
            // Invisible placeholders fill the row so the weight-1 views keep equal widths. For
            // example, one real item gets 3 placeholders.
            for (int i = MaxNum_LayCheckItem - checkLayout.getChildCount(); i > 0; i--) {
                View checkItem = getCheckView(activity, null, checkLayout.getChildCount() == MaxNum_LayCheckItem - 1 ? null : margins);
                checkItem.setVisibility(View.INVISIBLE);
                checkLayout.addView(checkItem);
            }
        }
        // Recomputes only the container: it is hidden when none of its children is visible.
        setITAViewVisibility(null, false);
        return view;
    }

    /**
     * 设置显示图层，是否显示切换按钮
     *
     * @param needRefresh 是否刷新部件图层
     */
    public void setShowLayer(boolean needRefresh) {
        // && binds tighter than ||, so either toggle being on turns the flag on.
        boolean isShowLayer = (showPart != null && showPart.isShow() || showMQ3B!=null && showMQ3B.isShow());
        ldMapView.setIsShowLayer(isShowLayer);
        if (needRefresh) {
            refreshPartLayer();
        }
    }

    /**
     * 设置ITAView及其容器是否显示
     *
     * @param v 要设置的ITAView，可为空
     * @param isShow 是否显示
     */
    final
    void setITAViewVisibility(View v, boolean isShow) {
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        boolean isVisibility = false;
        for (int i = 0; i < llytITAView.getChildCount(); i++)
            if (llytITAView.getChildAt(i).getVisibility() == View.VISIBLE) {
                isVisibility = true;
                break;
            }
        llytITAView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取ITAView控件
     */
    private ITAView getITAView(Context context, LayerCheckItem layerCheckItem) {
        ITAView itaView = new ITAView(context);
        itaView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itaView.setBottomVisible(false);
        itaView.setIconSize(25, 25);
        if (layerCheckItem != null) {
            itaView.setIcon(layerCheckItem.getIcon());
            itaView.setTopLeftText(layerCheckItem.getName(), 16, Color.WHITE);
        }
        return itaView;
    }

    /**
     * 获取CheckView控件
     */
    private CheckView getCheckView(Context context, LayerCheckItem layerCheckItem, int[] margins) {
        CheckView checkView = new CheckView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if (margins != null) {
            layoutParams.rightMargin = margins[2];
        }
        checkView.setLayoutParams(layoutParams);
        checkView.setBgResID(R.drawable.model_map_layer_bg);
        checkView.setCBBgResID(R.drawable.model_map_layer_checkbox);
        checkView.setTvResID(R.drawable.model_map_layer_text_bg);
        if (layerCheckItem != null) {
            checkView.setIcon(layerCheckItem.getIcon());
            checkView.setText(layerCheckItem.getName());
        }
        return checkView;
    }

    /**
     * 异步  保存图层信息
     */
    private static void saveAsync(final LayerCheckItem layerCheckItem) {
        // Nothing is saved while dbUtil is null. Otherwise the write runs on the short thread
        // pool, not the calling thread.
        if (dbUtil != null) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    dbUtil.save(layerCheckItem);
                }
            });
        }
    }

    /**
     * 异步  保存图层信息
     */
    private static void saveAsync(final List<LayerCheckItem> layerCheckItems) {
        if (dbUtil != null) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    dbUtil.save(layerCheckItems);
                }
            });
        }
    }
    /**
     * Read from config once and cached. An empty value falls back to "门前三包".
     */
    public static String getMqnbLayerName(){
        if(mqnbLayerName==null){
            mqnbLayerName=AppConfig.mConfig.getString(AppConfigC.MAP.toString(), AppConfigK.MAP_LAYERNAME_MQ3B.toString());
            mqnbLayerName =TextUtils.isEmpty(mqnbLayerName )?"门前三包":mqnbLayerName;
        }
        return mqnbLayerName;
    }
}
