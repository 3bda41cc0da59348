/*
 * Callback for a statistic task with three steps: a parameterless refresh, a server fetch for one
 * StatisticBean returning a StatisticResult, and a display step that receives the bean together
 * with its StatisticCacheBean.
 */
package com.qualelin.ma.model.app.statistic.event;

import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticResult;

public interface OnStatisticTaskEvent {

    void onRefreshStatistic();

    /**
     * 从服务器获取统计任务
     *
     * @param statisticBean
     * @return StatisticResult 是否重新从服务器请求数据, 服务器请求后得到的统计数据
     */
    StatisticResult onGetStatisticFromServer(StatisticBean statisticBean);

    /**
     * 显示统计到界面
     *
     * @param statisticBean
     * @param statisticCacheBean
     */
    void onShowStatistic(StatisticBean statisticBean, StatisticCacheBean statisticCacheBean);

}
