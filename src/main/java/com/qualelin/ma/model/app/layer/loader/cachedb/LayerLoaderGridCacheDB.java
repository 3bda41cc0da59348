/*
 * Loads cached point items from a local SQLite database, organised by grid code. getExistGrids
 * builds a query that keeps grid strings whose leading digits fall in a grid-code range and whose
 * trailing digits fall in a belong-code range. It hands the distinct grid values to
 * onExistGridsLoaded. getLayerData then reads every point row of one grid and reports it through
 * onLayerDataLoaded.
 */
package com.qualelin.ma.model.app.layer.loader.cachedb;

import android.database.Cursor;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.data.LayerItemPointBean;
import com.qualelin.ma.model.app.layer.event.OnLayerLoadEvent;
import com.qualelin.ma.model.app.layer.loader.LayerLoaderGrid;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.app.tool.sqllite.OnParseCursorEvent;

import java.util.List;

/**
 * 从缓存数据库加载图层点数据
 */
public class LayerLoaderGridCacheDB extends LayerLoaderGrid<LayerItemPointBean> {

	public LayerLoaderGridCacheDB(DataConfig dataConfig, OnLayerLoadEvent event) {
		super(dataConfig, event);
	}

	/** 获取已下载的网格数据Code */
	@Override
	protected void getExistGrids(final int gridCodeMin, final int gridCodeMax, final int belongCodeMin, final int belongCodeMax) {

		String strGridCodeMin = gridCodeMin + "", strGridCodeMax = gridCodeMax + "";

		String sql = "";
		// When both bounds have the same digit count, one numeric range check on that many leading
		// characters suffices; "1 *" makes SQLite compare the text prefix as a number. For
		// example, min 120 and max 345 give substr(grid, 1, 3) BETWEEN 120 and 345.
		if (strGridCodeMin.length() == strGridCodeMax.length()) {
			sql = "select distinct(grid) from LayerItemPoint where ";
			sql += " (1 * substr(grid, 1, " + strGridCodeMin.length() + ") BETWEEN " + gridCodeMin + " and " + gridCodeMax + ")";
		} else {
			// Bounds with different digit counts split at the next power of ten. For example, min
			// 95 and max 130 give moduleCode 100, so a grid matches if its 2-digit prefix is in
			// 95..99 or its 3-digit prefix is in 100..130.
			int moduleCode = (int) Math.pow(10, strGridCodeMin.length());
			sql = "select distinct(grid) from LayerItemPoint where ";
			sql += " ((1 * substr(grid, 1, " + strGridCodeMin.length() + ") BETWEEN " + gridCodeMin + " and " + (moduleCode - 1) + ")";
			sql += " or (1 * substr(grid, 1, " + strGridCodeMax.length() + ") BETWEEN " + moduleCode + " and " + gridCodeMax + "))";
		}
		String strBelongCodeMin = belongCodeMin + "", strBelongCodeMax = belongCodeMax + "";
		// The trailing part has as many digits as belongCodeMin. For example, belongCodeMin 10 and
		// grid "12345" give substr(grid, 5 - 1, 2) = "45", which is then checked against
		// belongCodeMin..belongCodeMax.
		sql += " and (1 * substr(grid, length(grid) - " + (strBelongCodeMin.length() - 1) + ", " + strBelongCodeMin.length() + ") BETWEEN " + belongCodeMin + " and " + belongCodeMax + ")";

		List<String> lstGrid = DBUtil.execQueryList(dataConfig.File_DB, sql, new OnParseCursorEvent<String>() {
			@Override
			public String parseCursor(Cursor cursor) {
				return cursor.getString(0);
			}
		});
		this.onExistGridsLoaded(lstGrid);
	}

	/** 获取指定网格中的数据 */
	@Override
	protected void getLayerData(long gridCode) {
		DBUtil<LayerItemPointBean> dbUtil = new DBUtil<LayerItemPointBean>(LayerItemPointBean.class, dataConfig.File_DB);

		// The Grid column is compared as a quoted string, so the stored text must match the
		// decimal form of gridCode exactly.
		List<LayerItemPointBean> lstLayerItem = dbUtil.getBeanList("Grid='" + gridCode + "'", null);
		this.onLayerDataLoaded(gridCode, lstLayerItem);
	}

}
