package com.qualelin.ma.model.app.layer.cache;

import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.data.PropertyFieldBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

/**
 * 图层数据库缓存的各表操作对象
 */
public class DBCache {
    public DBUtil<LayerBean> layerDBUtil;
    public DBUtil<LayerItemPointBean> layerItemPointDBUtil;
    public DBUtil<LayerItemPolygonBean> layerItemPolygonDBUtil;
    public DBUtil<PropertyFieldBean> itemPropertyDBUtil;
    public DBUtil<LayerDrawInfo> layerDrawInfoDBUtil;
}
