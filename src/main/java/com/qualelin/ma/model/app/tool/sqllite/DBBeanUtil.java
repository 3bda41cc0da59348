/*
 * Maps DBBean subclasses to SQLite rows by reflection, driven by the field list from DBTableUtil.
 * That list is used to read a Cursor into a bean, write a bean into ContentValues, build a
 * primary-key WHERE clause and generate CREATE TABLE text. Each read and write first offers the
 * field to the bean through setFieldByDBValue or setContentValuesByField, and falls back to
 * generic handling only when that returns false. Values move through getters and setters named
 * after the field. Complex types travel as JSON through Gson and SqlEncoder, and plain strings are
 * encoded on write and decoded on read, so the two directions must stay symmetric.
 */
package com.qualelin.ma.model.app.tool.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.ReflectUtil;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.DBTable;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库实体帮助类
 * 
 *
 * @param <T>
 */
public class DBBeanUtil<T extends DBBean> {

	/** 当前工具所属实体的类型 */
	protected Class<T> beanType;

	public DBBeanUtil(Class<T> beanType) {
		this.beanType = beanType;
	}

	/**
	 * 用游标初始化
	 * 
	 * @param bean
	 * @param cursor
	 */
	protected void initWithCursor(T bean, Cursor cursor) {
		// A null cursor leaves the bean unchanged and onInitWithCursorFinished is not called.
		if (cursor == null) {
			return;
		}
		try {
			// 设置属性值
			List<DBField> fieldList = getFieldList();
			for (int i = 0; i < fieldList.size(); i++) {
				DBField field = fieldList.get(i);
				int colIdx = cursor.getColumnIndex(field.getColName());
				// getColumnIndex returns -1 for a missing column, and short-circuiting then skips
				// setFieldByDBValue, so the field keeps its current value.
				if (colIdx < 0 || bean.setFieldByDBValue(field, cursor.getString(colIdx))) {
					// 列不存在或已经在T中处理，跳过对该属性的赋值
				} else if (field.isComplexType()) {
					// 设置类型对象属性
					String json = cursor.getString(colIdx);
					// Decoding first reverses the SqlEncoder.encode applied in getContentValues,
					// so Gson sees the original JSON.
					json = SqlEncoder.decode(json);
					setFieldValue(bean, field, CommonUtil.getGson().fromJson(json, field.getGenericType()));
				} else {
					// 基本类型的属性
					EFieldType eft = field.getFieldType();
					if (eft == EFieldType.B_Int) {
						int num = cursor.getInt(colIdx);
						setFieldValue(bean, field, num);

					} else if (eft == EFieldType.B_Boolean) {
						boolean b = false;
						int colType = cursor.getType(colIdx);
						// 1 is Cursor.FIELD_TYPE_INTEGER and 3 is FIELD_TYPE_STRING, matching the
						// two forms getContentValues writes; an integer other than 1, a NULL or
						// any other type reads as false.
						if (colType == 1) {
							int num = cursor.getInt(colIdx);
							b = num == 1 ? true : false;
						} else if (colType == 3) {
							String tmpStr = cursor.getString(colIdx);
							b = "true".equalsIgnoreCase(tmpStr) ? true : false;
						}
						setFieldValue(bean, field, b);

					} else if (eft == EFieldType.B_Float) {
						float f = cursor.getFloat(colIdx);
						setFieldValue(bean, field, f);

					} else if (eft == EFieldType.B_Double) {
						double d = cursor.getDouble(colIdx);
						setFieldValue(bean, field, d);

					} else if (eft == EFieldType.B_Long) {
						long l = cursor.getLong(colIdx);
						setFieldValue(bean, field, l);

					} else if (eft == EFieldType.B_Date) {
						String dateStr = cursor.getString(colIdx);
						Date date = Convert.parseDate(dateStr, null);
						setFieldValue(bean, field, date);

					} else if (eft == EFieldType.B_Enum) {
						String name = cursor.getString(colIdx);
						// Calls the enum's static valueOf with the stored text, the inverse of the
						// name() call used when writing.
						Object ev = ReflectUtil.invokeMethod((Class<?>) field.getGenericType(), null, "valueOf",
								new Object[] { name }, new Class<?>[] { String.class });
						setFieldValue(bean, field, ev);

					} else {
						String str = cursor.getString(colIdx);
						str = SqlEncoder.decode(str);
						setFieldValue(bean, field, str);
					}
				}
			}
			// An exception part-way aborts the remaining fields and skips this callback; it is
			// only logged.
			bean.onInitWithCursorFinished();
		} catch (Exception e) {
			AppLog.error(getClass(), "[initWithCursor] 失败：" + e.getMessage(), e);
		}
	}

