/*
 * Answers layer and item lookups over HTTP through a LayerRequester. It caches the full layer list
 * and per-layer draw info in the static LayerLoaderRectServer.memoryCache, which the constructor
 * creates if absent and hands to the requester. Lookups by layer name or code read that map,
 * filling it on first use. Item lookups and properties go straight to the requester. Point search
 * walks each point layer whose name fits the keyword, fetches its items inside the search box and
 * stamps each one with the layer icon resolved through getLayerDrawInfo.
 */
package com.qualelin.ma.model.app.layer.search;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.cache.MemoryCache;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.data.PropertyFieldBean;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRectServer;
import com.qualelin.ma.model.app.layer.request.LayerRequester;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.PinYinUtil;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.model.javatool.common.bean.DPoint;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明：POI搜索（服务器方式）
 */
public class LayerSearchServer extends LayerSearch {

    /**
     * Created per instance from dataConfig, but it reads and writes the shared memory cache.
     */
    private LayerRequester layerRequester;

    public LayerSearchServer(DataConfig dataConfig) {
        super(dataConfig);
        // The cache is static and shared with LayerLoaderRectServer, so every instance sees
        // whatever it already holds.
        if (LayerLoaderRectServer.memoryCache == null) {
            LayerLoaderRectServer.memoryCache = new MemoryCache();
        }
        layerRequester = LayerRequester.getLayerRequester(null, dataConfig);
        layerRequester.setMemoryCache(LayerLoaderRectServer.memoryCache);
    }

    private KVMap<String, LayerBean> getAllLayerMap() {
        // The map is filled only while it is empty, and entries are keyed by layer code, the key
        // getLayerByCode uses. When the request returns nothing, null is returned and the map
        // stays empty, so the next call asks the server again.
        if (LayerLoaderRectServer.memoryCache.allLayerMap.size() == 0) {
            List<LayerBean> layerBeans = layerRequester.getAllLayerListHttp();
            if (layerBeans == null || layerBeans.size() == 0) {

                return null;
            }

            LayerLoaderRectServer.memoryCache.allLayerMap.clear();
            for (LayerBean layerBean : layerBeans) {
                LayerLoaderRectServer.memoryCache.allLayerMap.put(layerBean.getCode(), layerBean);
            }
        }
        return LayerLoaderRectServer.memoryCache.allLayerMap;
    }


    @Override
    public LayerBean getLayerByName(String layerName) {
        LayerBean layerBean = null;
        try {
            if (layerName != null && !"".equals(layerName)) {

                KVMap<String, LayerBean> allLayerMap = getAllLayerMap();
                List<String> allLayerKeyList = allLayerMap.keyList();
                for (String key : allLayerKeyList) {
                    layerBean = allLayerMap.get(key);
                    // Exact, case-insensitive name match over the layers in key order, where the
                    // first hit wins. Resetting to null on each miss makes a full scan with no hit
                    // return null.
                    if (layerBean.getName().equalsIgnoreCase(layerName)) {
                        break;

                    } else {
                        layerBean = null;
                    }
                }
            }

        } catch (Exception e) {
            AppLog.error(LayerSearchServer.class, "[getLayerByName] 出错：" + e.getMessage(), e);
            layerBean = null;
        }
        return layerBean;
    }

    @Override
    public LayerBean getLayerByCode(String id) {
        LayerBean layerBean = null;
        try {
            // A code that is not in the map returns null. If the layer fetch fails, the lookup
            // lands in the catch block and also returns null.
            layerBean = getAllLayerMap().get(id);

        } catch (Exception e) {
            AppLog.error(LayerSearchServer.class, "[getLayerByID] 出错：" + e.getMessage(), e);
        }
        return layerBean;
    }


    @Override
    public LayerItemPointBean getLayerItemPoint(String lid, String code) {
        LayerItemPointBean layerItemPointBean = layerRequester.getLayerItemPointHttp(lid, code);
        return layerItemPointBean;
    }


    @Override
    public LayerItemPolygonBean getLayerItemPolygon(String lid, String code) {
        LayerItemPolygonBean layerItemPolygonBean = layerRequester.getLayerItemPolygonHttp(lid, code);
        return layerItemPolygonBean;
    }



    @Override
    public Drawable getLayerSymbol(String layerName) {
        LayerBean layerBean = getLayerByName(layerName);
        // Only point layers yield an icon; other layer types and unknown names return null.
        if (layerBean != null && layerBean.getOverlayType() == LayerType.POINT) {
            LayerDrawInfo layerDrawInfo = getLayerDrawInfo(layerBean);
            if (layerDrawInfo != null && layerDrawInfo.icon != null) {
                return layerDrawInfo.icon;
            }

        }
        return null;
    }



