package com.qualelin.ma.model.app.ldview.chart;

import java.util.List;

/**
 * Data of one chart, handed to the page's showChart(data, style) as JSON.
 */
public class ChartData {
    private String title;
    private List<DataItem> data;
    private List<String> labels;

    public ChartData() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
