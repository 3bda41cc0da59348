/*
 * Abstract base for objects stored as database table rows; it is Serializable and extends
 * NoProguardBean. Every method is an overridable hook with a fixed default, so a subclass
 * overrides only what it needs. hasChild and the two value-conversion methods return false.
 * getIsExistSql and getColNameModifyHistory return null. editChildBean returns true, and the two
 * event methods do nothing.
 */
package com.qualelin.ma.model.app.tool.bean;

import android.content.ContentValues;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public abstract class DBBean extends NoProguardBean implements IBean,
		Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes those
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5956370157813817822L;

	public static final String Field_ID = "id";

	/**
	 * 是否在成员中持有业务子表的对象。
	 */
	public boolean hasChild() {
		return false;
	}

	/**
	 * 获取该对象在数据库表中是否存在的检索Sql。
	 */
	public String getIsExistSql() {
		return null;
	}

	/**
	 * 字段列表初始化完毕后触发事件
	 */
	public void onInitFieldListFinished(List<DBField> fieldList) {
	}

	/**
	 * 获取字段名中有被修改为colname的。
	 */
	public HashMap<String, String[]> getColNameModifyHistory() {
		return null;
	}

	/**
	 * 从Cursor初始化完数据后触发的方法，如果子类
	 * 重写实现这个方法，则可以在这个方法中完成其他成员变量的初始化。
	 */
	public void onInitWithCursorFinished() {
	}

	/**
	 * 是否允许增删改查对象及其子对象，默认返回true
	 */
	public boolean editChildBean(String childFieldName, EditType editType) {
		return true;
	}

	/**
	 * 对于字段值为非简单字段类型（即非String、布尔、数字等简单类型）的设置值的方法，
	 * 此方法默认返回false。<br/>
	 * 如果执行成功，返回true，否则返回false
	 */
	public boolean setFieldByDBValue(DBField field, String value) {
		return false;
	}

	/**
	 * 对于字段值为非简单字段类型（即非String、布尔、数字等简单类型）的持久化到数据库的方法，
	 * 此方法默认返回false。
	 */
	public boolean setContentValuesByField(ContentValues contentValues,
			DBField field) {
		return false;
	}
}
