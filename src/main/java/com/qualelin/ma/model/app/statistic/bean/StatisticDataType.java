/*
 * Names the two data kinds a statistic can have: ChartTable or Detail.
 */
package com.qualelin.ma.model.app.statistic.bean;

public enum StatisticDataType {
	ChartTable, Detail
}
