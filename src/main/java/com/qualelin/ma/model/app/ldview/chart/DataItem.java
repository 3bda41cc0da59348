package com.qualelin.ma.model.app.ldview.chart;

/**
 * One series or point of a chart: name, value (a number, a numeric string or a list of numbers),
 * colour and line width.
 */
public class DataItem {
    private String name;
    private Object value;
    private String color;
    private int line_width;

    public DataItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLine_width(int line_width) {
        this.line_width = line_width;
    }
}