	/** 将实体bean解析成ContentValues */
	public ContentValues getContentValues(T bean) {
		ContentValues cv = new ContentValues();
		try {
			String colName;
			List<DBField> fieldList = getFieldList();
			// Fetched once for its isAscPKID flag, which decides whether an id column is written.
			DBTable dbTable = DBTableUtil.getDBTable(beanType);
			for (int i = 0; i < fieldList.size(); i++) {
				DBField field = fieldList.get(i);
				// 获取字段的内容
				if (bean.setContentValuesByField(cv, field)) {
					// 已经在T中处理，跳过对其它属性的赋值
				} else {
					Object fieldValue = getFieldValue(bean, field);
					// Null values are left out of the ContentValues entirely, so an update leaves
					// that column unchanged instead of writing NULL.
					if (fieldValue == null) {
						continue;
					}
					if (field.isComplexType()) {
						// 处理对象
						String json = CommonUtil.getGson().toJson(fieldValue, field.getGenericType());
						json = SqlEncoder.encode(json);
						cv.put(field.getColName(), json);

					} else {
						// 处理基础类型
						EFieldType eft = field.getFieldType();
						if (eft == EFieldType.B_Int) {
							Integer i_value = (Integer) fieldValue;
							// 当Id为自增主键且值<=0时，不设置id
							boolean isSetId = true;// 是否设置ID
							if (dbTable.isAscPKID()) {
								// With an autoincrement key, a new bean whose id is 0 omits the
								// column and SQLite assigns the id; any other int field is always
								// written.
								if (i_value <= 0 && field.getFieldName().equalsIgnoreCase("id")) {
									isSetId = false;// 不设置id
								}
							}
							if (isSetId) {
								cv.put(field.getColName(), i_value);
							}

						} else if (eft == EFieldType.B_Boolean) {
							colName = field.getColName();
							if (field.getColType() == EColType.Integer) {
								cv.put(colName, ((Boolean) fieldValue) ? 1 : 0);
							} else {
								cv.put(colName, ((Boolean) fieldValue) ? "true" : "false");
							}

						} else if (eft == EFieldType.B_Float) {
							// Going through the string avoids float widening, so 1.1f stores as
							// 1.1 rather than 1.100000023841858; 0 is passed as the default value.
							double tmpDouble = Convert.parseDouble(fieldValue.toString(), 0);
							cv.put(field.getColName(), tmpDouble);

						} else if (eft == EFieldType.B_Double) {
							cv.put(field.getColName(), (Double) fieldValue);

						} else if (eft == EFieldType.B_Long) {
							cv.put(field.getColName(), (Long) fieldValue);

						} else if (eft == EFieldType.B_Date) {
							String dateStr = Convert.toStr((Date) fieldValue);
							cv.put(field.getColName(), dateStr);

						} else if (eft == EFieldType.B_Enum) {
							// Stores the constant's name() as text, which the enum branch in
							// initWithCursor passes to valueOf.
							Object o = ReflectUtil.invokeMethod((Class<?>) field.getGenericType(), fieldValue, "name", new Object[] {},
									new Class<?>[] {});
							cv.put(field.getColName(), o.toString());

						} else {
							String str = fieldValue.toString();
							str = SqlEncoder.encode(str);
							cv.put(field.getColName(), str);
						}
					}
				}
			}

		} catch (IllegalArgumentException e) {
			AppLog.error(this.getClass(), "[getContentValues] IllegalArgumentException：" + e.getMessage(), e);

		}
		return cv;
	}

