package com.qualelin.ma.model.app.ldview.chart;

/**
 * Chart kinds. Each name is also the name of its page (html/&lt;name&gt;.html) that LDChart loads.
 */
public enum ChartType {
    Demo, Column2D
}
