/*
 * Loads point items cell by cell for a moving map centre. refreshLayers maps the centre to a cell;
 * on a cell change it clears the view and either posts the cached items of the surrounding cells
 * or starts a background prefetch. The prefetch thread asks the subclass, through getExistGrids,
 * for the cells with data in an 11×11 block. onExistGridsLoaded takes such a list of cell ids and
 * starts one loadGridData thread per cell under the load-slot limit. onLayerDataLoaded stores each
 * cell's items in poiCache. Only cells within neighborRadius of lastGrid are posted to the view.
 */
package com.qualelin.ma.model.app.layer.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.util.LruCache;
import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.common.GridTool;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地图点加载
 */
public abstract class LayerLoaderGrid<T> extends LayerLoader {

    /**
     * Grid id of the cell the centre was last in. It starts at 0, and isGridNearby measures
     * distance from it.
     */
    private long lastGrid; // 上次加载POI的网格

    /**
     * Defines the nearby cells: radius 1 is a 3×3 block. It is used both for the cache check in
     * refreshLayers and for deciding which loaded cells reach the view.
     */
    private int neighborRadius = 1;// 邻域半径

    /**
     * Prefetch radius: 5 spans cx-5 to cx+5 and cy-5 to cy+5, an 11×11 block of 121 cells.
     */
    int existGridRadius = 5;

    /**
     * Holds two prefetch blocks, so trimming for a new block keeps the newest block of grids.
     */
    protected LruCache<String, List<T>> poiCache = new LruCache<String, List<T>>(2 * (int) Math.pow(existGridRadius * 2 + 1, 2));// poi缓存

    /**
     * Capacity is an eighth of the VM's maximum heap in bytes, and sizeOf charges each bitmap its
     * row bytes times its height, so the limit is in bytes and not in entries.
     */
    protected LruCache<String, Bitmap> iconCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        protected int sizeOf(String key, Bitmap value) {
            return value == null ? 1024 : value.getRowBytes() * value.getHeight();
        }