	/** 判断实体数据是否存在的SQL */
	public String getIsExistSql(T bean) {
		// A non-empty clause supplied by the bean overrides the generated one.
		String exisSql = bean.getIsExistSql();
		if (exisSql == null || exisSql.length() <= 0) {
			// The clause starts from an always-true " 1==1 " so each key can append " and ...".
			// Keys id=5 and code "a" give " 1==1  and id=5 and code='a'"; with no non-null key,
			// every row matches.
			exisSql = " 1==1 ";// 进行拼装
			try {
				List<DBField> fieldList = getFieldList();
				for (int i = 0; i < fieldList.size(); i++) {
					DBField field = fieldList.get(i);
					if (field.isPrimaryKey()) {
						Object fieldValue = getFieldValue(bean, field);
						if (fieldValue != null) {
							// 拼装主键语句
							EColType ect = field.getColType();
							exisSql += " and " + field.getColName();
							if (ect == EColType.Varchar) {
								// sqlEscapeString wraps the value in single quotes and doubles
								// embedded quotes, so O'Brien becomes 'O''Brien'.
								exisSql += "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fieldValue));
							} else if (fieldValue instanceof Number || fieldValue instanceof Boolean) {
								exisSql += "=" + fieldValue;
							} else {
								exisSql += "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fieldValue));
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				AppLog.error(getClass(), "[getIsExistSql] IllegalArgumentException：" + e.getMessage(), e);
			}
		}
		return exisSql;
	}

	/** 获取表创建SQL */
	protected String getTableCreateSql() {
		return DBBeanUtil.getTableCreateSql(beanType);
	}

	/** 获取类型表创建SQL */
	public static <T extends DBBean> String getTableCreateSql(Class<T> beanType) {
		String tn = DBTableUtil.getTableName(beanType);
		String sql = "CREATE TABLE " + tn + " (";
		String checkSql;
		try {
			boolean ascPKID = DBTableUtil.isAscPKID(beanType);
			List<DBField> fieldList = DBTableUtil.getFieldList(beanType);
			String allKey = "";// 所有主键联合
			for (int i = 0; i < fieldList.size(); i++) {
				DBField field = fieldList.get(i);
				// The column type text is the EColType constant's name.
				sql += field.getColName() + " " + field.getColType().name();

				if (ascPKID) {
					// 当Id为自增主键时，设置自增主键
					if (field.getColName().equalsIgnoreCase("id")) {
						sql += " PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT";
					}
				} else {
					// 多主键
					if (field.isPrimaryKey()) {
						allKey += field.getColName() + ", ";
					}
				}
				sql += ", ";
			}

			// 联合主键处理
			if (allKey.length() > 0) {
				// The trailing ", " after the last column separates it from the constraint; keys a
				// and b yield "PRIMARY KEY (a, b)" once the final ", " of allKey is cut.
				sql += " CONSTRAINT sqlite_autoindex_" + tn + "_1 PRIMARY KEY ("
						+ allKey.substring(0, allKey.length() - 2) + ")";
			} else {
				// With no composite key, this removes the ", " left after the last column.
				sql = sql.substring(0, sql.length() - 2);
			}

			sql += ");";
			checkSql = sql;

		} catch (Exception e) {
			// Any failure yields null instead of partial SQL.
			checkSql = null;
			e.printStackTrace();
		}
		return checkSql;
	}

	/**
	 * 获取列名的修改历史记录
	 * 
	 * @return
	 */
	protected HashMap<String, String[]> getColNameModifyHistory() {
		return getColNameModifyHistory(beanType);
	}

	protected static <T extends DBBean> HashMap<String, String[]> getColNameModifyHistory(Class<T> entityType) {
		try {
			// Needs a no-arg constructor; it builds a throwaway instance on each call just to read
			// the history map, and returns null if instantiation fails.
			return entityType.newInstance().getColNameModifyHistory();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 给属性fieldName设置值
	 * 
	 * @param bean
	 * @param field
	 * @param fieldValue
	 */
	protected void setFieldValue(T bean, DBField field, Object fieldValue) {
		Class<?> argTypeClass;
		// For a generic type such as List<String>, the setter is looked up with the raw List
		// class.
		if (field.getGenericType() instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) field.getGenericType();
			argTypeClass = (Class<?>) pt.getRawType();
		} else {
			argTypeClass = (Class<?>) field.getGenericType();
		}

		String method = "set" + CommonUtil.captureInitial(field.getFieldName());
		// A boolean field named with an is prefix drops those two letters before captureInitial
		// builds the setter name.
		if (field.getFieldType() == EFieldType.B_Boolean && field.getFieldName().startsWith("is")) {
			method = "set" + CommonUtil.captureInitial(field.getFieldName().substring(2));
		}
		ReflectUtil.invokeMethod(bean.getClass(), bean, method, new Object[] { fieldValue }, new Class<?>[] { argTypeClass });
	}

	/**
	 * 获取属性fieldName上存的值
	 * 
	 * @param bean
	 * @param field
	 * @return
	 */
	protected Object getFieldValue(T bean, DBField field) {
		String method;
		// A boolean getter uses an is prefix: a field already starting with is is called by its
		// own name, otherwise is is prepended to the captured name.
		if (field.getFieldType() == EFieldType.B_Boolean) {
			if (!field.getFieldName().startsWith("is")) {
				method = "is" + CommonUtil.captureInitial(field.getFieldName());
			} else {
				method = field.getFieldName();
			}
		} else {
			method = "get" + CommonUtil.captureInitial(field.getFieldName());
		}
		return ReflectUtil.invokeMethod(bean.getClass(), bean, method, new Object[] {}, new Class<?>[] {});
	}

	/** 获取表名称 */
	public String getTableName() {
		return DBTableUtil.getTableName(beanType);
	}

	// 内部方法声明区 ___START___________________________________________________________________________

	protected List<DBField> getFieldList() {
		return DBTableUtil.getFieldList(beanType);
	}

	// 内部方法声明区 ___END_____________________________________________________________________________

}
