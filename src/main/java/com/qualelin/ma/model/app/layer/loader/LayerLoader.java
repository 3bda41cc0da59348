/*
 * Abstract base for layer loaders: it holds the data configuration, the callback to the view, a
 * working flag and a counter that caps concurrent load threads. getLayerLoader picks a concrete
 * loader from the configured data source and range type. Subclasses implement refreshLayers and
 * must pair each successful tryAcquireLoadSlot with exactly one releaseLoadSlot. stop only clears
 * isWorking, and LayerLoaderGrid checks that flag before starting new grid loads and before
 * posting results.
 */
package com.qualelin.ma.model.app.layer.loader;

import android.content.Context;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.enums.DataTypeE;
import com.qualelin.ma.model.app.layer.enums.LDRangeTypeE;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.layer.loader.cachedb.LayerLoaderGridCacheDB;
import com.qualelin.ma.model.app.layer.loader.cachedb.LayerLoaderRectCacheDB;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图层加载
 *
 */
public abstract class LayerLoader {

    /**
     * 数据配置文件
     */
    protected DataConfig dataConfig;

    /**
     * 是否工作
     */
    protected AtomicBoolean isWorking = new AtomicBoolean(true);

    /**
     * 当前线程数量
     */
    protected volatile int threadNum;

    /**
     * Upper bound on threadNum, read by tryAcquireLoadSlot; it is protected and not final, so a
     * subclass can change the limit.
     */
    protected int MaxThreadNum = 5;

    /**
     * Private monitor guarding threadNum so that the check-and-increment and the decrement cannot
     * interleave; volatile alone does not make threadNum++ atomic.
     */
    private final Object loadSlotLock = new Object();

    /**
     * 图层加载结果返回事件
     */
    protected OnLayerLoadEvent onLayerLoadEvent;

    /**
     * @param dataConfig 数据配置文件
     */
    public LayerLoader(DataConfig dataConfig) {
        this.dataConfig = dataConfig;
    }

    /**
     * Counts one more load thread when fewer than MaxThreadNum run; the check and the count are
     * one step, so two callers cannot both take the last slot.
     */
    protected boolean tryAcquireLoadSlot() {
        synchronized (loadSlotLock) {
            if (threadNum >= MaxThreadNum) {
                return false;
            }
            threadNum++;
            return true;
        }
    }

    protected void releaseLoadSlot() {
        synchronized (loadSlotLock) {
            // Must run once for each successful tryAcquireLoadSlot; otherwise the slot is never
            // returned, and a caller polling for a slot keeps waiting.
            threadNum--;
        }
    }

    public static LayerLoader getLayerLoader(Context context, DataConfig config, OnLayerLoadEvent onLayerLoadEvent) {
        LayerLoader loader = null;
        // A Server source always gets the rectangle server loader, whatever the range type. Any
        // other source, database or file cache, gets a cache-database loader, chosen by whether
        // the range type is Grid or anything else.
        if (config.Layer_DataType == DataTypeE.Server)//图层来源服务器
        {
            loader = new LayerLoaderRectServer(context, config, onLayerLoadEvent);
        } else {
            //数据来源为本地数据库
            if (config.Layer_LoadRangeType == LDRangeTypeE.Grid) {
                //加载范围为网格
                loader = new LayerLoaderGridCacheDB(config, onLayerLoadEvent);
            } else {
                loader = new LayerLoaderRectCacheDB(config, onLayerLoadEvent);
            }
        }
        return loader;
    }

    /**
     * 刷新加载的图层
     *
     * @param param 触发对象
     */
    public abstract boolean refreshLayers(Object param);

    /**
     * 重新开始加载
     */
    public void start() {
        isWorking.set(true);
    }

    /**
     * 停止加载
     */
    public void stop() {
        isWorking.set(false);
    }

    public DataConfig getDataConfig() {
        return dataConfig;
    }

    public void setOnLayerLoadEvent(OnLayerLoadEvent onLayerLoadEvent) {
        this.onLayerLoadEvent = onLayerLoadEvent;
    }
}
