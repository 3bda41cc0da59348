/*
 * Answers layer and item lookups from the local database named by dataConfig.File_DB, opening a
 * DBUtil for each query with a where clause built by hand. Every string value placed inside quotes
 * passes through escapeSql first. Point search keeps items inside a square around the center,
 * optionally matching a name or code substring. It then attaches each item's marker by looking up
 * its layer and that layer's symbol. Sorting and trimming to maxCount are left to
 * LayerSearch.searchLayerPointItem.
 */
package com.qualelin.ma.model.app.layer.search;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.List;

/**
 * 类说明：POI搜索（数据库缓存方式）
 */
public class LayerSearchDBCache extends LayerSearch {

    public LayerSearchDBCache(DataConfig dataConfig) {
        super(dataConfig);
    }

    /**
     * Escapes single quotes for use inside an SQL string literal.
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its literal, so it's becomes it''s; null
        // stays null.
        return value == null ? null : value.replace("'", "''");
    }


    @Override
    public LayerBean getLayerByName(String layerName) {
        LayerBean layerBean = null;
        try {
            if (layerName != null && !"".equals(layerName)) {
                // The pattern is % plus the name with no trailing %, so it matches stored names
                // that end with the given text; for example, Parks matches City Parks. The closing
                // quote is appended here, and the opening quote and % are added in the query.
                layerName = escapeSql(layerName) + "'";
                DBUtil<LayerBean> dbUtil = new DBUtil<LayerBean>(LayerBean.class, dataConfig.File_DB);
                layerBean = dbUtil.getBean("Name like '%" + layerName);
            }

        } catch (Exception e) {
            // Errors are logged and null is returned, the same result the caller sees for no
            // match.
            AppLog.error(LayerSearchDBCache.class, "[getLayerByName] 出错：" + e.getMessage(), e);
        }
        return layerBean;
    }

    @Override
    public LayerBean getLayerByCode(String lid) {
        LayerBean layerBean = null;
        try {
            DBUtil<LayerBean> dbUtil = new DBUtil<LayerBean>(LayerBean.class, dataConfig.File_DB);
            layerBean = dbUtil.getBean("Code='" + escapeSql(lid) + "'");

        } catch (Exception e) {
            AppLog.error(LayerSearchDBCache.class, "[getLayerByID] 出错：" + e.getMessage(), e);
        }
        return layerBean;
    }


    @Override
    public LayerItemPointBean getLayerItemPoint(String lid, String code) {
        LayerItemPointBean layerItemPointBean = null;
        try {
            DBUtil<LayerItemPointBean> dbUtil = new DBUtil<LayerItemPointBean>(LayerItemPointBean.class, dataConfig.File_DB);
            layerItemPointBean = dbUtil.getBean("Code='" + escapeSql(code) + "'");

        } catch (Exception e) {
            AppLog.error(LayerSearchDBCache.class, "[getLayerItemPoint] 出错：" + e.getMessage(), e);
        }


        return layerItemPointBean;
    }


    @Override
    public LayerItemPolygonBean getLayerItemPolygon(String lid, String code) {
        LayerItemPolygonBean layerItemPolygonBean = null;
        try {
            DBUtil<LayerItemPolygonBean> dbUtil = new DBUtil<LayerItemPolygonBean>(LayerItemPolygonBean.class, dataConfig.File_DB);
            layerItemPolygonBean = dbUtil.getBean("Code='" + escapeSql(code) + "'");
        } catch (Exception e) {
            AppLog.error(LayerSearchDBCache.class, "[getLayerItemPolygon] 出错：" + e.getMessage(), e);
        }
        return layerItemPolygonBean;
    }


    @Override
    public Drawable getLayerSymbol(String layerName) {
        // The symbol comes from LayerUtil, keyed by the layer name alone; no database lookup is
        // made here.
        return LayerUtil.getLayerSymbol(dataConfig, layerName);
    }


    @Override
    public List<KeyValue> getItemProperty(String layerCode, String itemCode) {
        return LayerUtil.getItemPropertyCacheDB(dataConfig, itemCode);
    }


    @Override
    protected List<LayerItemPointBean> doSearchLayerPointItem(String keyword, DPoint centerPoint, double dist, int maxSize) {
        // Builds a square box, not a circle. A center of (116.4, 39.9) with dist 0.005 keeps
        // CoordX from 116.395 to 116.405 and CoordY from 39.895 to 39.905. Items in the corners,
        // up to about 1.41 times dist away, are therefore included.
        String where = "CoordX >= " + (centerPoint.getX() - dist) + " and CoordX <= " + (centerPoint.getX() + dist) + " and CoordY >= " + (centerPoint.getY() - dist) + " and CoordY <= " + (centerPoint.getY() + dist);
        // The keyword matches a substring of either the item Name or its Code. A null or empty
        // keyword leaves only the box filter.
        if (!TextUtils.isEmpty(keyword)) {
            String escapedKeyword = escapeSql(keyword);
            where = where + " and (" + "Name like '%" + escapedKeyword + "%' or Code like '%" + escapedKeyword + "%'" + ")";
        }
        DBUtil<LayerItemPointBean> dbUtil = new DBUtil<LayerItemPointBean>(LayerItemPointBean.class, dataConfig.File_DB);
        // Returns every match in the box; maxSize is not applied here because the base class trims
        // after sorting.
        List<LayerItemPointBean> layerItemPointBeans = dbUtil.getBeanList(where, null);
        // A null result skips marker assignment and is returned as is, which the base class turns
        // into a null result through its catch block.
        if (layerItemPointBeans != null) {
            for (LayerItemPointBean layerItemPointBean : layerItemPointBeans) {
                // Each marker comes from LayerUtil.getLayerSymbol, keyed by the name of the item's
                // layer; an item whose layer is not found gets none.
                LayerBean layerBean = getLayerByCode(layerItemPointBean.getLayerCode());
                layerItemPointBean.setMarker(getLayerSymbol(layerBean == null ? null : layerBean.getName()));
            }
        }
        return layerItemPointBeans;
    }
}
