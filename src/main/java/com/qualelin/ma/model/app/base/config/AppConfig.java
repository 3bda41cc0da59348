/*
 * Keeps the app's settings as category/key/value rows in a database table and mirrors them in the
 * static map mConfig for reads from memory. doInit must run first. It opens the table and writes
 * the built-in defaults from getDefaultValueSqls when the table check reports an update. It then
 * calls BaseModel for module setup and reloads every valid row into mConfig under the upper-cased
 * category and key. save writes one row and mirrors it into mConfig only if the write succeeds,
 * calling doInit first when the table has not been opened.
 */
package com.qualelin.ma.model.app.base.config;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.qualelin.ma.model.app.base.BaseModel;
import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.base.bean.AppConfigBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的配置文件管理
 */
@SuppressLint("DefaultLocale")
public class AppConfig {
	/**
	 * In-memory copy of the table, filled by doInit and updated by save. Category and key are
	 * upper-cased before storing, so "Map"/"DefaultLevel" and "MAP"/"DEFAULTLEVEL" reach the same
	 * entry.
	 */
	public static KVMap<String, String> mConfig = new KVMap<String, String>();
	/**
	 * Null until doInit runs; save treats null as the sign that initialisation is still needed.
	 */
	private static DBUtil<AppConfigBean> configDbUtil;

	/**
	 * 初始化
	 */
	public static boolean doInit() {
		// Created before the table check so the default insert below can use it.
		configDbUtil = new DBUtil<>(AppConfigBean.class,
				AppPath.DB_CONFIG.toString());
		// 数据库初始化并更新默认值
		if (DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(),
				AppConfigBean.class) == 1)// 表示数据库已经更新
		{
			// Runs only when checkAndUpdateDB returned 1; any other result skips the insert. The
			// default list reads string resources, so it needs the UI context to be set by now.
			configDbUtil.insert(getDefaultValueSqls());
			AppLog.debug(AppConfig.class, "[AppConfig]更新默认值完成");
		}
		// 模块的数据库和配置
		BaseModel.initModelWhenInitConfig();

		// 存到内存中
		mConfig.clear();
		// Null filters read every row. Because mConfig was cleared just above, this is a full
		// reload, and rows gone from the table also vanish from memory.
		List<AppConfigBean> list = configDbUtil.getBeanList(null, null);
		for (AppConfigBean iBean : list) {
			String sCategory = iBean.getCategory();
			String sKey = iBean.getKey();
			String sValue = iBean.getValue();
			// Rows with a missing or empty category or key are skipped rather than stored under an
			// empty name.
			if (sCategory == null || "".equals(sCategory) || sKey == null
					|| "".equals(sKey)) {
				continue;
			}
			// A null value is kept as an empty string, so readers of mConfig get "" instead of
			// null.
			if (sValue == null) {
				sValue = "";
			}
			// Example: the default row ("LogProperties", "LimitSize", "1024000") is stored as
			// value "1024000" under LOGPROPERTIES, then LIMITSIZE.
			mConfig.puts(sValue, sCategory.toUpperCase(), sKey.toUpperCase());
		}

