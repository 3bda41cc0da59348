/*
 * Specializes the generic layer requester for a GeoServer backend. The constructor plugs in
 * GeoServer URL building and JSON parsing helpers, sets NumLimitOfRequest to 1000 and turns on
 * authorization. After the layer list is fetched, each entry is replaced by detailed info from a
 * per-layer REST call, which is built and parsed through the helpers' specialAction hooks. When an
 * item-count response arrives, the first feature's name is parsed out and stored as the layer name
 * in the memory cache entry and the database cache.
 */
package com.qualelin.ma.model.app.layer.request.geoserver;

import android.content.Context;
import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.request.LayerRequester;
import com.qualelin.ma.model.app.layer.request.VolleyStrRequest;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

public class GeoServerRequest extends LayerRequester {

	public GeoServerRequest(Context context, DataConfig dataConfig) {
		super(context, dataConfig);

		NumLimitOfRequest = 1000;
		requestUtil = new GeoServerRequestUtil(dataConfig);
		requestJson = new GeoServerRequestJson(dataConfig);

		setAuthorize(true);
	}

	@Override
	protected void onWillSaveLayerList(List<LayerBean> layerList) {
		// Each entry is swapped in place for the full layer info fetched by its code, so order is
		// kept; a layer whose info cannot be fetched is dropped from the list.
		for (int i = 0; i < layerList.size(); i++) {
			LayerBean layerBean = layerList.remove(i);
			layerBean = this.loadLayerInfo(layerBean.getCode());
			if (layerBean != null) {
				layerList.add(i, layerBean);
			} else {
				// Stepping back makes the loop look at index i again, which after the removal
				// holds the next entry.
				i--;
			}
		}
	}

	@Override
	protected void onGetLayerItemCountFinish(LayerBean layerBean, String json) {
		// The keys "layerCode" and "json" must match the ones GeoServerRequestJson.specialAction
		// reads for the name-parsing action.
		Bundle b = new Bundle();
		b.putString("layerCode", layerBean.getCode());
		b.putString("json", json);
		String name = (String) requestJson.specialAction(GeoServerRequestJson.Action_ParseLayerNameJson, b);

		// A null or empty name leaves both caches unchanged.
		if (name != null && name.length() > 0) {
			if (memoryCache != null) {
				// The cached object is renamed in place, while layerBean itself is renamed only
				// when a database cache exists.
				LayerBean temp = memoryCache.allLayerMap.get(layerBean.getCode());
				if (temp != null) {
					temp.setName(name);
				}
			}
			if (dbCache != null) {
				layerBean.setName(name);
				dbCache.layerDBUtil.save(layerBean);
			}
		}
	}

	@Override
	public void getLayerSymbol(Bundle b) {
		VolleyStrRequest strRequest = this.getLayerSymbolRequest(b);
		// The bundle must carry a LayerBean under BundleParamE.LayerBean's name, because it is
		// dereferenced on the next line.
		LayerBean layerBean = (LayerBean) b.getSerializable(BundleParamE.LayerBean.name());
		// Point layers get their symbol response handled as an image, and other overlay types keep
		// the default string handling.
		if (layerBean.getOverlayType() == LayerType.POINT) {
			strRequest.setImage(true);
		}
		this.volleyRequest(strRequest);
	}

	/**
	 * Returns null on a response that is not OK or on any exception. onWillSaveLayerList treats
	 * that null as a layer to drop.
	 */
	private LayerBean loadLayerInfo(String layerCode) {
		try {
			Bundle b = new Bundle();
			b.putString("layerCode", layerCode);
			String url = (String) requestUtil.specialAction(GeoServerRequestUtil.Action_GetUrlLayerInfo, b);
			String json = this.httpRequest(url);
			if (this.isResponseOK(json)) {
				b.putString("json", json);
				return (LayerBean) requestJson.specialAction(GeoServerRequestJson.Action_ParseLayerJson, b);
			} else {
				AppLog.debug(this.getClass(), "[getLayerInfo]------response不OK[" + json + "]---url=" + url + "------");
			}
		} catch (Exception ex) {
			AppLog.error(this.getClass(), "[getAllLayerList]" + ex.getMessage(), ex);
		}
		return null;
	}

}
