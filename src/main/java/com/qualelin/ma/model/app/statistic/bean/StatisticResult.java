/*
 * Bundles a boolean flag and a StatisticCacheBean into the single value that
 * OnStatisticTaskEvent.onGetStatisticFromServer returns. The no-argument constructor leaves the
 * flag false and the bean null.
 */
package com.qualelin.ma.model.app.statistic.bean;

public class StatisticResult {

	// 是否重新从服务器请求数据
	private boolean flag;
	// 从服务器请求后得到的统计数据
	private StatisticCacheBean statisticCacheBean;

	public StatisticResult() {
	}

	public StatisticResult(boolean flag, StatisticCacheBean statisticCacheBean) {
		this.flag = flag;
		this.statisticCacheBean = statisticCacheBean;
	}

	public boolean getFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public StatisticCacheBean getStatisticCacheBean() {
		return statisticCacheBean;
	}

	public void setStatisticCacheBean(StatisticCacheBean statisticCacheBean) {
		this.statisticCacheBean = statisticCacheBean;
	}
}
