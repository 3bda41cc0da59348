package com.qualelin.ma.model.app.tool.bean;

import java.util.List;

/**
 * A bean class's table: name, whether the ID is an auto-increment key, and the columns.
 */
public class DBTable {

	private String tableName;
	private boolean ascPKID;
	private List<DBField> fieldList;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isAscPKID() {
		return ascPKID;
	}

	public void setAscPKID(boolean ascPKID) {
		this.ascPKID = ascPKID;
	}

	public List<DBField> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<DBField> fieldList) {
		this.fieldList = fieldList;
	}
}
