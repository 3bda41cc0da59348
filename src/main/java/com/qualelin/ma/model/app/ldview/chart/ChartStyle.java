package com.qualelin.ma.model.app.ldview.chart;

/**
 * Look of a chart, handed to the page's showChart(data, style) as JSON: big (large fonts), the
 * text/axis colour and whether the columns are drawn in 3D.
 */
public class ChartStyle {
    private boolean big;
    private String color;
    private boolean third;

    public ChartStyle(boolean big, String color, boolean third) {
        this.big = big;
        this.color = color;
        this.third = third;
    }
}
