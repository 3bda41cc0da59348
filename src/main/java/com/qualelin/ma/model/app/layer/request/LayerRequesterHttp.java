/*
 * Fetches layer lists, layer items, item properties and layer symbols over HTTP. Each public
 * method gets a URL from requestUtil, fetches it with httpRequest, screens it with isResponseOK
 * and parses it with requestJson. All failures are logged rather than thrown, and they surface as
 * a null return.
 */
package com.qualelin.ma.model.app.layer.request;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.List;

/**
 * 图层网络请求有关服务
 */
public abstract class LayerRequesterHttp extends LayerRequesterHttpBase {

	protected LayerRequesterHttp(DataConfig dataConfig) {
		super(dataConfig);
	}

	/** 根据rect获取范围内图元的Bean */
	@SuppressWarnings("unchecked")
	public List<LayerItemPointBean> getLayerItemsPointHttp(String layerCode, double[] rect) {
		List<?> lstItem = requestLayerItems(layerCode, rect, LayerType.POINT, null);
		// An empty result is turned into null, so callers test only for null. The unchecked cast
		// relies on parseLayerItem using the point parser for POINT.
		return (lstItem != null && lstItem.size() > 0) ? (List<LayerItemPointBean>) lstItem : null;
	}

	/**
	 * 根据ItemCode获取指定图元bean
	 */
	public LayerItemPointBean getLayerItemPointHttp(String layerCode, String objCode) {
		// Asks for one item by code with no rectangle and returns the first parsed element, or
		// null if nothing came back.
		List<?> lstLayerItem = requestLayerItems(layerCode, null, LayerType.POINT, objCode);
		if (lstLayerItem != null && lstLayerItem.size() > 0) {
			LayerItemPointBean layerItemBean = (LayerItemPointBean) lstLayerItem.get(0);
			return layerItemBean;
		}
		return null;
	}

	/** 根据rect获取范围内图元的Bean */
	@SuppressWarnings("unchecked")
	public List<LayerItemPolygonBean> getLayerItemsPolygonHttp(String layerCode, double[] rect) {
		// FACE goes through parseLayerItem's non-POINT branch, which yields polygon beans.
		List<?> lstItem = requestLayerItems(layerCode, rect, LayerType.FACE, null);
		return (lstItem != null && lstItem.size() > 0) ? (List<LayerItemPolygonBean>) lstItem : null;
	}

	/**
	 * 根据ItemCode获取指定图元bean
	 */
	public LayerItemPolygonBean getLayerItemPolygonHttp(String layerCode, String objCode) {
		List<?> lstLayerItem = requestLayerItems(layerCode, null, LayerType.FACE, objCode);
		if (lstLayerItem != null && lstLayerItem.size() > 0) {
			LayerItemPolygonBean layerItemBean = (LayerItemPolygonBean) lstLayerItem.get(0);
			return layerItemBean;
		}
		return null;
	}

	/** 图层所有图元 */
	private List<?> requestLayerItems(String layerCode, double[] rect, LayerType layerType, String objCode) {
		List<?> lstLayerItem = null;
		try {
			AppLog.debug(getClass(), "[getLayerItems]------获取图层[" + layerCode + "]PolygonItem开始------");
			Bundle bundle = new Bundle();
			// ObjCode is added only when it is non-empty, so a null or empty code requests the
			// rectangle query instead.
			if (objCode != null && objCode.length() > 0) {
				bundle.putString(BundleParamE.ObjCode.name(), objCode);
			}
			// false asks the URL builder for items without symbol data. getItemPropertyHttp passes
			// true instead.
			String url = requestUtil.getUrlLayerItems(layerCode, rect, bundle, false);
			String json = httpRequest(url);
			if (isResponseOK(json)) {
				lstLayerItem = requestJson.parseLayerItem(json, layerCode, layerType);
				// If the parser returns null, this size call throws. The catch below then logs it,
				// and null is returned.
				AppLog.debug(getClass(), "[getLayerItems]------获取到图层[" + layerCode + "]的[" + lstLayerItem.size() + "]个PolygonItem------");
			} else {
				AppLog.debug(getClass(), "[getLayerItems]------获取图层[" + layerCode + "]PolygonItem失败: " + url + "------");
			}
		} catch (Exception ex) {
			AppLog.error(getClass(), "[getLayerItems]" + ex.getMessage(), ex);
		}
		return lstLayerItem;
	}

	/** 返回某个图层的Symbol */
	@SuppressWarnings("rawtypes")
	public LayerDrawInfo getLayerSymbolHttp(String layerCode, LayerType layerType, String layerName, int layerType_ResourceCode) {
		LayerDrawInfo layerSymbol = null;
		try {

			String url = requestUtil.getUrlLayerSymbol(layerCode);
			// 点状图层按图片获取，返回Base64的Json
			String json = httpRequest(url, (layerType == LayerType.POINT));
			if (isResponseOK(json)) {
				// layerName fills the parser's layerCode parameter, and layerType_ResourceCode
				// fills its dpi parameter.
				layerSymbol = requestJson.parseLayerSymbolJson(json, layerName, layerType_ResourceCode);
			} else {
				AppLog.debug(getClass(), "[getLayerSymbolHttp]------获取获取[" + layerCode + "]的Symbol失败: " + url + "------");
			}
		} catch (Exception ex) {
			AppLog.error(getClass(), "[getLayerSymbolHttp]" + ex.getMessage(), ex);
		}
		return layerSymbol;
	}

	/** 获取图层属性 */
	public String getItemPropertyHttp(String layerCode, String objCode) {
		String strPropItem = null;
		try {
			AppLog.debug(getClass(), "[getItemProperty]------获取[" + layerCode + "][" + objCode + "]的属性开始------");

			// Builds a single-item URL with symbol loading on, then extracts only the property
			// text from the response.
			String url = requestUtil.getUrlLayerItem(layerCode, objCode, true);
			String json = httpRequest(url);
			if (isResponseOK(json)) {
				// 获取图元属性
				strPropItem = requestJson.parseItemPropertyJson(json);
				AppLog.debug(getClass(), "[getItemProperty]------获取[" + layerCode + "][" + objCode + "]的属性成功------");
			} else {
				AppLog.debug(getClass(), "[getItemProperty]------获取获取[" + layerCode + "][" + objCode + "]的属性失败: " + url + "------");
			}
		} catch (Exception ex) {
			AppLog.error(getClass(), "[getItemProperty]" + ex.getMessage(), ex);
		}
		return strPropItem;
	}

	/** 所有图层的list */
	public List<LayerBean> getAllLayerListHttp() {
		List<LayerBean> lstLayer = null;
		try {

			AppLog.debug(getClass(), "[getAllLayerList]------开始------");

			String url = requestUtil.getUrlAllLayerList();
			String json = httpRequest(url);
			if (isResponseOK(json)) {
				// 获取图层List
				lstLayer = requestJson.parseLayerListJson(json);
				// The hook runs before the count is logged, so a subclass can filter the list that
				// callers receive.
				this.onWillSaveLayerList(lstLayer);
				AppLog.debug(getClass(), "[getAllLayerList]------获取到[" + lstLayer.size() + "]个图层------");
			} else {
				AppLog.debug(getClass(), "[getAllLayerList]------获取数据失败: " + url + "------");
			}
		} catch (Exception ex) {
			AppLog.error(getClass(), "[getAllLayerList]" + ex.getMessage(), ex);
		}
		return lstLayer;
	}
}