        // Recycles a bitmap when it leaves the cache through eviction, removal or replacement, so
        // a bitmap handed out earlier by getLayerSymbolLocalCache becomes unusable once it drops
        // out.
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            if (oldValue != null && oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }
    };// 图标缓存

    protected GridTool gridTool;

    /**
     * @param dataConfig 数据配置文件
     */
    public LayerLoaderGrid(DataConfig dataConfig, OnLayerLoadEvent onLayerLoadEvent) {
        super(dataConfig);
        setOnLayerLoadEvent(onLayerLoadEvent);
        gridTool = dataConfig.getGridTool();
    }

    /**
     * 加载图层
     *
     * @param objCenterXY 触发对象
     */
    public boolean refreshLayers(Object objCenterXY) {
        boolean isRefresh = false;
        DPoint centerXY = (DPoint) objCenterXY;
        // The column and row are combined into one long cell id. That id is used as lastGrid and,
        // turned into a decimal string, as the poiCache key.
        int cx = gridTool.getGridX(centerXY.getX());
        int cy = gridTool.getGridY(centerXY.getY());
        long curGrid = gridTool.getGrid(cx, cy);
        if (lastGrid != curGrid) {
            // 清楚地图上原有的数据
            if (onLayerLoadEvent != null) {
                // Null asks the view to clear every layer, and false is passed for is_destroy.
                onLayerLoadEvent.clearDataShowing(null, false);
            }

            List<T> poiList = new ArrayList<T>();
            // onLayerDataLoaded never caches an empty list, so a neighbourhood that contains a
            // cell without items always takes the prefetch branch.
            if (!collectCachedGrids(cx, cy, poiList)) {//缓存中已有周边全部数据
                lastGrid = curGrid;
                postToView(poiList);//直接显示缓存数据
            } else {//缓存中缺少数据, 需要加载
                prefetchGrids(cx, cy);
                // lastGrid moves on every cell change. A fully cached move shows the cached data,
                // and this method returns false.
                lastGrid = curGrid;
                isRefresh = true;
            }
        }
        return isRefresh;
    }

    /**
     * 预加载poi 使用线程获取周边grid
     */
    private void prefetchGrids(final int cx, final int cy) {
        try {
            Thread prefetchGridThread = new Thread() {
                public void run() {
                    // 缓存中最多保存(r*2+1)*(r*2+1)个格子
                    int cacheSize = (int) Math.pow(existGridRadius * 2 + 1, 2);
                    // Example: maxSize is 2×121 = 242. With 200 entries cached, 200 + 121 > 242,
                    // so the least recently used entries are dropped down to 121, leaving room for
                    // a full new block.
                    if (poiCache.size() + cacheSize > poiCache.maxSize()) {
                        // 缓存超出就移除前一部分
                        poiCache.trimToSize(poiCache.maxSize() - cacheSize);
                    }
                    // The trim above runs even after stop(); only the query is skipped.
                    if (isWorking.get()) {
                        getExistGrids(cx - existGridRadius, cx + existGridRadius,
                                cy - existGridRadius, cy + existGridRadius);
                    }
                }
            };
            prefetchGridThread.start();
        } catch (Exception e) {
            AppLog.error(getClass(), "[loadLayers] 出错：" + e.getMessage(), e);
        }
    }

    private void loadGridData(final long curGrid) {
        Thread loadGridThread = new Thread() {
            public void run() {
                try {
                    // The cache is checked again because another thread may have stored this cell
                    // after the prefetch list was built.
                    List<T> poiList = poiCache.get(curGrid + "");
                    if (poiList != null) {// 缓存中存在直接使用
                        // Posts only while the centre is still within neighborRadius of this cell,
                        // since lastGrid may have moved while this thread waited for a slot.
                        if (isWorking.get() && isGridNearby(curGrid)) {
                            postToView(poiList);
                        }
                    } else {// 缓存中没有则加载
                        AppLog.debug(LayerLoaderGrid.class, "[loadLayer] ------开始加载网格[" + curGrid + "]对应的图层数据------");
                        poiCache.remove(curGrid + "");
                        getLayerData(curGrid);
                    }
                } catch (Exception e) {
                    AppLog.error(getClass(), "[loadLayer] 加载网格[" + curGrid + "]对应的图层数据出错：" + e.getMessage(), e);
                } finally {
                    // Returns the slot that onExistGridsLoaded took before starting this thread,
                    // even when the load throws.
                    releaseLoadSlot();
                }
            }
        };
        loadGridThread.start();
    }

    /**
     * 读取某个网格的数据
     */
    protected abstract void getLayerData(long curGrid);

    /**
     * 获取存在对应层数据的格子列表
     */
    protected abstract void getExistGrids(int minCx, int maxCx, int minCy, int maxCy);

    /**
     * 把加载的地图数据加入数据缓存
     */
    protected void onLayerDataLoaded(long wgX, List<T> poiList) {
        if (poiList == null || poiList.size() <= 0) {
            return;
        }
        Long gridKey = wgX;
        // Keyed by the decimal string of the cell id, the same form that collectCachedGrids and
        // loadGridData look up.
        poiCache.put(gridKey + "", poiList);
        if (isWorking.get() && isGridNearby(gridKey)) {
            postToView(poiList);
        }
    }

    /**
     * 有存在对应层数据的格子列表
     */
    protected void onExistGridsLoaded(List<String> grids) {
        if (grids == null || grids.size() == 0) {
            // When no cell has data, the view is still called, with a null item list.
            postToView(null);
            return;
        }
        for (String spiderX : grids) {
            long wgX = Convert.parseLong(spiderX, 0L);
            if (!isWorking.get()) {
                break;
            }
            // Polls every 50 ms until fewer than MaxThreadNum cell loads are running, so this loop
            // blocks its calling thread. An interrupt is printed and the wait goes on.
            while (!tryAcquireLoadSlot()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 开始加载每个网格的poi数据
            loadGridData(wgX);
        }
    }

    /**
     * 取出指定路径下的图标
     */
    public Bitmap getLayerSymbolLocalCache(String symbolName) {
        Bitmap result = iconCache.get(symbolName);
        // Fallback order is the named symbol file, then the UnknowSymbol file, then a blank
        // SymbolSize×SymbolSize ARGB_4444 bitmap. Whichever succeeds is cached under the requested
        // name, so a missing icon is not read from disk again until it is evicted.
        if (result == null) {
            // 从图标文件夹中加载
            result = BitmapFactory.decodeFile(dataConfig.getSymbolPath(symbolName));
            if (result == null)//图标不存在
            {
                //加载Unknow图标
                result = BitmapFactory.decodeFile(dataConfig.getSymbolPath(dataConfig.UnknowSymbol));
                if (result == null) {
                    //加载Unknow图标失败
                    result = Bitmap.createBitmap(dataConfig.SymbolSize, dataConfig.SymbolSize, Bitmap.Config.ARGB_4444);
                    AppLog.error(LayerUtil.class, "加载[" + symbolName + "]的图标失败, 使用空图标", null);
                } else {
                    AppLog.error(LayerUtil.class, "加载[" + symbolName + "]的图标失败, 使用unknow图标", null);
                }
            }
            if (result != null) {
                iconCache.put(symbolName, result);
            }
        }
        return result;
    }

    /**
     * 判断某格子是否在当前所在格子周边的n圈
     */
    final boolean isGridNearby(long spiderX) {
        int cxx = gridTool.getGridX(spiderX);
        int cyy = gridTool.getGridY(spiderX);
        int cxLast = gridTool.getGridX(lastGrid);
        int cyLast = gridTool.getGridY(lastGrid);

        // Example with neighborRadius 1 and lastGrid at column 10, row 10: cell (11, 9) counts as
        // nearby, and cell (12, 10) does not.
        if (cxx < cxLast - neighborRadius || cxx > cxLast + neighborRadius || cyy < cyLast - neighborRadius
                || cyy > cyLast + neighborRadius) {
            return false;
        }
        return true;
    }

    /**
     * 从缓存中获取最新所有位置的数据，如果出现缓存中没有的数据，返回true
     */
    private boolean collectCachedGrids(int cx, int cy, List<T> result) {
        // Walks the 9 cells column by column and stops at the first gap, so result may be partly
        // filled when true is returned; refreshLayers then discards it.
        for (int i = cx - neighborRadius; i <= cx + neighborRadius; i++) {
            for (int j = cy - neighborRadius; j <= cy + neighborRadius; j++) {
                Long curSpider = gridTool.getGrid(i, j);
                List<T> poiList = poiCache.get(curSpider + "");
                if (poiList == null || poiList.size() <= 0) {
                    return true;
                }
                result.addAll(poiList);
            }
        }
        return false;
    }


    /**
     * 返回加载的结果到UI中
     *
     * @param value 图层列表
     */
    private synchronized void postToView(List<T> value) {
        if (onLayerLoadEvent != null) {
            onLayerLoadEvent.postDataToView(null, null, value, null);
        }
    }

    public void release() {

        // Empties both caches; iconCache's entryRemoved recycles every cached bitmap, so any icon
        // returned earlier becomes unusable.
        poiCache.trimToSize(0);
        iconCache.trimToSize(0);
    }
}
