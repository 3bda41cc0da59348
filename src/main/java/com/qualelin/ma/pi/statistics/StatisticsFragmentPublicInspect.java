/*
 * Configures the shared statistics fragment for two public-inspect charts, problem types and
 * active citizens, by handing it one StatisticBean per chart plus a matching date range.
 * getStatisticBeans fills four parallel arrays and must run before getDateRanges, which just
 * returns the array it built. Selecting a chart toggles the title bar's time picker before the
 * base class handles the switch.
 */
package com.qualelin.ma.pi.statistics;

import android.os.Bundle;

import com.qualelin.ma.model.app.ldview.chart.ChartType;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticResult;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragmentPublicInspect  extends com.qualelin.ma.model.app.statistic.StatisticsFragment {
	private StatisticType[] statisticTypes;
	private ChartType[] chartTypes;
	private String[] chartNames;
	private DateRange[] dateRanges;

	@Override
	protected List<StatisticBean> getStatisticBeans() {
		// The four arrays are parallel: entry i of each describes the same chart, so all must keep
		// the same length and order.
		statisticTypes = new StatisticType[]{
				StatisticType.RecType,//业务类型及比例
				StatisticType.PositiveUser,//热心市民排名
		};
		chartTypes = new ChartType[]{
				ChartType.Column2D,
				ChartType.Column2D,
		};
		chartNames = new String[]{ "问题类型","热心市民" };
		// RecType starts on today's data and PositiveUser on this month's.
		dateRanges = new DateRange[]{
				DateRange.today,
				DateRange.thisMonth,
		};

		List<StatisticBean> statisticBeans = new ArrayList<>();
		StatisticBean statisticBean;
		// Each bean's idx equals its array position, which clickTypesItem later receives as idx.
		for (int i = 0; i < statisticTypes.length; i++) {
			statisticBean = new StatisticBean();
			statisticBean.setIdx(i);
			statisticBean.setType(statisticTypes[i].name());
			statisticBean.setName(chartNames[i]);
			// Both types carry the chart-table data type, taken from the enum.
			statisticBean.setDataType(statisticTypes[i].getDataType());
			statisticBean.setClassName(getRealClass().getName());
			statisticBean.setChartType(chartTypes[i]);
			// Every bean shares the one callback, which supplies request parameters by type name.
			statisticBean.setOnStatisticReqEvent(StatisticUtilPublicInspect.getOnStatisticReqEvent());
			statisticBeans.add(statisticBean);
		}
		return statisticBeans;
	}

	@Override
	protected DateRange[] getDateRanges() {
		return dateRanges;
	}

	@Override
	protected Class<?> getRealClass() {
		return StatisticsFragmentPublicInspect.class;
	}

	@Override
	protected Bundle getBundle() {
		return null;
	}

	@Override
	public void onShowStatistic(StatisticBean statisticBean, StatisticCacheBean statisticCacheBean) {
		super.onShowStatistic(statisticBean, statisticCacheBean);
	}

	@Override
	public void onRefreshStatistic() {
		super.onRefreshStatistic();
	}

	@Override
	public StatisticResult onGetStatisticFromServer(StatisticBean statisticBean) {
		return null;
	}

	@Override
	public void clickTypesItem(int idx) {
		// Index 1 is the PositiveUser chart, so the time picker is hidden only for it and shown
		// for the problem-type chart.
		titleHolder.setShowTimePicker(!(idx == 1));

		super.clickTypesItem(idx);
	}
}
