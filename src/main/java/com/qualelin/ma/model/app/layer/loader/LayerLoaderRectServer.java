/*
 * Connects LayerLoaderRect's three fetch hooks to a LayerRequester built from the context and
 * config. The requester shares the static memoryCache and reports back through onFinish, which
 * routes each finished request by module name to onAllLayerListLoaded, onLayerSymbolLoaded or
 * onLayerDataLoaded with the bundle the request was sent with. The start, step and message
 * callbacks do nothing.
 */
package com.qualelin.ma.model.app.layer.loader;

import android.content.Context;
import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.event.OnActionEvent;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.layer.request.LayerRequester;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

public class LayerLoaderRectServer extends LayerLoaderRect implements OnActionEvent {

    private LayerRequester requester;
    public LayerLoaderRectServer(Context context, DataConfig dataConfig, OnLayerLoadEvent onLayerLoadedEvent) {
        super(dataConfig, onLayerLoadedEvent);
        requester = LayerRequester.getLayerRequester(context, dataConfig);
        requester.setMemoryCache(memoryCache);
        requester.setActionEvent(this);
    }

    @Override
    protected void getAllLayerList(final Bundle extras) {
        requester.getAllLayerList(extras);
    }

    @Override
    protected void getLayerData(final LayerBean layerBean, final Bundle extras) {
        try {
            // Each cell request sets NumInPage to 1000 and IsGetProperty to false in the bundle
            // before it is sent.
            extras.putInt(BundleParamE.NumInPage.name(), 1000);
            extras.putBoolean(BundleParamE.IsGetProperty.name(), false);
            requester.getLayerItems(extras);
        } catch (Exception ex) {
            AppLog.error(getClass(), "[getLayerData]出错：" + ex.getMessage(), ex);
        }
    }

    @Override
    protected void getLayerSymbol(final LayerBean layerBean, final DataConfig dataConfig, final Bundle extras) {
        // The layer bean is put back into the bundle because onFinish reads it from there to route
        // the symbol reply.
        extras.putSerializable(BundleParamE.LayerBean.name(), layerBean);
        extras.putInt(BundleParamE.SymbolSize.name(), dataConfig.SymbolSize);
        extras.putString(BundleParamE.SymbolPath.name(), dataConfig.getSymbolPath(layerBean.getName()));
        requester.getLayerSymbol(extras);
    }

    @Override
    public void onStart(Bundle extras, String module, String message) {

    }

    @Override
    public void onStep(Bundle extras, String module, int total, int step, Object object) {

    }

    @Override
    public void onShowMsg(String text) {

    }

    @Override
    public void onFinish(Bundle extras, String module, String log, boolean success, Object object) {
        // Module names are matched exactly; any other name is ignored.
        if (module.equals("getAllLayerList")) {
            onAllLayerListLoaded(extras);
        } else if (module.equals("getLayerSymbol")) {
            LayerBean layerBean = (LayerBean) extras.getSerializable(BundleParamE.LayerBean.name());
            onLayerSymbolLoaded(layerBean, extras);
        } else if (module.equals("getLayerItems")) {
            // For item requests the result object is taken as the list of the cell's items.
            List<?> layerItemList = (List<?>) object;
            LayerBean layerBean = (LayerBean) extras.getSerializable(BundleParamE.LayerBean.name());
            onLayerDataLoaded(layerItemList, layerBean, extras);
        }
    }
}