    private LayerDrawInfo getLayerDrawInfo(LayerBean layerBean) {
        // Recreated if absent so the cache write below has a target.
        if (LayerLoaderRectServer.memoryCache == null) {
            LayerLoaderRectServer.memoryCache = new MemoryCache();
        }

        // Resolution order is cached draw info first, then the server symbol requested with
        // dataConfig's symbol path for the layer name and SymbolSize, then LayerUtil's default.
        // Whatever is found is stored under the layer code, so later calls for that layer skip the
        // request.
        LayerDrawInfo layerDrawInfo = LayerUtil.getLayerDrawInfoCached(LayerLoaderRectServer.memoryCache, dataConfig, layerBean);
        if (layerDrawInfo == null) {

            layerDrawInfo = layerRequester.getLayerSymbolHttp(layerBean.getCode(), layerBean.getOverlayType(), dataConfig.getSymbolPath(layerBean.getName()), dataConfig.SymbolSize);
            if (layerDrawInfo == null) {
                layerDrawInfo = LayerUtil.getLayerDrawInfoDefault(dataConfig, layerBean);
            }

            LayerLoaderRectServer.memoryCache.layerDrawInfoMap.put(layerBean.getCode(), layerDrawInfo);
        }
        return layerDrawInfo;
    }


    @Override
    public List<KeyValue> getItemProperty(String layerCode, String itemCode) {

        // Never returns null: a missing or empty response gives an empty list.
        List<KeyValue> itemProperty = new ArrayList<KeyValue>();
        try {

            String propertyJson = layerRequester.getItemPropertyHttp(layerCode, itemCode);
            if (propertyJson != null && !"".equals(propertyJson)) {

                JSONObject jsonObject = new JSONObject(propertyJson);
                List<PropertyFieldBean> propertyFieldLList = LayerUtil.getPropertyFieldLListCacheDB(dataConfig);
                PropertyFieldBean curBean;
                // Each configured property field becomes a pair of its name and the JSON value
                // under its field key. JSONObject.getString throws when a key is absent, which
                // stops the loop and returns the pairs gathered so far.
                for (int i = 0; i < propertyFieldLList.size(); i++) {
                    curBean = propertyFieldLList.get(i);
                    itemProperty.add(new KeyValue(curBean.getName(), jsonObject.getString(curBean.getField())));
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return itemProperty;
    }


    @Override
    protected List<LayerItemPointBean> doSearchLayerPointItem(String keyword, DPoint centerPoint, double dist, int maxSize) {
        List<LayerItemPointBean> rsList = new ArrayList<LayerItemPointBean>();
        KVMap<String, LayerBean> allLayerMap = getAllLayerMap();
        // With no layers from the server, the search returns an empty list rather than null.
        if (allLayerMap == null || allLayerMap.size() == 0) {
            return rsList;
        }


        LayerBean layerBean;
        String layerName;
        List<LayerItemPointBean> itemPointBeans;
        // The box order is minX, minY, maxX, maxY, so dist 0.005 around (116.4, 39.9) gives
        // {116.395, 39.895, 116.405, 39.905}.
        double[] rect = new double[]{centerPoint.getX() - dist, centerPoint.getY() - dist, centerPoint.getX() + dist, centerPoint.getY() + dist};

        String pinYinName = null;
        boolean hasKeyword = false;
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword and each layer name are both converted with PinYinUtil.getFullSpell. A
            // layer qualifies when its raw name contains the keyword or its converted name
            // contains the converted keyword.
            pinYinName = PinYinUtil.getFullSpell(keyword);
            hasKeyword = true;
        }

        List<String> allLayerKeyList = allLayerMap.keyList();
        for (String key : allLayerKeyList) {
            layerBean = allLayerMap.get(key);
            if (layerBean.getOverlayType() != LayerType.POINT) {
                continue;
            }

            layerName = layerBean.getName();
            // Layers of base data are skipped; the later layers are still searched.
            if (layerName.contains("基础数据")) {
                continue;
            }


            // The keyword filters which layers are searched, not which items: every item of a
            // matching layer inside the box is returned.
            if (hasKeyword) {
                String pinYinLayerName = PinYinUtil.getFullSpell(layerName);
                if (!layerName.contains(keyword) && !pinYinLayerName.contains(pinYinName)) {
                    continue;
                }
            }

            // One request is made per qualifying layer. A null reply skips that layer, and the
            // remaining layers are still searched.
            itemPointBeans = layerRequester.getLayerItemsPointHttp(layerBean.getCode(), rect);
            if (itemPointBeans != null) {

                LayerDrawInfo layerDrawInfo = getLayerDrawInfo(layerBean);
                // Items of a layer that has no icon keep whatever marker they arrived with.
                if (layerDrawInfo != null && layerDrawInfo.icon != null) {
                    for (LayerItemPointBean layerItemPointBean : itemPointBeans) {
                        layerItemPointBean.setMarker(layerDrawInfo.icon);
                    }
                }

                rsList.addAll(itemPointBeans);
            }
        }
        return rsList;
    }
}
