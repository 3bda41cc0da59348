/*
 * Defines how server JSON is turned into layer beans. Subclasses implement one parser per kind of
 * payload. parseLayerItem picks the point or polygon parser from the layer type, and parseMap
 * reads a flat string-to-string JSON object with Gson.
 */
package com.qualelin.ma.model.app.layer.request;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;

import java.util.HashMap;
import java.util.List;

/**
 * 服务Json
 */
public abstract class LayerRequestJson {

	protected DataConfig dataConfig;

	public LayerRequestJson(DataConfig dataConfig) {
		this.dataConfig = dataConfig;
	}

	/** 解析图层list数据 */
	public abstract List<LayerBean> parseLayerListJson(String layerListJson);

	/** 解析图层的Symbol相关数据 */
	public abstract LayerDrawInfo parseLayerSymbolJson(String layerSymbolJson, String layerCode, int dpi);

	/** 解析面状图层的Items */
	public abstract List<LayerItemPolygonBean> parseLayerItemPolygonJson(String layerItemJson, String layerCode);

	/** 解析点状图层的Items */
	public abstract List<LayerItemPointBean> parseLayerItemPointJson(String layerItemJson, String layerCode);

	/** 解析图元的Attr */
	public abstract String parseItemPropertyJson(String itemAttrJson);

	/** 解析图层数据统计结果 */
	public abstract int parseLayerItemCountJson(String json);

	/** 解析图层数据 */
	public List<?> parseLayerItem(String json, String layerCode, LayerType layerType) {
		List<?> lstLayerItem = null;
		// POINT selects the point parser; every other layer type, including FACE, goes to the
		// polygon parser.
		if (layerType == LayerType.POINT) {
			List<LayerItemPointBean> newLstLayerItem = parseLayerItemPointJson(json, layerCode);
			lstLayerItem = newLstLayerItem;
		} else {
			List<LayerItemPolygonBean> newLstLayerItem = parseLayerItemPolygonJson(json, layerCode);
			lstLayerItem = newLstLayerItem;
		}
		return lstLayerItem;
	}

	/** 解析出Map */
	public HashMap<String, String> parseMap(String mapJson) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic HashMap<String, String> type for
		// Gson. Gson returns null for null input, so mapResult can be null.
		HashMap<String, String> mapResult = gson.fromJson(mapJson, new TypeToken<HashMap<String, String>>() {
		}.getType());
		return mapResult;
	}

	/**
	 * Returns null by default; subclasses may override it to handle named actions.
	 */
	public Object specialAction(String action, Bundle bundle) {
		return null;
	}
}
