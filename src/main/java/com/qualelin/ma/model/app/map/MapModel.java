package com.qualelin.ma.model.app.map;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.map.bean.MapLayerBean;
import com.qualelin.ma.model.app.map.posup.PositionBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

public class MapModel {

    /**
     * Must run before MapActivity is created, or the activity uses MapFragmentDefault instead.
     */
    public static void initModel(MapFragment fragment) {
        MapActivity.fragment=fragment;
    }

    /**
     * 检查和更新数据库
     */
    public static void checkAndUpdateDB() {
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), MapLayerBean.class);
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), PositionBean.class);
    }
}
