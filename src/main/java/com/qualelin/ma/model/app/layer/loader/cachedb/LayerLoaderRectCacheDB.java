/*
 * Serves layer lists, layer items and layer symbols from a local SQLite cache instead of a server.
 * getAllLayerList fills memoryCache.allLayerMap and signals the superclass. getLayerData selects
 * the items of one layer that fall inside the rectangle carried in the bundle. getLayerSymbol
 * stores any saved draw info in memoryCache before its callback.
 */
package com.qualelin.ma.model.app.layer.loader.cachedb;

import android.os.Bundle;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.data.LayerDrawInfo;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.data.LayerItemPolygonBean;
import com.qualelin.ma.model.app.layer.enums.BundleParamE;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderRect;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.List;

public class LayerLoaderRectCacheDB extends LayerLoaderRect {

	public LayerLoaderRectCacheDB(DataConfig dataConfig, OnLayerLoadEvent event) {
		super(dataConfig, event);
		isLoadStep = false;
	}

	/** 从数据库加载图层list */
	@Override
	protected void getAllLayerList(Bundle bundle) {
		DBUtil<LayerBean> dbUtil = new DBUtil<LayerBean>(LayerBean.class, dataConfig.File_DB);
		// Every stored layer goes into the map keyed by code, so a later row with a duplicate code
		// replaces the earlier one.
		for (LayerBean layerBean : dbUtil.getBeanList(null, null)) {
			memoryCache.allLayerMap.put(layerBean.getCode(), layerBean);
		}
		this.onAllLayerListLoaded(bundle);
	}

	/** 从数据库加载图层内具体的覆盖物 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void getLayerData(LayerBean requestLayer, Bundle bundle) {
		List<?> lstLayerItem = null;
		try {
			// The array is read as [minX, minY, maxX, maxY]: indexes 0 and 2 bound CoordX, 1 and 3
			// bound CoordY, both inclusive. For example, {100, 200, 150, 260} keeps items with 100
			// ≤ CoordX ≤ 150 and 200 ≤ CoordY ≤ 260.
			double[] loadedRect = bundle.getDoubleArray(BundleParamE.LoadedRect.name());
			String where = "CoordX >= " + loadedRect[0] + " and CoordX <= " + loadedRect[2] + " and CoordY >= " + loadedRect[1] + " and CoordY <= " + loadedRect[3];
			String sql = "LayerCode=" + sqlLiteral(requestLayer.getCode()) + " and " + where;
			// Only POINT layers read the point table; every other overlay type reads the polygon
			// table.
			if (requestLayer.getOverlayType() == LayerType.POINT) {
				DBUtil<LayerItemPointBean> dbUtil = new DBUtil<LayerItemPointBean>(LayerItemPointBean.class, dataConfig.File_DB);
				lstLayerItem = dbUtil.getBeanList(sql, null);
			} else {
				DBUtil<LayerItemPolygonBean> dbUtil = new DBUtil<LayerItemPolygonBean>(LayerItemPolygonBean.class, dataConfig.File_DB);
				lstLayerItem = dbUtil.getBeanList(sql, null);
			}

		} catch (Exception ex) {
			// A missing rectangle or a query failure is logged here, so lstLayerItem stays null
			// and the callback below still runs with null.
			AppLog.error(getClass(), "[getLayerData]出错：" + ex.getMessage(), ex);
		}
		this.onLayerDataLoaded(lstLayerItem, requestLayer, bundle);
	}

	/** 从数据库加载图层Symbol */
	@Override
	protected void getLayerSymbol(LayerBean requestLayer, DataConfig dataConfig, Bundle bundle) {
		DBUtil<LayerDrawInfo> dbUtil = new DBUtil<LayerDrawInfo>(LayerDrawInfo.class, dataConfig.File_DB);
		LayerDrawInfo layerSymbol = dbUtil.getBean("Code=" + sqlLiteral(requestLayer.getCode()));
		// Stored before the callback so the listener can read it from memoryCache; when absent,
		// onLayerSymbolLoaded stores the default.
		if (layerSymbol != null) {
			memoryCache.layerDrawInfoMap.put(requestLayer.getCode(), layerSymbol);
		}
		this.onLayerSymbolLoaded(requestLayer, bundle);
	}

	/** 生成SQL字符串常量 */
	private static String sqlLiteral(Object value) {
		// Wraps the value in single quotes and doubles any quote inside it, so O'Hare becomes
		// 'O''Hare'; a null value becomes the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