		AppLog.debug(AppConfig.class, "------初始化AppConfig完成------");
		// True only when at least one row passed the filter. An empty or all-invalid table gives
		// false, but configDbUtil stays set, so save will not call doInit again.
		return mConfig.size() > 0;
	}

	/**
	 * 保存配置到数据库中
	 * 
	 * @param category
	 *            例如：log
	 * @param key
	 *            例如：LimitSize
	 * @param value
	 *            例如：1024
	 */
	public static boolean save(String category, String key, String value) {
		// A first save before doInit runs the whole doInit, including the default insert and the
		// reload of mConfig.
		if (configDbUtil == null) {
			doInit();
		}
		// Log defaults are filed under "LogProperties" (from AppConfigC.LOG). So save("log",
		// "LimitSize", ...) lands under LOG in mConfig, apart from the default under
		// LOGPROPERTIES.
		boolean bSucc = configDbUtil.save(new AppConfigBean(category, key,
				value));
		if (bSucc) {
			// Memory changes only after the database write succeeds, so mConfig never gains a
			// value that this save failed to store.
			mConfig.puts(value, category.toUpperCase(), key.toUpperCase());
		}
		return bSucc;
	}

	/**
	 * 生成数据库中默认的配置
	 */
	public static List<AppConfigBean> getDefaultValueSqls() {

		// if context is not inited.dont do it!
		if (UIUtils.getContext() == null)
			return null;
		// Without a context the method returns null just above, because several values below come
		// from string resources. Those entries vary with the build's resources; the rest are fixed
		// literals.
		Resources res = UIUtils.getResources();
		// Each entry is category, key, value and a description. All values are strings, and units
		// are stated only in the descriptions.
		List<AppConfigBean> retLst = new ArrayList<AppConfigBean>();

		// app log 日志
		retLst.add(new AppConfigBean(AppConfigC.LOG.toString(),
				"LimitSize", "1024000", "日志-每个日志文件的大小"));
		retLst.add(new AppConfigBean(AppConfigC.LOG.toString(),
				"LimitCount", "20", "日志-日志文件的数量限制"));
		retLst.add(new AppConfigBean(AppConfigC.LOG.toString(),
				"IsAppend", "true", "日志-是否Append"));
		retLst.add(new AppConfigBean(AppConfigC.LOG.toString(),
				"Level", "debug", "日志-日志级别：test<debug<error"));

		// 媒体
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "IsLDCamera", res
						.getString(R.string.Media_IsLDCamera),
				"多媒体-是否自定义相机，默认为true"));
		retLst.add(new AppConfigBean(AppConfigC.MEDIA.toString(),
				"IsMultiplePhoto", res
						.getString(R.string.Media_IsMultiplePhoto),
				"多媒体-是否多拍模式，默认为true"));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "IsLDRecorder", res
						.getString(R.string.Media_IsLDRecorder),
				"多媒体-是否自定义录音机，默认为true"));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "PhotoDefaultWH", "1024",
				"多媒体-图片默认宽高"));
		// Media sizes are in KB according to their descriptions, so 200 means 200 KB. The next
		// entry, SoundMaxFileSize, has an empty description.
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "PhotoMaxFileSize", "200",
				"多媒体-图片最大文件大小KB"));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "SoundMaxFileSize", "100", ""));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "IsUploadBlock", "true",
				"多媒体-是否分块上传"));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "UploadBlockSize", "600",
				"多媒体-上传分块大小KB"));
		retLst.add(new AppConfigBean(
				AppConfigC.MEDIA.toString(), "MaxCount", res
						.getString(R.string.Media_MaxCount), "多媒体-上报时多媒体最多选择数"));

		// 坐标转换
		retLst.add(new AppConfigBean(
				AppConfigC.COORDCONVERT.toString(), "Type", "G4",
				"坐标转换-类型"));
		retLst.add(new AppConfigBean(
				AppConfigC.COORDCONVERT.toString(), "Param",
				res.getString(R.string.CoordConvert_Param), "坐标转换-参数"));
		retLst.add(new AppConfigBean(
				AppConfigC.COORDCONVERT.toString(),
				"IsProjectSpecial", "false", "坐标转换-是否项目特殊处理"));
		retLst.add(new AppConfigBean(
				AppConfigC.COORDCONVERT.toString(),
				"ProjectSpecialMethod", "gpsToTianDiTu", "坐标转换-项目特殊处理方法"));

		// 统计
		retLst.add(new AppConfigBean("Statistic",
				"Interval", "60", "统计-刷新间隔(秒)"));

		// Home
		retLst.add(new AppConfigBean("Home", "DateRange", "thisMonth",
				"Home-统计时间范围：today、thisWeek、thisMonth中选一"));

		// Server
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "IsEncryUrl", "false",
				"是否加密请求串"));
		// The Statistic and Home entries above use literal category names instead of AppConfigC
		// constants. Server delays are in milliseconds: 60000 means one coordinate upload every 60
		// s, and 5000 below is 5 s between readings.
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "PosUploadDelay", "60000",
				"坐标上传请求的间隔（60秒上传一次) ms"));
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "PosGetDelay", "5000",
				"两个相邻坐标的时间间隔（默认5秒) ms"));
		// Distance in metres; 10 per the description.
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "PosChangeDistance", "10",
				"移动距离范围不能小于10米"));
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "IsChangeDistance", "true",
				"是否开始检查位置移动距离范围"));
		// 600000 ms is 10 minutes between position checks.
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "PosChangeTime", "600000",
				"检查位置时间（10分钟检查一次）"));
		retLst.add(new AppConfigBean(
				AppConfigC.SERVER.toString(), "IsCheckTransboundary",
				"true", "是否开启越界检查"));

		// 地图配置
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "DefaultLevel", res
						.getString(R.string.Map_DefaultLevel),
				"地图-默认缩放级别"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "DefaultCoord", res
						.getString(R.string.Map_DefaultCoord),
				"地图-默认坐标"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "MaxZoomLevel", res
						.getString(R.string.Map_MaxZoomLevel), "地图-最大缩放级别"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "MinZoomLevel", res
						.getString(R.string.Map_MinZoomLevel), "地图-最小缩放级别"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Region", res
						.getString(R.string.Map_Region), "地图-范围.暂用于互联网地图."));

		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerCode_MQ3B", res
						.getString(R.string.Map_LayerCode_MQ3B),
				"地图-门前三包图层ID"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Map_DataType", res
						.getString(R.string.Map_Map_DataType),
				"地图-图层数据类型, 离线：FileCache，在线：Server"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "MapServer_Url", res
						.getString(R.string.Map_MapServer_Url), "地图-服务地址"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "MapServer_Type", res
						.getString(R.string.Map_MapServer_Type),
				"地图-服务的类型：ArcGis、GeoServer"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Map_Tile_Suffix", res
						.getString(R.string.Map_Map_Tile_Suffix),
				"地图-瓦片图片的后缀"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Url", res
						.getString(R.string.Map_LayerServer_Url),
				"地图-图层服务-地址"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Type", res
						.getString(R.string.Map_LayerServer_Type),
				"地图-图层服务-类型：ArcGis、GeoServer. "
						+ "如果使用GeoServer方式加载图层，需要配置SymbolServer_Url，用于下载symbol"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Col_ObjectID",
				res.getString(R.string.Map_LayerServer_Col_ObjectID),
				"地图-图层服务-字段名ObjectID，geoserver时一般为id"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Col_ObjCode",
				res.getString(R.string.Map_LayerServer_Col_ObjCode),
				"地图-图层服务-字段名ObjCode"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Col_ObjName",
				res.getString(R.string.Map_LayerServer_Col_ObjName),
				"地图-图层服务-字段名ObjName"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Col_Geom",
				res.getString(R.string.Map_LayerServer_Col_Geom),
				"地图-图层服务-geometry对应的属性字段"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_WorkSpace",
				res.getString(R.string.Map_LayerServer_WorkSpace),
				"地图-图层服务-工作空间名称，暂仅用于geoserver"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_User",
				res.getString(R.string.Map_LayerServer_User),
				"地图-图层服务-服务验证的用户名"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "LayerServer_Pwd", res
						.getString(R.string.Map_LayerServer_Pwd),
				"地图-图层服务-服务验证的密码"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Layer_ShowLevel", "5",
				"地图-图层显示级别"));
		// Layers with an ID of at least this value are filtered out. With 120, a layer with ID 119
		// is kept and one with 120 or above is dropped.
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Layer_CityBaseID", "120",
				"地图-图层-基础地形图的图层ID，>=此ID的图层将被过滤"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Layer_DataType", "DBCache",
				"地图-图层-数据类型:DBCache、Server、FileCache"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Layer_LoadRangeType",
				"Rect", "地图-图层-加载范围方式：Rect、Grid"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Symbol_Size", "50",
				"地图-图层-部件图标的期望大小"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Symbol_Suffix", ".png",
				"地图-图层-图标后缀"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Symbol_Unknow", "unknow",
				"地图-图层-未知图标"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Symbol_Dir",
				"/storage/emulated/0/SCMAMap/symbol/", "地图-图标所在目录"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Grid_Size", "50",
				"地图-图层-用于缓存数据的网格大小"));
		// Four comma-separated numbers in one string; readers must split on commas to get the grid
		// bounds.
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "Grid_MinMaxXY",
				"120,121,31,32", "地图-图层-计算网格用的最大最小XY"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TestXY",
				"120.607610524797, 31.1942328629239", "地图-图层-用于演示的测试点"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(),
				"SymbolServer_Url",
				"http://192.168.10.222:8399/arcgis/rest/services/QCMap/MapServer/",
				"地图-图层-图标的服务url. 暂仅geoserver时使用."));

		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_IsEnable",
				res.getString(R.string.Map_TV_IsEnable), "地图-实景-是否启用"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_IsPano", "false",
				"地图-实景-是否全景"));
		// The full panorama width of 5120 is twice the height of 2560 below.
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_FullWidth", "5120",
				"地图-实景-全景图片的总宽"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_FullHeight", "2560",
				"地图-实景-全景图片的总高"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_BlackWidth", "0",
				"地图-实景-最后一列实景瓦片余留黑边的宽度"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_IsFillBlackTile",
				"false", "地图-实景-是否需要填充最后一行纯黑瓦片"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_IsOnLine",
				res.getString(R.string.Map_TV_IsOnLine), "地图-实景-是否使用在线数据"));
		// Online config values pack five comma-separated fields in the order the description
		// lists. A missing or extra comma shifts every later field.
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_OnLineConfig_DMI",
				"192.168.10.242,27017,Image3DIndexService4,8011,DMI_Mobile",
				"地图-实景-在线数据配置-DMI，格式ip,station_Port,station_Db,tile_Port,tile_Dir"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(),
				"TV_OnLineConfig_360",
				"streetview.example,27017,Image3DIndexService2,36095,256_q60_new",
				"地图-实景-在线数据配置-360，格式ip,station_Port,station_Db,tile_Port,tile_Dir"));
		// Selects the fetch mode by number, 1 or 2, as listed in the description.
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(),
				"TV_OnLineConfig_DataVer",
				"1",
				"地图-实景-在线数据配置-数据版本号，1-GetInfoByHttp， 2-GetInfoByCloud"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_DataLevel", "4",
				"地图-实景-使用的数据级别"));
		retLst.add(new AppConfigBean(
				AppConfigC.MAP.toString(), "TV_IsNavEnable",
				"false", "地图-实景-是否启用实景导航"));
		// A new list is built on each call, so a caller may change it without affecting later
		// calls.
		return retLst;
	}

}
