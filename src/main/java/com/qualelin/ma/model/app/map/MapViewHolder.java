/*
 * Holds the views of the map screen and the logic that configures and shows them. The constructor
 * looks up every toolbar, container, map and imagery view in the inflated layout and routes all
 * button clicks to the fragment. initMapView and initLDTrueVision feed configuration values into
 * the map and imagery components, and showWithMapModel switches which toolbar buttons are shown
 * for a display mode. Visibility uses the view tag "Gone" as a sticky marker: setGone with tagging
 * records it, a non-thorough setVisible will not show a tagged view, and only a thorough
 * setVisible clears it.
 */
package com.qualelin.ma.model.app.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.layer.enums.LayerParamE;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.enums.MapViewParamE;
import com.qualelin.ma.model.app.mapview.extend.LDMapView;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.truevison.LDTrueVision;
import com.qualelin.ma.model.app.tvview.enums.DataTypeE;
import com.qualelin.ma.model.app.tvview.enums.PanoTypeE;
import com.qualelin.ma.model.app.tvview.enums.TVParamE;

import java.util.HashMap;

public class MapViewHolder {
    private MapFragment mapFragment;

    public FrameLayout flytMap, flytTV;                                                // 地图和影像
    public LinearLayout llytOriginParent;                                                // 地图和影像的原始父布局
    // 搜索
    public View viewSearch;                                                    // 搜索布局
    public ImageButton btnTVNext, btnTVPre;                                    // 前进、后退
    // 地图和影像上的工具条
    public ImageButton btnSearch, btnLayer, btnResultList, btnClearResult, btnStreetView;
    // 顶部工具条
    public LinearLayout llytTopToolNav;
    public ImageButton btnNav, btnNavPause, btnNavStop, btnReport;
    // 底部工具条
    public ImageButton btnGps;
    public LinearLayout llytBottomTool;
    public ImageButton btnArrow;
    public LinearLayout llytBottomToolConent;
    public ImageButton btnZoomIn, btnZoomOut, btnZoomFull;
    // 地图control
    public ALDMapView ldMapView = null;
    public LDTrueVision mLDTrueVision = null;
    public View viewLayer;
    // 地图和影像联动
    public boolean isMapTVLinked = true;
    // 是否全景
    public boolean isPano = false;
    // 地图浏览模式
    private LDMapModel model = LDMapModel.BrowseAndReport;

