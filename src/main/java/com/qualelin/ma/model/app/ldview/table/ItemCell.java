package com.qualelin.ma.model.app.ldview.table;

/**
 * Body cell of a CustomeTable: text, kind, the number of columns it spans, and its row and
 * column (row 0 = first data row).
 */
public class ItemCell {
    public String cellValue;
    public int rowNum;
    public int colNum;
    private CellTypeEnum cellType;
    private int cellSpan;

    public ItemCell(String cellValue, CellTypeEnum cellType, int cellSpan) {
        this.cellValue = cellValue;
        this.cellType = cellType;
        this.cellSpan = cellSpan;
    }

    public int getCellSpan() {
        return cellSpan;
    }

    public CellTypeEnum getCellType() {
        return cellType;
    }
}
