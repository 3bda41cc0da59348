/*
 * Holds the state shared by layer requesters: the data config, an authorization flag, and
 * collaborators injected through setters. Those collaborators are the action event, JSON parser,
 * URL builder, database cache and memory cache. requestUtil and requestJson must be set before a
 * subclass issues requests, because the HTTP methods dereference them directly. Two empty hooks
 * let subclasses react to parsed results, and isResponseOK screens raw responses before parsing.
 */
package com.qualelin.ma.model.app.layer.request;

import com.qualelin.ma.model.app.layer.DataConfig;
import com.qualelin.ma.model.app.layer.cache.DBCache;
import com.qualelin.ma.model.app.layer.cache.MemoryCache;
import com.qualelin.ma.model.app.layer.data.LayerBean;
import com.qualelin.ma.model.app.layer.event.OnActionEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图层网络请求
 */
public abstract class LayerRequesterBase {

	/* 请求来源 */
	/** 根据grid或OPID查询图元及属性 方法：getLayerItems */
	public final static String ReqSource_GetLayerItems = "getLayerItems";
	/** 获取指定图元的属性 方法：getLayerItemProperty */
	public final static String ReqSource_GetLayerItemProperty = "getLayerItemProperty";
	/** 获取图层Symbol 方法：getLayerSymbol */
	public final static String ReqSource_GetLayerSymbol = "getLayerSymbol";
	/** 获取指定的图元的属性 方法：getItemProperty */
	public final static String ReqSource_GetItemProperty = "getItemProperty";
	/** 获取图层的统计数据 方法：getLayerItemCount */
	public final static String ReqSource_GetLayerItemCount = "getLayerItemCount";
	/** 获取所有图层list 方法：getAllLayerList */
	public final static String ReqSource_GetAllLayerList = "getAllLayerList";

	/** 当前是否正在执行网络请求 */
	public AtomicBoolean isWorking = new AtomicBoolean(true);

	/** 服务器一页取回的最大值，可重设 */
	public static int NumLimitOfRequest = 500;

	/** 是否需要身份验证 */
	protected boolean isAuthorize;

	/** 数据配置 */
	protected DataConfig dataConfig;

	/** 地图事件 */
	protected OnActionEvent mapLayerEvent;
	/** Json数据解析器 */
	protected LayerRequestJson requestJson;
	/** 生成网络请求相关Url */
	protected LayerRequestUtil requestUtil;

	/** 数据库缓存器 */
	protected DBCache dbCache;
	/** 内存缓存器 */
	public MemoryCache memoryCache;

	public LayerRequesterBase(DataConfig dataConfig) {
		this.dataConfig = dataConfig;
	}

	/** 获取所有图层list之前触发事件 */
	protected void onWillSaveLayerList(List<LayerBean> lstLayer) {
	}

	/** 获取item count信息成功时触发事件方法 */
	protected void onGetLayerItemCountFinish(LayerBean layer, String strCount) {
	}

	public void setAuthorize(boolean isAuthorize) {
		this.isAuthorize = isAuthorize;
	}

	public void setActionEvent(OnActionEvent actionEvent) {
		this.mapLayerEvent = actionEvent;
	}

	public void setDBCache(DBCache dbCache) {
		this.dbCache = dbCache;
	}

	public void setMemoryCache(MemoryCache memoryCache) {
		this.memoryCache = memoryCache;
	}

	public void setRequestUtil(LayerRequestUtil requestUtil) {
		this.requestUtil = requestUtil;
	}

	public void setRequestJson(LayerRequestJson requestJson) {
		this.requestJson = requestJson;
	}

	protected static boolean isResponseOK(String json) {
		// Only text that starts with "{" or "[" counts as JSON. For example, " {..." with a
		// leading space is rejected, while "[1,2]" passes.
		if (json == null || "".equals(json) || (!json.startsWith("{") && !json.startsWith("["))) return false;
		// Any body containing the "error": key is treated as a failure. For example, {"error":"x"}
		// returns false even though it is valid JSON.
		if (json.contains("\"error\":")) return false;
		return true;
	}

}