    /**
     * Expects the inflated layout that contains these ids. The fragment is passed as the click
     * listener, so the fragment handles every button here, and a button that findViewById cannot
     * find stays null and is skipped by setListener.
     */
    public MapViewHolder(MapFragment mapFragment, View view) {
        super();

        this.mapFragment = mapFragment;

        {// 地图和影像
            flytMap = (FrameLayout) view.findViewById(R.id.model_map_frag_map_flytMap);
            flytTV = (FrameLayout) view.findViewById(R.id.model_map_frag_map_flytTV);
            btnTVNext = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnTVNext);
            btnTVPre = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnTVPre);
            llytOriginParent = (LinearLayout) view.findViewById(R.id.model_map_frag_map_llytOriginParent);
        }
        {// 地图和影像上的工具条
            btnSearch = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnSearch);
            btnLayer = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnLayer);
            btnResultList = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnResultList);
            btnClearResult = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnClearResult);
            btnStreetView = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnStreetView);
        }
        {// 顶部工具条
            llytTopToolNav = (LinearLayout) view.findViewById(R.id.model_map_frag_map_llytTopTool_Nav);
            btnNav = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnNav);
            btnNavPause = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnNavPause);
            btnNavStop = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnNavStop);
            btnReport = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnReport);
        }
        {// 底部工具条
            btnGps = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnGps);
            llytBottomTool = (LinearLayout) view.findViewById(R.id.model_map_frag_map_llytBottomTool);
            btnArrow = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnArrow);
            llytBottomToolConent = (LinearLayout) view.findViewById(R.id.model_map_frag_map_llytBottomToolConent);
            btnZoomIn = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnZoomIn);
            btnZoomOut = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnZoomOut);
            btnZoomFull = (ImageButton) view.findViewById(R.id.model_map_frag_map_btnZoomFull);
        }

        // 设置点击事件
        setListener(btnNav, mapFragment);
        setListener(btnNavPause, mapFragment);
        setListener(btnNavStop, mapFragment);
        setListener(btnTVNext, mapFragment);
        setListener(btnTVPre, mapFragment);

        setListener(btnSearch, mapFragment);
        setListener(btnLayer, mapFragment);
        setListener(btnResultList, mapFragment);
        setListener(btnClearResult, mapFragment);
        setListener(btnStreetView, mapFragment);
        setListener(btnReport, mapFragment);
        setListener(btnGps, mapFragment);
        setListener(btnArrow, mapFragment);
        setListener(btnZoomIn, mapFragment);
        setListener(btnZoomOut, mapFragment);
        setListener(btnZoomFull, mapFragment);

        // 地图和影像
        ldMapView = (LDMapView) view.findViewById(R.id.model_map_frag_map_mapview);
        // The map view is cast to the concrete LDMapView but kept as ALDMapView; initMapView and
        // initLDTrueVision call methods on these two views without null checks.
        mLDTrueVision = (LDTrueVision) view.findViewById(R.id.model_map_frag_map_ldTrueVision);
    }

    /**
     * 初始化地图
     */
    public void initMapView() {
        // Builds the map setup parameters from the MAP config section by copying only keys that
        // are named after LayerParamE or MapViewParamE constants and are present, so absent
        // settings are simply not put in the map.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (LayerParamE s : LayerParamE.values()) {
            String key = s.name();
            if (AppConfig.mConfig.containsKeys(new String[]{AppConfigC.MAP.toString(), key})) {
                hashMap.put(key, AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(), key}));
            }
        }
        for (MapViewParamE s : MapViewParamE.values()) {
            String key = s.name();
            if (AppConfig.mConfig.containsKeys(new String[]{AppConfigC.MAP.toString(), key})) {
                hashMap.put(key, AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(), key}));
            }
        }
        // Setup runs before the fragment is registered for map and overlay events, and long press
        // is enabled last.
        this.ldMapView.setupMapView(AppPath.MAPDIR.toString(), hashMap);

        this.ldMapView.setOnMapViewEvent(this.mapFragment);
        this.ldMapView.setOnOverlayEvent(this.mapFragment);

        this.ldMapView.setLongPressEnabled(true);
    }

    /**
     * 初始化影像
     */
    public void initLDTrueVision(boolean initTV) {
        // Without imagery, the imagery container is hidden without a tag, while the street-view
        // and navigation buttons are tagged Gone, so later non-thorough setVisible calls in
        // showWithMapModel keep them hidden.
        if (!initTV) {// 不影像
            setGone(flytTV, false);
            // 隐藏按钮
            setGone(btnStreetView, true);
            setGone(btnNav);
        } else {// 配置影像
            // Navigation is tagged Gone unless the MAP section enables it; the default is false.
            if (!AppConfig.mConfig.getBoolean(false, new String[]{
                    AppConfigC.MAP.toString(),
                    AppConfigK.MAP_TV_ISNAVENABLE.toString()})) {
                setGone(btnNav);
            }

            // Each setting falls back to the shown default when absent; for example, a missing
            // full width gives 5120 and a missing data level gives 4, and all values reach the
            // imagery component as strings.
            int FullWidth = AppConfig.mConfig.getInt(5120,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_FULLWIDTH.toString()});
            int FullHeight = AppConfig.mConfig.getInt(2560,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_FULLHEIGHT.toString()});
            int BlackWidth = AppConfig.mConfig.getInt(0,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_BLACKWIDTH.toString()});
            boolean IsFillBlackTile = AppConfig.mConfig.getBoolean(false,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ISFILLBLACKTILE.toString()});
            this.isPano = AppConfig.mConfig.getBoolean(false,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ISPANO.toString()});

            int DataLevel = AppConfig.mConfig.getInt(4,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_DATALEVEL.toString()});

            boolean isOnline = AppConfig.mConfig.getBoolean(false,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ISONLINE.toString()});
            String OnLineConfig_DMI = AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(),
                    AppConfigK.MAP_TV_ONLINECONFIG_DMI.toString()});
            String OnLineConfig_360 = AppConfig.mConfig.getString(new String[]{AppConfigC.MAP.toString(),
                    AppConfigK.MAP_TV_ONLINECONFIG_360.toString()});
            int OnlineDataVer = AppConfig.mConfig.getInt(1,
                    new String[]{AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ONLINECONFIG_DATAVER.toString()});

            HashMap<String, String> setupParams = new HashMap<String, String>();
            setupParams.put("FullWidth", FullWidth + "");
            setupParams.put("FullHeight", FullHeight + "");
            setupParams.put("BlackWidth", BlackWidth + "");
            setupParams.put("IsFillBlackTile", IsFillBlackTile + "");
            setupParams.put("IsPano", isPano + "");
            setupParams.put("DataLevel", DataLevel + "");
            // Pano type follows isPano. The data type starts as FileCache and is overwritten with
            // Server when online mode is on, which also adds the two online config strings and the
            // data version.
            setupParams.put(TVParamE.TV_PanoType.name(), isPano ? PanoTypeE.Pano.name() : PanoTypeE.DMI.name());
            //如果使用本地
            setupParams.put(TVParamE.TV_DataType.name(), DataTypeE.FileCache.name());

            if (isOnline) {// 在线数据

                setupParams.put(TVParamE.TV_DataType.name(), DataTypeE.Server.name());
                setupParams.put("OnLineConfig_DMI", OnLineConfig_DMI);
                setupParams.put("OnLineConfig_360", OnLineConfig_360);
                setupParams.put("OnlineDataVer", OnlineDataVer + "");
            }
            // Street view and the previous and next buttons start disabled before setup. In pano
            // mode previous and next are also hidden with plain setVisibility, so no Gone tag is
            // set.
            setEnable(btnStreetView, false);
            setEnable(btnTVPre, false);
            setEnable(btnTVNext, false);
            this.mLDTrueVision.setup(AppPath.TVDIR.toString(), setupParams);
            this.btnTVNext.setVisibility(isPano ? View.GONE : View.VISIBLE);
            this.btnTVPre.setVisibility(isPano ? View.GONE : View.VISIBLE);

            // Sets a static marker size shared through ConfigureUtils: 20 dp converted to pixels
            // for the current screen.
            ConfigureUtils.markerUISize = UIUtils.dip2px(20);

            this.mLDTrueVision.setOnLDTVViewEvent(mapFragment);
            this.mLDTrueVision.setOnLDPartEvent(mapFragment);
        }
    }

    /**
     * 根据地图模式，显示菜单
     */
    public void showWithMapModel(LDMapModel model) {
        // 全部隐藏
        setGone(this.btnSearch, false);
        // Resets the toolbar: these buttons and the nav bar are hidden while any Gone tag is kept,
        // and street view and nav are shown again unless tagged Gone, so modes that add nothing
        // end in exactly this state.
        setGone(this.btnLayer, false);
        setGone(this.btnReport, false);
        setGone(this.btnResultList, false);
        setGone(this.btnClearResult, false);
        setVisible(btnStreetView, false);
        setGone(this.llytTopToolNav, false);
        setVisible(this.btnNav, false);

        // ShowLocation, RePickLocation, TVNav_Pre, ShowList and ShowTrack add nothing. TVNav_Nav
        // hides street view and nav and shows the nav bar unless it is tagged. SearchResult
        // force-shows the result list and clear buttons, clearing any Gone tag, and shows report
        // unless it is tagged. Any other mode is stored as BrowseAndReport and shows search, layer
        // and report unless they are tagged.
        switch (model) {
            case ShowLocation:// 查看位置
            case RePickLocation:// 重新选择位置
            case TVNav_Pre:
            case ShowList:
            case ShowTrack:
                break;
            case TVNav_Nav:// 导航
                setGone(this.btnStreetView, false);
                setGone(this.btnNav, false);
                setVisible(llytTopToolNav, false);
                break;
            case SearchResult:// 显示搜索结果
                setVisible(this.btnResultList, true);
                setVisible(this.btnClearResult, true);
                setVisible(this.btnReport, false);
                break;
            default:// 默认从浏览和上报设置
                model = LDMapModel.BrowseAndReport;
                setVisible(this.btnSearch, false);
                setVisible(this.btnLayer, false);
                setVisible(this.btnReport, false);
                break;
        }
        // getModel returns this stored value, which is BrowseAndReport until the first call.
        this.model = model;
    }

    protected void setListener(View v, View.OnClickListener onListener) {
        if (v != null) {
            v.setOnClickListener(onListener);
        }
    }

    /**
     * With thorough true, the tag is cleared and the view is always shown; with false, the view is
     * shown only when its tag is null or its text is not Gone, so a view hidden with setGone(v)
     * stays hidden.
     */
    public void setVisible(View v, boolean thorough) {
        if (v != null) {
            if (thorough) {
                v.setTag(null);
                v.setVisibility(View.VISIBLE);
            } else {
                if (v.getTag() == null || !v.getTag().toString().equals("Gone")) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides and tags the view, so it stays hidden through non-thorough setVisible calls until
     * setVisible(v, true) is used.
     */
    public void setGone(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
            v.setTag("Gone");
        }
    }

    /**
     * With setTag false the view is only hidden and any existing tag is left unchanged, so an
     * earlier Gone marker still applies.
     */
    public void setGone(View v, boolean setTag) {
        if (v != null) {
            v.setVisibility(View.GONE);
            if (setTag) {
                v.setTag("Gone");
            }
        }
    }

    public LDMapModel getModel() {
        return model;
    }

    /**
     * Null views are ignored here, as they are in setListener, setVisible and setGone.
     */
    public void setEnable(View v, boolean enable) {
        if (v != null) {
            v.setEnabled(enable);
        }
    }

}
