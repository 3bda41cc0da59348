/*
 * Holds one statistic's settings: an index, type, name, data type, date range, chart type, class
 * name and an OnStatisticReqEvent callback, plus an optional public list of nested statistics. Two
 * string keys are built from these fields, one from class name and index and one from type and
 * range, and clone copies the scalar settings into a fresh bean.
 */
package com.qualelin.ma.model.app.statistic.bean;

import com.qualelin.ma.model.app.ldview.chart.ChartType;
import com.qualelin.ma.model.app.statistic.event.OnStatisticReqEvent;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.List;

public class StatisticBean {

    /**
     * Starts at -1 when the no-argument constructor is used, and is part of the key built by
     * getCIKey.
     */
    private int    idx  = -1;

    private String type;

    private String name;

    private String dataType;

    /**
     * Defaults to DateRange.today; getTRKey calls range.name(), so a null range makes that call
     * throw NullPointerException.
     */
    private DateRange        range       = DateRange.today;

    private ChartType        chartType;

    private String           className;

    private OnStatisticReqEvent onStatisticReqEvent;

    /**
     * Public, and set by neither constructor nor clone, so it stays null until a caller assigns
     * it.
     */
    public List<StatisticBean> subStatistics;

    public StatisticBean() {}

    public StatisticBean(int idx, String type, String name, String dataType, DateRange range, String className, ChartType chartType, OnStatisticReqEvent onStatisticReqEvent) {
        this.idx = idx;
        this.type = type;
        this.name = name;
        this.dataType = dataType;
        this.range = range;
        this.className = className;
        this.chartType = chartType;
        this.onStatisticReqEvent = onStatisticReqEvent;
    }

    @Override
    public StatisticBean clone() {
        // Copies the eight settings one by one; subStatistics is not copied, so the copy's list is
        // null, and the callback object is shared with this bean.
        StatisticBean statisticBean = new StatisticBean();
        statisticBean.setIdx(this.getIdx());
        statisticBean.setType(this.getType());
        statisticBean.setName(this.getName());
        statisticBean.setDataType(this.getDataType());
        statisticBean.setRange(this.getRange());
        statisticBean.setClassName(this.getClassName());
        statisticBean.setChartType(this.getChartType());
        statisticBean.setOnStatisticReqEvent(this.getOnStatisticReqEvent());
        return statisticBean;
    }

    public String getCIKey() {
        // For example className "a.b.Foo" with idx 3 gives "a.b.Foo_3"; a null className gives
        // "null_3".
        return className + "_" + idx;
    }

    public static String getCIKey(Class<?> cls, int idx) {
        // Builds the same shape from cls.getName(), so it equals the instance key of a bean whose
        // className holds that name and whose idx matches.
        return cls.getName() + "_" + idx;
    }

    public String getTRKey() {
        // For example type "sale" with range today gives "sale_today", using the enum constant's
        // name.
        return type + "_" + range.name();
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public DateRange getRange() {
        return range;
    }

    public void setRange(DateRange range) {
        this.range = range;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public OnStatisticReqEvent getOnStatisticReqEvent() {
        return onStatisticReqEvent;
    }

    public void setOnStatisticReqEvent(OnStatisticReqEvent onStatisticReqEvent) {
        this.onStatisticReqEvent = onStatisticReqEvent;
    }
}
