package com.qualelin.ma.model.app.ldview.table;

/**
 * Cell kinds; STRING and DIGIT build editable cells, LABEL builds a read-only one.
 */
public enum CellTypeEnum {
	/** 文本类型 **/
	STRING,
	/** 数值类型 **/
	DIGIT,
	/** 标签类型（不可编辑） **/
	LABEL;
}
