package com.qualelin.ma.model.app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.layer.cache.MemoryCache;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.data.PropertyFieldBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.media.BmpTool;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 图层工具：覆盖物键、绘制信息、图标、属性
 */
public class LayerUtil {

    /** 图层覆盖物键的前缀（按前缀成组移除） */
    public static final String LAYER_KEY_PREFIX = "LDLAYER";

    public static String getLayerKey(String layerCode) {
        return LAYER_KEY_PREFIX + "_" + layerCode;
    }

    /**
     * 默认绘制信息：点状图层取图层图标（无则取未知图标），颜色为半透明红色。dataConfig可为null。
     */
    public static LayerDrawInfo getLayerDrawInfoDefault(DataConfig dataConfig, LayerBean layerBean) {
        LayerDrawInfo info = new LayerDrawInfo();
        info.setCode(layerBean.getCode());
        info.setName(layerBean.getName());
        info.setColor("#50FF0000");
        info.setOLColor("#80FF0000");
        info.setOLWidth(2);
        if (layerBean.getOverlayType() == LayerType.POINT) {
            info.setSymbolType("esriPMS");
            if (dataConfig != null) {
                info.icon = getLayerSymbol(dataConfig, layerBean.getName());
                if (info.icon == null && dataConfig.UnknowSymbol != null) {
                    info.icon = getLayerSymbol(dataConfig, dataConfig.UnknowSymbol);
                }
            }
        } else {
            info.setSymbolType(layerBean.getOverlayType() == LayerType.FACE ? "esriSFS" : "esriSLS");
        }
        return info;
    }

    /**
     * 缓存中的绘制信息；没有时读取已保存的图例文件（点：图片，其它：绘制信息JSON）并缓存；都没有返回null。
     */
    public static LayerDrawInfo getLayerDrawInfoCached(MemoryCache memoryCache, DataConfig dataConfig, LayerBean layerBean) {
        LayerDrawInfo info = memoryCache.layerDrawInfoMap.get(layerBean.getCode());
        if (info != null || dataConfig == null) {
            return info;
        }
        File file = new File(dataConfig.getSymbolPath(layerBean.getName()));
        if (!file.exists()) {
            return null;
        }
        try {
            if (layerBean.getOverlayType() == LayerType.POINT) {
                Drawable icon = getLayerSymbol(dataConfig, layerBean.getName());
                if (icon != null) {
                    info = new LayerDrawInfo();
                    info.setSymbolType("esriPMS");
                    info.icon = icon;
                }
            } else {
                Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
                try {
                    info = CommonUtil.getGson().fromJson(reader, LayerDrawInfo.class);
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            AppLog.error(LayerUtil.class, "[getLayerDrawInfoCached]" + e.getMessage(), e);
            info = null;
        }
        if (info != null) {
            info.setCode(layerBean.getCode());
            memoryCache.layerDrawInfoMap.put(layerBean.getCode(), info);
        }
        return info;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = LayerModel.getContext();
        return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
    }

    /** 图层图标（图标文件不存在或无法解码时为null） */
    public static Drawable getLayerSymbol(DataConfig dataConfig, String layerName) {
        if (layerName == null) {
            return null;
        }
        String path = dataConfig.getSymbolPath(layerName);
        if (!new File(path).exists()) {
            return null;
        }
        // at Symbol_Size, as a symbol fetched from the server is drawn
        return toDrawable(BmpTool.getFileBmp(path, dataConfig.SymbolSize));
    }

    /** 缓存数据库中图元的属性（按属性字段列表取名称和值） */
    public static List<KeyValue> getItemPropertyCacheDB(DataConfig dataConfig, String itemCode) {
        List<KeyValue> list = new ArrayList<KeyValue>();
        if (itemCode == null || !new File(dataConfig.File_DB).exists()) {
            return list;
        }
        try {
            String[] args = new String[]{itemCode};
            LayerItemPointBean item = first(new DBUtil<LayerItemPointBean>(LayerItemPointBean.class, dataConfig.File_DB)
                    .getBeanList("Code=?", args, null, null));
            if (item == null) {
                item = first(new DBUtil<LayerItemPolygonBean>(LayerItemPolygonBean.class, dataConfig.File_DB)
                        .getBeanList("Code=?", args, null, null));
            }
            if (item == null || item.getProperty() == null || item.getProperty().length() == 0) {
                return list;
            }
            JSONObject json = new JSONObject(item.getProperty());
            for (PropertyFieldBean field : getPropertyFieldLListCacheDB(dataConfig)) {
                if (json.has(field.getField())) {
                    list.add(new KeyValue(field.getName(), json.optString(field.getField())));
                }
            }
        } catch (Exception e) {
            AppLog.error(LayerUtil.class, "[getItemPropertyCacheDB]" + e.getMessage(), e);
        }
        return list;
    }

    /** 缓存数据库中的属性字段列表；没有时为默认字段 */
    public static List<PropertyFieldBean> getPropertyFieldLListCacheDB(DataConfig dataConfig) {
        List<PropertyFieldBean> list = null;
        if (dataConfig != null && new File(dataConfig.File_DB).exists()) {
            list = new DBUtil<PropertyFieldBean>(PropertyFieldBean.class, dataConfig.File_DB).getBeanList(null, "ID");
        }
        return list == null || list.isEmpty() ? PropertyFieldBean.getDefaultValueSqls() : list;
    }

    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
