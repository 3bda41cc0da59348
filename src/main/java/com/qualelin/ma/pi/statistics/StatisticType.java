/*
 * Lists the statistic kinds the public-inspect screens can request, each tagged with the
 * chart-table data type that its beans report.
 */
package com.qualelin.ma.pi.statistics;

import com.qualelin.ma.model.app.statistic.bean.StatisticDataType;

public enum StatisticType {
	RecType(StatisticDataType.ChartTable.name()),//业务类型及比例
	AreaRank(StatisticDataType.ChartTable.name()),//市民举报排名
	PositiveUser(StatisticDataType.ChartTable.name());//热心市民排名

	private String dataType = "";
	StatisticType(String dataType){
		this.dataType = dataType;
	}
	public String getDataType() {
		return dataType;
	}
}
