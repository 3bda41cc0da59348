/*
 * Callback that a StatisticBean carries to build its request parameters as a string map and to
 * parse a detail response string into a raw List.
 */
package com.qualelin.ma.model.app.statistic.event;

import com.qualelin.ma.model.app.statistic.bean.StatisticBean;

import java.util.HashMap;
import java.util.List;

public interface OnStatisticReqEvent {

	/**
	 * 构建统计参数事件
	 *
	 * @param statisticBean
	 */
	HashMap<String, String> onGetParams(StatisticBean statisticBean);

	/**
	 * 解析列表明细数据事件
	 *
	 * @param statisticBean
	 * @param jsonObject
	 */
	List onParseJsonDetailList(StatisticBean statisticBean, String jsonObject);

}
