/*
 * Builds the server URLs for each layer request. Every builder here returns null, so subclasses
 * override them. A requester given a null URL makes no HTTP call and reports failure.
 */
package com.qualelin.ma.model.app.layer.request;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;

/**
 * Url生成
 */
public class LayerRequestUtil {

	protected DataConfig dataConfig;

	public LayerRequestUtil(DataConfig dataConfig) {
		this.dataConfig = dataConfig;
	}

	/** 获取所有图层url */
	public String getUrlAllLayerList() {
		String url = null;
		return url;
	}

	/** 获取图层样式相关数据url */
	public String getUrlLayerSymbol(String layerCode) {
		String url = null;
		return url;
	}

	/** 获取图层所有item的Url */
	public String getUrlLayerItems(String layerCode, double[] rect, Bundle bundle, boolean isLoadLayerSymbol) {
		String url = null;
		return url;
	}

	/** 获取图层统计数据的url */
	public String getUrlLayerItemCount(String layerCode) {
		String url = null;
		return url;
	}

	/** 获取单个图元数据url */
	public String getUrlLayerItem(String layerCode, String objCode, boolean isLoadLayerSymbol) {
		// A single-item URL reuses getUrlLayerItems: objCode goes into the bundle under the
		// ObjCode key and the rectangle is null. Subclasses therefore only need to handle the
		// ObjCode case in that one method.
		Bundle bundle = new Bundle();
		bundle.putString(BundleParamE.ObjCode.name(), objCode);
		String url = getUrlLayerItems(layerCode, null, bundle, isLoadLayerSymbol);
		return url;
	}

	/** 特殊业务处理 */
	public Object specialAction(String itemCode, Bundle bundle) {
		return null;
	}
}
