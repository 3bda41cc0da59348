package com.qualelin.ma.model.app.ldview.table;

/**
 * Header cell of a CustomeTable: its text and its width in px.
 */
public class HeadItemCell {
    public String cellValue;
    private int width;

    public HeadItemCell(String cellValue, int width) {
        this.cellValue = cellValue;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
