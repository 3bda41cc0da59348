/*
 * Mutable holder describing one persisted field: its Java field name, generic Type and EFieldType,
 * plus its column name, EColType, primary-key flag and complex-type flag. No setter validates its
 * input. Until set, both names are empty strings, the column type is Varchar, fieldType and
 * genericType are null, and both flags are false.
 */
package com.qualelin.ma.model.app.tool.bean;

import com.qualelin.ma.model.app.tool.sqllite.EColType;
import com.qualelin.ma.model.app.tool.sqllite.EFieldType;

import java.lang.reflect.Type;

/**
 * 对数据库中字段属性及其对应数据类型属性的封装
 * 
 */
public class DBField {

	private String fieldName = "";

	private String colName = "";

	private EFieldType fieldType;

	private EColType colType = EColType.Varchar;

	private boolean isPrimaryKey;

	/**
	 * Kept as java.lang.reflect.Type rather than Class, so generic parameters such as a List
	 * element type stay visible.
	 */
	private Type genericType;

	private boolean isComplexType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public EFieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(EFieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Type getGenericType() {
		return genericType;
	}

	public void setGenericType(Type genericType) {
		this.genericType = genericType;
	}
	
	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public EColType getColType() {
		return colType;
	}

	public void setColType(EColType colType) {
		this.colType = colType;
	}

	public boolean isPrimaryKey() {
		return isPrimaryKey;
	}

	public void setPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	public boolean isComplexType() {
		return isComplexType;
	}

	public void setComplexType(boolean isComplexType) {
		this.isComplexType = isComplexType;
	}
}
