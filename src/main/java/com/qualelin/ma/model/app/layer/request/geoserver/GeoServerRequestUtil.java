/*
 * Builds GeoServer URLs from DataConfig. Layer list and per-layer details use REST endpoints under
 * rest/workspaces/<workspace>, counts and items use WFS 1.0.0 GetFeature queries with JSON output,
 * and symbols use a URL on the separate symbol server. LayerServer_Url and SymbolServer_Url are
 * joined by plain concatenation, so each must end with a slash. In typename, %3A is the encoded
 * colon between workspace and layer code.
 */
package com.qualelin.ma.model.app.layer.request.geoserver;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.request.LayerRequestUtil;

public class GeoServerRequestUtil extends LayerRequestUtil {
	public static final String Action_GetUrlLayerInfo = "GetUrlLayerInfo";

	public GeoServerRequestUtil(DataConfig dataConfig) {
		super(dataConfig);
	}

	@Override
	public String getUrlAllLayerList() {
		return dataConfig.LayerServer_Url + "rest/workspaces/" + dataConfig.LayerServer_WorkSpace + "/featuretypes.json";
	}

	/**
	 * Reached only through specialAction with Action_GetUrlLayerInfo.
	 */
	private String getUrlLayerInfo(String layerCode) {
		return dataConfig.LayerServer_Url + "rest/workspaces/" + dataConfig.LayerServer_WorkSpace + "/featuretypes/" + layerCode
				+ ".json";
	}

	@Override
	public String getUrlLayerItemCount(String layerCode) {
		// Only the name column is requested. The response's totalFeatures gives the count, and its
		// first feature supplies the layer name.
		return dataConfig.LayerServer_Url
				+ "wfs?service=wfs&version=1.0.0&request=getfeature&typename="
				+ dataConfig.LayerServer_WorkSpace
				+ "%3A"
				+ layerCode
				+ "&outputformat=json&propertyName="
				+ dataConfig.LayerServer_Col_ObjName;
	}

	@Override
	public String getUrlLayerItems(String layerCode, double[] visibleRect, Bundle b, boolean flag) {
		String minObjCode = b.getString(BundleParamE.MinObjCode.name());
		int NumInPage = b.getInt(BundleParamE.NumInPage.name(), -1);
		String objCode = b.getString(BundleParamE.ObjCode.name());

		String url = dataConfig.LayerServer_Url + "wfs?service=wfs&version=1.0.0&request=getfeature&typename="
				+ dataConfig.LayerServer_WorkSpace + "%3A" + layerCode + "&outputformat=json";
		// Results are sorted by object code, so a later page can start after the last code seen by
		// using the minObjCode filter below.
		url += "&SORTBY=" + dataConfig.LayerServer_Col_ObjCode;
		if (visibleRect != null && visibleRect.length >= 4) {
			// %2C is an encoded comma, and the four bounds are sent in the order the array holds
			// them.
			url += "&bbox=" + visibleRect[0] + "%2C" + visibleRect[1] + "%2C" + visibleRect[2] + "%2C" + visibleRect[3];
		}

		// When flag is false, only the code, name and geometry columns are fetched, instead of all
		// properties.
		if (!flag) {
			url += "&propertyName=" + dataConfig.LayerServer_Col_ObjCode + "%2C" + dataConfig.LayerServer_Col_ObjName + "%2C"
					+ dataConfig.LayerServer_Col_Geom;
		}
		// An exact objCode takes precedence over minObjCode. For example, objCode "A7" adds
		// CQL_FILTER=<code column>=A7, and any minObjCode is ignored.
		if (objCode != null && objCode.length() > 0) {
			url += "&CQL_FILTER=" + dataConfig.LayerServer_Col_ObjCode + "=" + objCode;
		} else if (minObjCode != null && minObjCode.length() > 0) {
			url += "&CQL_FILTER=" + dataConfig.LayerServer_Col_ObjCode + ">" + minObjCode;
		}

		// NumInPage defaults to -1 when absent, which leaves MAXFEATURES out and puts no cap on
		// the page size.
		if (NumInPage > 0) {
			url += "&MAXFEATURES=" + NumInPage;
		}

		return url;
	}

	@Override
	public String getUrlLayerSymbol(String symbol) {
		return dataConfig.SymbolServer_Url + "symbol/" + symbol;
	}

	@Override
	public Object specialAction(String action, Bundle bundle) {
		if (Action_GetUrlLayerInfo.equalsIgnoreCase(action)) {
			return this.getUrlLayerInfo((String) bundle.get("layerCode"));
		}
		return null;
	}
}
