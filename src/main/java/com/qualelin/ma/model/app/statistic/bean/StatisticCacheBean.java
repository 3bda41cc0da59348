package com.qualelin.ma.model.app.statistic.bean;

import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.HashMap;
import java.util.List;

/**
 * Data of one statistic (type and date range) as fetched from the server, with the time it was
 * fetched. ChartTable data: column titles by key, column keys in order, rows (column key to
 * value) and optional labels; Detail data: the parsed detail list.
 */
public class StatisticCacheBean {
    private String type;
    private String dataType;
    private DateRange range;
    private long cacheTime;
    private HashMap<String, String> keyNameMap;
    private List<String> colList;
    private List<HashMap<String, String>> dataList;
    private List<String> labelList;
    private String[] colors;
    private List<?> detailList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public HashMap<String, String> getKeyNameMap() {
        return keyNameMap;
    }

    public void setKeyNameMap(HashMap<String, String> keyNameMap) {
        this.keyNameMap = keyNameMap;
    }

    public List<String> getColList() {
        return colList;
    }

    public void setColList(List<String> colList) {
        this.colList = colList;
    }

    public List<HashMap<String, String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }

    public String[] getColors() {
        return colors;
    }

    public List<?> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<?> detailList) {
        this.detailList = detailList;
    }
}
