/*
 * Defines the layer search contract and picks its implementation. getLayerSearch returns a
 * server-backed or database-cache-backed searcher based on the DataConfig data type, and
 * subclasses supply the single-layer and single-item lookups. The shared methods here build on
 * those lookups. The list form of getLayerByName loops over the single-name lookup.
 * searchLayerPointItem scales the radius, calls the subclass doSearchLayerPointItem, sorts the
 * hits by distance from the center and trims them to maxCount. Both shared methods log any
 * exception and return null.
 */
package com.qualelin.ma.model.app.layer.search;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerItemComparator;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.enums.DataTypeE;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.Sorter;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：POI搜索
 */
public abstract class LayerSearch {

    /**
     * Read by subclasses for the database file, symbol paths and symbol size.
     */
    protected DataConfig dataConfig;

    public LayerSearch(DataConfig dataConfig) {
        super();
        this.dataConfig = dataConfig;
    }

    public static LayerSearch getLayerSearch(DataConfig dataConfig) {
        LayerSearch layerSearch;
        // Only the Server data type goes over HTTP; every other value falls to the database cache.
        if (dataConfig.Layer_DataType == DataTypeE.Server) {

            layerSearch = new LayerSearchServer(dataConfig);
        } else {

            layerSearch = new LayerSearchDBCache(dataConfig);
        }
        return layerSearch;
    }

    public abstract LayerBean getLayerByName(String layerName);

    public abstract LayerBean getLayerByCode(String lid);


    public List<LayerBean> getLayerByName(List<String> layerNameArray) {
        List<LayerBean> layerBeans = null;
        try {

            // A null or empty list returns null rather than an empty list. Null or empty names,
            // and names with no matching layer, are skipped, so the result can be shorter than the
            // input and its positions need not line up with it.
            if (layerNameArray != null && layerNameArray.size() != 0) {
                layerBeans = new ArrayList<LayerBean>();
                LayerBean curLayerBean;
                for (int i = 0; i < layerNameArray.size(); i++) {
                    String name = layerNameArray.get(i);
                    if (name == null || "".equals(name)) {
                        continue;
                    }

                    curLayerBean = getLayerByName(name);
                    if (curLayerBean != null) {
                        layerBeans.add(curLayerBean);
                    }
                }
            }

        } catch (Exception e) {
            AppLog.error(LayerSearch.class, "[getLayerByName] 出错：" + e.getMessage(), e);
            layerBeans = null;
        }
        return layerBeans;
    }

    public abstract LayerItemPointBean getLayerItemPoint(String lid, String code);


    public abstract LayerItemPolygonBean getLayerItemPolygon(String lid, String code);


    public abstract Drawable getLayerSymbol(String layerName);


    public abstract List<KeyValue> getItemProperty(String layerCode, String itemCode);


    protected abstract List<LayerItemPointBean> doSearchLayerPointItem(String keyword, DPoint centerPoint, double dist, int maxCount);


    public List<LayerItemPointBean> searchLayerPointItem(String keyword, DPoint centerPoint, double dist, int maxCount) {
        List<LayerItemPointBean> rsList = null;

        // Example of the radius rule below: a center of (116.4, 39.9) with dist 500 passes 0.005
        // down. A center with x of 500000 passes 500 unchanged, and so does any dist of 1 or less.
        try {
            // Small coordinates with a large distance: convert meters to degrees
            List<LayerItemPointBean> list = doSearchLayerPointItem(keyword, centerPoint,
                    centerPoint.getX() < 200 && centerPoint.getY() < 200 && dist > 1 ? dist / 100000 : dist, maxCount);

            // Both backends are sorted here, by distance to centerPoint through
            // LayerItemComparator. A null subclass result fails at list.size() and ends in the
            // catch block, which returns null.
            LayerItemComparator poiComparator = new LayerItemComparator(LayerItemComparator.SortType.Distance);
            poiComparator.setGeoPoint(centerPoint);
            Sorter<LayerItemPointBean> poiSorter = new Sorter<LayerItemPointBean>(poiComparator);
            poiSorter.sort(list, false);

            rsList = new ArrayList<LayerItemPointBean>();

            // Keeps only the first maxCount entries after sorting, so 25 hits with maxCount 10
            // return the first 10. A maxCount of zero or below yields an empty list.
            if (list.size() > maxCount) {
                for (int i = 0; i < maxCount; i++) {
                    rsList.add(list.get(i));
                }
            } else {
                rsList.addAll(list);
            }

        } catch (Exception e) {
            AppLog.error(LayerSearch.class, "[searchPointLayer] [" + keyword + "][" + centerPoint + "][" + dist + "]搜索失败：" + e.getMessage(), e);
            rsList = null;
        }
        return rsList;
    }

}
