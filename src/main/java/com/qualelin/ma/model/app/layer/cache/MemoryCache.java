package com.qualelin.ma.model.app.layer.cache;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图层内存缓存（加载线程与界面线程共用）
 */
public class MemoryCache {
    /** 所有图层（key=图层编码） */
    public KVMap<String, LayerBean> allLayerMap = new KVMap<String, LayerBean>();
    /** 待加载的图层（key=图层编码） */
    public KVMap<String, LayerBean> layerToLoadMap = new KVMap<String, LayerBean>();
    /** 图层绘制信息（key=图层编码，值可为null） */
    public Map<String, LayerDrawInfo> layerDrawInfoMap = Collections.synchronizedMap(new HashMap<String, LayerDrawInfo>());
    /** 等待图例后显示的数据（key=图层编码） */
    public Map<String, List<Bundle>> layerDataToShowMap = new ConcurrentHashMap<String, List<Bundle>>();
    /** 当前范围已加载的数据（key=图层编码） */
    public Map<String, List> layerDataLoadedMap = new ConcurrentHashMap<String, List>();
}
