/*
 * Sets up the shared statistic machinery for the public-inspect screens: initStatisticUtil
 * registers per-type request parameters and a cache lifetime with StatisticUtil, and
 * getOnStatisticReqEvent supplies the callback that every StatisticBean uses to look up those
 * parameters. initStatisticUtil should run before statistics are requested, because the callback
 * reads parameters from StatisticCache and getCacheLiveTime returns 0 until then.
 */
package com.qualelin.ma.pi.statistics;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.statistic.StatisticCache;
import com.qualelin.ma.model.app.statistic.StatisticUtil;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.event.OnStatisticReqEvent;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.pi.config.AppConfigC;
import com.qualelin.ma.pi.config.AppConfigK;

import java.util.HashMap;
import java.util.List;

public class StatisticUtilPublicInspect extends StatisticUtil {
	/**
	 * Cache lifetime in seconds as read from configuration; it is multiplied by 1000 before being
	 * handed to StatisticUtil.
	 */
	private static int cacheLiveTime;

	public static int getCacheLiveTime() {
		return cacheLiveTime;
	}
	private static OnStatisticReqEvent onStatisticReqEvent;
	public static OnStatisticReqEvent getOnStatisticReqEvent() {
		// Built on first use and then reused, so every bean shares one callback instance.
		if (onStatisticReqEvent == null) {
			onStatisticReqEvent = new OnStatisticReqEvent() {
				@Override
				public HashMap<String, String> onGetParams(StatisticBean statisticBean) {
					// Request parameters are keyed by the statistic type's enum name, matching the
					// keys registered in initStatisticUtil.
					return StatisticCache.getParam(statisticBean.getType());
				}
				@Override
				public List onParseJsonDetailList(StatisticBean statisticBean, String jsonData) {
					return null;
				}
			};
		}
		return onStatisticReqEvent;
	}

	/**
	 * ## 初始化统计工具类，配置各统计类型的请求参数和缓存存活时间
	 */
	public static void initStatisticUtil() {
		KVMap<String, HashMap<String, String>> kvMap = new KVMap<String, HashMap<String, String>>();
		HashMap<String, String> paramsMap;

		// Only PositiveUser gets extra parameters, capping the ranking at 10 rows; the other types
		// are sent without extra parameters.
		paramsMap = new HashMap<String, String>();
		paramsMap.put("maxNum", "10");//最大返回记录数
		kvMap.put(StatisticType.PositiveUser.name(), paramsMap);

		// 600 is passed as the fallback when the statistic interval setting is absent.
		cacheLiveTime = AppConfig.mConfig.getInt(600, AppConfigC.STATISTIC.toString(), AppConfigK.STATISTIC_INTERVAL.toString());
		// StatisticUtil takes milliseconds, so the default 600 seconds becomes 600000.
		int liveTime = cacheLiveTime * 1000;
		StatisticUtil.init(kvMap, liveTime, "piGetStatistic");
	}
}
