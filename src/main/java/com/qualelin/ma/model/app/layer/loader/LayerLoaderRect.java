/*
 * Loads map layer data for the area around the visible map rectangle, cell by cell, and hands the
 * results to an OnLayerLoadEvent listener. refreshLayers finds the layers visible at the current
 * zoom level and widens the view into a grid of view-sized cells, centre first and then rings
 * outward. It stamps the round with a new rectUID, and loadLayers/loadLayer request each layer's
 * data per cell on background threads. Replies go through onLayerDataLoaded; bundles for a layer
 * with no draw info wait in memoryCache.layerDataToShowMap until onLayerSymbolLoaded releases them
 * to postDataToView, which drops replies from older rounds. The static memoryCache is shared by
 * every instance.
 */
package com.qualelin.ma.model.app.layer.loader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerUtil;
import com.qualelin.ma.model.app.layer.cache.MemoryCache;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerShowInfo;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.CalculatorGraphic;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.model.javatool.common.StrTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LayerLoaderRect extends LayerLoader {
    private boolean showLayerFlag = false;// 标识是否显示图层，默认不显示
    /**
     * True splits the load area into grid cells; false requests the whole of curRect as a single
     * cell.
     */
    protected boolean isLoadStep = true;

    private double[] clipRect; // 限定的地图范围，控制地图显示范围

    /**
     * -1 makes the next refreshLayers treat the zoom as changed and rebuild the visible layer set.
     */
    private int lastZoomLevel = -1;
    /**
     * Set while refreshLayers runs so a nested call returns false; the finally block resets it.
     */
    private boolean refreshing = false; // 当前是否正在刷新数据
    private ProgressDialog progressDialog;// 进度提示框

    /**
     * The constructor makes it odd so the view sits in a centre cell, e.g. 4 would become 5.
     */
    private int gridSize = 5; // 网格大小,取5表示每次取5*5的网格范围进行加载
    /**
     * Order is [minX, minY, maxX, maxY]; it is gridSize view-widths wide and high, centred on the
     * view.
     */
    private double[] curRect = new double[4]; // 当前加载的范围,在地图显示范围的基础上扩充网格大小的范围
    private double[][] gridRects; // 网格划分所有范围

    public List<LayerShowInfo> allShowLayerList = Collections.synchronizedList(new ArrayList<LayerShowInfo>());// 当前所有要显示的图层
    public ConcurrentHashMap<String, LayerShowInfo> curShowLayerMap = new ConcurrentHashMap<String, LayerShowInfo>();// 当前可见的图层

    //不同地图范围下的唯一标识
    long rectUID;

    protected ConcurrentHashMap<String, Boolean> isGetingSymbolMap;//是否正在获取图例（key==LayerCode）
    /**
     * Counted by prefix in postDataToView to tell when every cell of a layer has arrived in the
     * current round.
     */
    protected ConcurrentHashMap<String, Boolean> isLayerLoadedMap;//已加载数据的网格(key==rectUID_LayerCode_RowColIndex)

    /**
     * Created by the first constructor and then shared by all loaders and their requesters.
     */
    public static MemoryCache memoryCache;

    public LayerLoaderRect(DataConfig dataConfig, OnLayerLoadEvent onLayerLoadedEvent) {
        super(dataConfig);
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        setOnLayerLoadEvent(onLayerLoadedEvent);
        if (gridSize % 2 == 0) {
            gridSize = gridSize + 1;
        }
        gridRects = new double[gridSize * gridSize][4];
        isGetingSymbolMap = new ConcurrentHashMap<String, Boolean>();
        isLayerLoadedMap = new ConcurrentHashMap<String, Boolean>();
    }

    /**
     * 设置需要显示的所有图层
     */
    public void setShowLayers(final List<LayerShowInfo> showLayers, double[] loadedRect) {
        // A null or empty list clears every shown layer and returns without refreshing. Otherwise
        // old and new layers are matched by code; each match is removed from both lists, so the
        // caller's list is left holding only new layers. Example: old [A,B], new [B,C] clears A,
        // and the caller's list ends as [C].
        try {
            if (showLayers == null || showLayers.size() == 0) {
                if (allShowLayerList.isEmpty() == false) {
                    onClearDataShowing(new ArrayList<LayerShowInfo>(allShowLayerList), true);
                    allShowLayerList.clear();
                }
                return;
            }

            List<LayerShowInfo> oldLayerList = new ArrayList<LayerShowInfo>(allShowLayerList);
            allShowLayerList.clear();
            if (showLayers != null && showLayers.size() > 0) {
                allShowLayerList.addAll(showLayers);
            }
            //清除未显示的图层数据
            if (oldLayerList.isEmpty() == false) {
                for (int i = oldLayerList.size() - 1; i >= 0; i--) {
                    String layerCode = oldLayerList.get(i).getLayerCode();
                    for (int j = showLayers.size() - 1; j >= 0; j--) {
                        LayerShowInfo layerInfo = showLayers.get(j);
                        if (TextUtils.equals(layerCode, layerInfo.getLayerCode())) {
                            showLayers.remove(j);
                            oldLayerList.remove(i);
                            break;
                        }
                    }
                }
                if (oldLayerList.isEmpty() == false) {
                    onClearDataShowing(oldLayerList, true);
                }
            }
            // Resetting the zoom marker forces the refresh to recompute which layers are visible.
            if (loadedRect != null) {
                lastZoomLevel = -1;
                refreshLayers(loadedRect);
            }
        } catch (Exception ex) {
            AppLog.error(getClass(), "[setShowLayers] 出错：" + ex.getMessage(), ex);
        }
    }

    /**
     * 获取当前视图层级
     */
    protected int getCurZoomLevel() {
        // With no listener the level is Integer.MAX_VALUE, so every minLevel check passes.
        int zoomLevel = Integer.MAX_VALUE;
        if (onLayerLoadEvent != null) {
            zoomLevel = onLayerLoadEvent.getCurZoomLevel();
        }
        return zoomLevel;
    }

    /**
     * 不在显示层级范围内，通知移除相关数据
     */
    protected boolean onClearDataShowing(final List<LayerShowInfo> layerList, final boolean isRemoveMem) {
        boolean result = true;
        if (onLayerLoadEvent != null) {
            result = onLayerLoadEvent.clearDataShowing(layerList, isRemoveMem);
        }
        return result;
    }

    /**
     * 当前图层是否需要加载数据
     */
    protected boolean isNeedLoadData(LayerShowInfo layerInfo) {
        boolean result = false;
        if (onLayerLoadEvent != null) {
            result = onLayerLoadEvent.isNeedLoadData(layerInfo);
        }
        return result;
    }

    /**
     * 所有图层列表
     */
    protected void onAllLayerListLoaded(final Bundle params) {
        // The bundle is the one refreshLayers built, so LoadedRect holds the view rectangle of the
        // first request. An empty layer map after the fetch shows a toast on the view's thread
        // instead of refreshing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (onLayerLoadEvent == null) {
            return;
        }
        if (memoryCache.allLayerMap.size() > 0) {
            double[] loadedRect = params.getDoubleArray(BundleParamE.LoadedRect.name());
            refreshLayers(loadedRect);
        } else {
            if (onLayerLoadEvent.getContextView() != null) {
                onLayerLoadEvent.getContextView().post(new Runnable() {
                    public void run() {
                        Toast.makeText(onLayerLoadEvent.getContextView().getContext(), "加载图层列表失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 查询图层数据
     *
     * @param items 加载的列表数据
     */
    // The request threads of the cells call this, onLayerSymbolLoaded and postDataToView at the same time; each
    // runs alone, so a cell's items or queued bundle are not lost between a lookup and its put.
    protected synchronized void onLayerDataLoaded(final List<?> items, final LayerBean layerBean, final Bundle extras) {
        // Replies tagged with another round's rectUID are dropped.
        long rectUID = extras.getLong(BundleParamE.RectUID.name(), -1);
        if (rectUID != this.rectUID) return;

        // The items travel inside the bundle, so a bundle queued below still carries them to
        // postDataToView.
        extras.putSerializable(BundleParamE.ItemList.name(), (Serializable) items);

        LayerDrawInfo layerDrawInfo = LayerUtil.getLayerDrawInfoCached(memoryCache, dataConfig, layerBean);
        // No draw info yet: the bundle is queued under the layer code. Only the first queued reply
        // of a layer starts a symbol fetch; isGetingSymbolMap marks it as pending until
        // onLayerSymbolLoaded.
        if (layerDrawInfo == null) {
            List<Bundle> itemsToDraw = new ArrayList<Bundle>();
            if (memoryCache.layerDataToShowMap.containsKey(layerBean.getCode()) == false) {
                memoryCache.layerDataToShowMap.put(layerBean.getCode(), itemsToDraw);
            } else {
                itemsToDraw = memoryCache.layerDataToShowMap.get(layerBean.getCode());
            }
            itemsToDraw.add(extras);

            //获取图层图例
            if (isGetingSymbolMap.containsKey(layerBean.getCode()) == false) {
                isGetingSymbolMap.put(layerBean.getCode(), true);
                getLayerSymbol(layerBean, dataConfig, extras);
            }
        } else {
            postDataToView(extras);
        }
    }

    protected synchronized void onLayerSymbolLoaded(LayerBean layerBean, Bundle extras) {
        // If the symbol fetch stored no draw info, a default is stored, so later replies for this
        // layer go straight to postDataToView.
        if (memoryCache.layerDrawInfoMap.containsKey(layerBean.getCode()) == false) {
            LayerDrawInfo layerDrawInfo = LayerUtil.getLayerDrawInfoDefault(dataConfig, layerBean);
            AppLog.debug(LayerLoader.class, "[onLayerSymbolLoaded] ------未找到图层[" + layerBean.getCode() + "]对应的Symbol------");
            memoryCache.layerDrawInfoMap.put(layerBean.getCode(), layerDrawInfo);
        }
        isGetingSymbolMap.remove(layerBean.getCode());

        //返回已加载的数据
        if (memoryCache.layerDataToShowMap.containsKey(layerBean.getCode())) {
            // remove hands over the queue in one step, so each waiting bundle is posted once;
            // postDataToView still drops any from an older round.
            List<Bundle> listItems = memoryCache.layerDataToShowMap.remove(layerBean.getCode());
            for (Bundle extrasCur : listItems) {
                postDataToView(extrasCur);
            }
        }
    }

    /**************************************************
     * methodName: postDataToView - 数据返回视图层
     * params: [extras]
     * describe: 处理结果，显示图层
     * return: void
     ***************************************************/
    protected synchronized void postDataToView(final Bundle extras) {
        long rectUID = extras.getLong(BundleParamE.RectUID.name(), -1);
        if (rectUID != this.rectUID) return;

        LayerBean layerBean = (LayerBean) extras.getSerializable(BundleParamE.LayerBean.name());
        LayerShowInfo layerShowInfo = curShowLayerMap.get(layerBean.getCode());
        // 图层可能已被去除
        if (layerShowInfo == null || getCurZoomLevel() < layerShowInfo.getMinLevel()) return;

        int rowColIndex = extras.getInt(BundleParamE.RowColIndex.name(), -1);
        // One key per round, layer and cell; a second reply for the same cell is ignored.
        String layerIndex = rectUID + "_" + layerBean.getCode() + "_" + rowColIndex;
        if (isLayerLoadedMap.containsKey(layerIndex)) return;

        //获取加载的数据
        List<?> items = (List<?>) extras.getSerializable(BundleParamE.ItemList.name());

        // Items of every cell of this layer in this round accumulate in one list, and the listener
        // receives the whole list each time, not only the new cell.
        List listCur = new ArrayList<Object>();
        if (memoryCache.layerDataLoadedMap.containsKey(layerBean.getCode()) == false) {
            memoryCache.layerDataLoadedMap.put(layerBean.getCode(), listCur);
        } else {
            listCur = memoryCache.layerDataLoadedMap.get(layerBean.getCode());
        }

        if (items != null) {
            listCur.addAll(items);
        }
        isLayerLoadedMap.put(layerIndex, true);

        // Counts the cells of this layer already posted in this round, including the one just
        // added.
        String layerPre = rectUID + "_" + layerBean.getCode() + "_";
        int curLayerLoaded = 0;
        Set<String> keys = isLayerLoadedMap.keySet();
        for (String key : keys) {
            if (key.startsWith(layerPre)) {
                curLayerLoaded++;
            }
        }

        if (onLayerLoadEvent != null) {
            // The listener gets a copy of curRect, so later refreshes that change curRect do not
            // alter the rectangle it holds.
            double[] rect = (double[]) curRect.clone();
            LayerDrawInfo layerDrawInfo = memoryCache.layerDrawInfoMap.get(layerBean.getCode());
            if (layerDrawInfo == null) {
                layerDrawInfo = LayerUtil.getLayerDrawInfoDefault(dataConfig, layerBean);
            }
            onLayerLoadEvent.postDataToView(layerBean, rect, listCur, layerDrawInfo);
        } else return;

        // Once every cell has arrived, e.g. 25 of 25, the layer's accumulated list is dropped from
        // the cache.
        if (curLayerLoaded == gridRects.length) {
            memoryCache.layerDataLoadedMap.remove(layerBean.getCode());
        }
    }

    @Override
    public boolean refreshLayers(Object loadedRect) {
        try {
            // 未设置为显示状态或者图层列表为空则清空当前显示的所有数据
            if (showLayerFlag == false || allShowLayerList == null || allShowLayerList.size() <= 0) {
                onClearDataShowing(null, true);
                return false;
            }

            if (refreshing) return false;
            refreshing = true;

            // 第一次加载所有图层列表
            if (memoryCache.allLayerMap.size() == 0) {
                if (progressDialog != null) {
                    return false;
                }
                if (onLayerLoadEvent != null && onLayerLoadEvent.getContextView() != null) {
                    progressDialog = ProgressDialog.show(onLayerLoadEvent.getContextView().getContext(), null,
                            "正在加载数据...");
                }
                Bundle bundle = new Bundle();
                double[] loadedRectCur = (double[]) loadedRect;
                bundle.putDoubleArray(BundleParamE.LoadedRect.name(), loadedRectCur);
                // Cleared first: a loader that answers at once calls refreshLayers again from
                // onAllLayerListLoaded, which must not be refused as a re-entry.
                refreshing = false;
                getAllLayerList(bundle);
                return false;
            }

            // 判断图层层级是否发生了变化
            boolean isChanged = false;
            // On a zoom change curShowLayerMap and layerToLoadMap are rebuilt. Layers below their
            // minLevel are cleared; visible layers that the listener says need data are cleared
            // and queued for loading.
            if (lastZoomLevel < 0 || lastZoomLevel != getCurZoomLevel()) {
                isChanged = true;
                lastZoomLevel = getCurZoomLevel();
            }
            //层级发生变化，清空之前的数据
            if (isChanged) {
                curShowLayerMap.clear();
                memoryCache.layerToLoadMap.clear();

                List<LayerShowInfo> listClear = new ArrayList<LayerShowInfo>();
                for (LayerShowInfo layerInfo : allShowLayerList) {
                    if (layerInfo == null) continue;

                    LayerBean layerBean = memoryCache.allLayerMap.get(layerInfo.getLayerCode());
                    if (layerBean == null) {
                        AppLog.debug(LayerLoader.class, "[refreshLayers] ------未找到图层[" + layerInfo.getLayerCode() + "]对应的数据------");
                        continue;
                    }
                    if (getCurZoomLevel() >= layerInfo.getMinLevel()) {
                        curShowLayerMap.put(layerInfo.getLayerCode(), layerInfo);
                        if (isNeedLoadData(layerInfo)) {
                            memoryCache.layerToLoadMap.put(layerBean.getCode(), layerBean);
                            listClear.add(layerInfo);
                        }
                    } else {
                        listClear.add(layerInfo);
                    }
                }

                if (listClear.size() > 0) {
                    onClearDataShowing(listClear, true);
                }
            }

            if (curShowLayerMap.size() <= 0) {
                return false;
            }

            double[] rect = (double[]) loadedRect;
            // When the view has left the current load area, every visible layer is queued again
            // and all shown data is cleared.
            if (!CalculatorGraphic.isSmallRectInBigRect(rect, curRect)) {
                // 设置全部图层需要加载
                memoryCache.layerToLoadMap.clear();
                Set<String> keys = curShowLayerMap.keySet();
                for (String key : keys) {
                    memoryCache.layerToLoadMap.put(key, memoryCache.allLayerMap.get(key));
                }
                onClearDataShowing(null, true);
            }

            // With the zoom unchanged and the view still inside curRect, nothing is queued and no
            // request is made.
            if (memoryCache.layerToLoadMap.size() == 0) {
                return false;
            }

            // 获取缩放矩形范围[5*5]
            double width = (rect[2] - rect[0]) / 2;
            double height = (rect[3] - rect[1]) / 2;
            double curRectX = rect[0] + width;
            double curRectY = rect[1] + height;

            // 当前加载范围
            curRect[0] = curRectX - gridSize * width;
            curRect[1] = curRectY - gridSize * height;
            curRect[2] = curRectX + gridSize * width;
            curRect[3] = curRectY + gridSize * height;

            // A new round id: the loader thread of the previous round stops at its next check, and
            // that round's late replies are dropped.
            rectUID = SystemClock.elapsedRealtime();
            isLayerLoadedMap.clear();
            memoryCache.layerDataLoadedMap.clear();

            // 限定显示范围
            if (clipRect != null && clipRect.length >= 4) {
                if (rect[0] > clipRect[2] || rect[1] > clipRect[3] || rect[2] < clipRect[0] || rect[3] < clipRect[1]) {
                    return false;
                }
                if (curRect[0] > clipRect[2] || curRect[1] > clipRect[3] || curRect[2] < clipRect[0] || curRect[3] < clipRect[1]) {
                    return false;
                }
                if (clipRect[0] >= curRect[0]) {
                    curRect[0] = clipRect[0];
                }
                if (clipRect[1] >= curRect[1]) {
                    curRect[1] = clipRect[1];
                }
                if (clipRect[2] <= curRect[2]) {
                    curRect[2] = clipRect[2];
                }
                if (clipRect[3] <= curRect[3]) {
                    curRect[3] = clipRect[3];
                }
            }

            // 将当前矩形区域分成5*5网格，最中间块优先获取
            if (isLoadStep) {
                int index = 0;
                // Built anew per refresh, so cells skipped below leave no rects of an earlier one.
                gridRects = new double[gridSize * gridSize][];
                gridRects[index] = new double[]{rect[0], rect[1], rect[2], rect[3]};
                index++;
                int mid = gridSize / 2;

                for (int i = 1; i <= mid; i++) {
                    // 从中间至边围取块，每次取一圈外围的块
                    for (int row = mid - i; row <= mid + i; row++) {
                        for (int col = mid - i; col <= mid + i; col++) {
                            if ((Math.abs(row - mid) == i) || Math.abs(col - mid) == i) {
                                double[] rect2 = new double[]{rect[0] + (col - mid) * width * 2, rect[1]
                                        + (row - mid) * height * 2, rect[2] + (col - mid) * width * 2,
                                        rect[3] + (row - mid) * height * 2};
                                // A cell that is not inside curRect, for example after clipping,
                                // is left out, and copyOf trims the array to the cells kept.
                                rect2 = CalculatorGraphic.isSmallRectInBigRect(rect2, curRect) ? rect2 : null;
                                if (rect2 != null) {
                                    gridRects[index] = rect2;
                                    index++;
                                }
                            }
                        }
                    }
                }
                gridRects = Arrays.copyOf(gridRects, index);
            } else {
                // The single cell is curRect itself; loadLayers clones each cell before passing it
                // on.
                gridRects = new double[1][4];
                gridRects[0] = curRect;
            }

            // The loader thread works from this separate map while layerToLoadMap keeps changing.
            KVMap<String, LayerBean> layerMapCur = new KVMap<String, LayerBean>();
            layerMapCur.putAll(memoryCache.layerToLoadMap);

            String gridStr = StrTool.toSplitStr(gridRects, ",", ";");
            double[][] rectsCur = StrTool.splitStrArray(gridStr, ",", ";");

            loadLayers(rectUID, layerMapCur, rectsCur);
        } catch (Exception ex) {
            AppLog.error(getClass(), "[refreshLayers] 出错：" + ex.getMessage(), ex);
            return false;
        } finally {
            // Runs on every exit, including the early returns, so the next refresh is not refused.
            refreshing = false;
        }
        return true;
    }

    /**
     * One background thread per refresh goes through the layers in order and, for each layer,
     * through every cell, so all cells of one layer are requested before the next layer starts.
     */
    public void loadLayers(long rectUID, KVMap<String, LayerBean> layerMap, double[][] rects) {
        try {
            new Thread() {
                @Override
                public void run() {
                    List<String> keyList = layerMap.keyList();

                    for (String key : keyList) {
                        LayerBean layerBean = layerMap.get(key);

                        // 加载新的区域后中止当前加载请求
                        if (rectUID == LayerLoaderRect.this.rectUID) {
                            memoryCache.layerToLoadMap.remove(key);
                        }


                        for (int i = 0; i < rects.length; i++) {
                            // 加载新的区域后中止当前加载请求
                            if (rectUID != LayerLoaderRect.this.rectUID) {
                                return;
                            }
                            if (rects[i] == null) {
                                continue;
                            }

                            // 线程队列控制
                            while (!tryAcquireLoadSlot()) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Each request gets its own copy of the cell rectangle.
                            loadLayer(rectUID, layerBean, (double[]) rects[i].clone(), i);
                        }
                    }
                }
            }.start();
        } catch (Exception ex) {
            AppLog.error(getClass(), "[loadLayers] 出错：" + ex.getMessage(), ex);
        }
    }

    /**
     * Starts one thread per cell. The bundle keys set here are the ones that onLayerDataLoaded and
     * postDataToView read back. The caller has taken a load slot, which the thread gives back.
     */
    public void loadLayer(final long rectUID, final LayerBean layerBean, final double[] rect, final int index) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putDoubleArray(BundleParamE.LoadedRect.name(), rect);
                    bundle.putLong(BundleParamE.RectUID.name(), rectUID);
                    bundle.putInt(BundleParamE.RowColIndex.name(), index);
                    bundle.putSerializable(BundleParamE.LayerBean.name(), layerBean);
                    // The data comes back later through onLayerDataLoaded with this bundle, which
                    // supplies RectUID, RowColIndex and LayerBean.
                    getLayerData(layerBean, bundle);
                } catch (Exception e) {
                    AppLog.error(getClass(),"[loadLayer] 加载图层[" + layerBean.getCode() + "]出错：" + e.getMessage(), e);
                }
                // Reached whether getLayerData returns or throws an Exception, so the slot taken
                // in loadLayers is given back.
                releaseLoadSlot();
            }
        }.start();
    }

    public boolean isShowLayer() {
        return showLayerFlag;
    }

    /**
     * Hiding the layers makes refreshLayers clear everything shown.
     */
    public void setShowLayer(boolean showLayer, double[] loadedRect) {
        showLayerFlag = showLayer;
        refreshLayers(loadedRect);
    }

    /**
     * onAllLayerListLoaded reads memoryCache.allLayerMap and the LoadedRect in this bundle, so the
     * reply should return the same bundle.
     */
    protected abstract void getAllLayerList(final Bundle extras);

    /**
     * The reply should reach onLayerDataLoaded with these extras, since they carry the round and
     * cell keys.
     */
    protected abstract void getLayerData(final LayerBean layerBean, final Bundle extras);

    /**
     * Completion should reach onLayerSymbolLoaded, which releases the bundles queued for this
     * layer.
     */
    protected abstract void getLayerSymbol(final LayerBean layerBean, final DataConfig dataConfig, final Bundle extras);

}
