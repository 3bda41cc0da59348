/*
 * Wraps one named database for one bean type: it reads rows into beans, counts them, and inserts,
 * saves or deletes beans, and it also edits child beans when a bean reports that it has children.
 * Every write goes through executeWithDB, which gets the database from AppDB and can wrap the work
 * in a transaction. It passes the callback's isSuccess verdict to AppDB.endTransaction, and on
 * failure it returns the caught Exception object instead of throwing it. The static synchronized
 * helpers all lock on the class. checkAndUpdateDB rebuilds a table when its stored columns no
 * longer match the bean's field list, and the async variants run the same edits on a ThreadManager
 * pool.
 */
package com.qualelin.ma.model.app.tool.sqllite;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.EditType;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DBUtil<T extends DBBean> extends DBBeanUtil<T> {

	/**
	 * Receives the edit type and its outcome; editAsync calls it on the pool thread that ran the
	 * edit, not on the caller's thread.
	 */
	public interface OnEditFinishCallback {
		void onEditFinish(EditType type, boolean isSuccess);
	}

	/**
	 * Key passed to AppDB.getDB on every call, which selects the database this instance reads and
	 * writes.
	 */
	String dbName = "";

	public DBUtil(Class<T> beanType, String dbName) {
		super(beanType);
		this.dbName = dbName;
	}

	/**
	 * Returns the first matching bean, or null when nothing matched or the query failed, since
	 * getBeanList yields an empty list in both cases.
	 */
	public T getBean(String whereStr) {
		List<T> lst = getBeanList(whereStr, null);
		if (lst == null || lst.size() == 0) {
			return null;
		}
		return lst.get(0);
	}

	public List<T> getBeanList(String whereStr, String orderby) {
		return getBeanList(whereStr, null, orderby, null);
	}

	/**
	 * Runs a distinct query over all columns and builds one bean per row with initWithCursor; any
	 * exception is logged and the beans built so far are returned, so the result is never null.
	 */
	public List<T> getBeanList(String whereStr, String[] args, String orderby, String limit) {
		T item;
		List<T> lst = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = AppDB.getDB(dbName).query(true, getTableName(), null, whereStr, args, null, null, orderby, limit);
			while (cursor.moveToNext()) {
				item = beanType.newInstance();
				initWithCursor(item, cursor);
				lst.add(item);
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[getBeanList]失败：" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lst;
	}

	/**
	 * Rows whose bean fails to build come back null from parseCursor and are dropped by
	 * execQueryList, so the list may be shorter than the result set; it is null when executeWithDB
	 * reports an exception.
	 */
	public List<T> queryBean(String sql) {
		List<T> lstBean = execQueryList(dbName, sql, new OnParseCursorEvent<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T parseCursor(Cursor c) {
				T bean;
				try {
					bean = (T)beanType.newInstance();
					initWithCursor(bean, c);
				} catch (Exception e) {
					AppLog.error(DBUtil.class, "DBUtil---delete()---", e);
					bean = null;
				}
				return bean;
			}
		});
		return lstBean;
	}

	/**
	 * Any type other than Del or Insert is treated as a save, which deletes rows matched by the
	 * bean's key filter and then inserts it.
	 */
	public boolean edit(T bean, EditType type) {
		boolean isSuccess = false;
		if (type == EditType.Del) {
			isSuccess = delete(bean);
		} else if (type == EditType.Insert) {
			isSuccess = insert(bean);
		} else {
			isSuccess = save(bean);
		}
		return isSuccess;
	}

	/**
	 * A failed count returns -1, so a query error reads as not existing.
	 */
	public boolean isExist(T bean) {
		int count = getCount(getIsExistSql(bean));
		return count > 0;
	}

	/**
	 * A null or empty filter counts every row.
	 */
	public int getCount(String whereStr) {
		String sql = "select count(*) from " + getTableName();
		if (!TextUtils.isEmpty(whereStr)) {
			sql = sql + " where " + whereStr;
		}
		return queryInt(sql);
	}

	/**
	 * Falls back to a column named ID; the result is -1 if the query fails.
	 */
	public int getMaxID(String colName) {
		if (colName == null || colName.length() == 0) {
			colName = "ID";
		}
		String sql = "select max(" + colName + ") from " + getTableName();
		return queryInt(sql);
	}

	/**
	 * Reads the first column of the first row; -1 means either no row came back or the query
	 * threw, and a caller cannot tell that apart from a stored value of -1.
	 */
	private int queryInt(String sql) {
		Integer result = execQuery(dbName, sql, new OnParseCursorEvent<Integer>() {
			@Override
			public Integer parseCursor(Cursor c) {
				return c.getInt(0);
			}
		});
		if (result == null) {
			return -1;
		}
		return result;
	}

	public boolean insert(T bean) {
		// editBean wraps the bean in a one-element list, so exactly one counted edit means
		// success.
		return editBean(bean, EditType.Insert, false, false) == 1;
	}

	public int insert(List<T> lstBean) {
		return editList(lstBean, EditType.Insert);
	}

	public boolean save(T bean) {
		return editBean(bean, EditType.Save, false, false) == 1;
	}

	public boolean saveKeepOld(T bean) {
		// Keep-old leaves an existing matching row untouched, and that bean is not counted, so
		// this returns false when the row already exists.
		return editBean(bean, EditType.Save, true, false) == 1;
	}

	/**
	 * 跳过子bean
	 * @param bean
	 * @return
	 */
	public boolean saveSkipChild(T bean) {
		return editBean(bean, EditType.Save, false, true) == 1;
	}

	/**
	 * 保留旧数据，跳过子bean
	 * @param bean
	 * @return
	 */
	public boolean saveKeepOldSkipChild(T bean) {
		return editBean(bean, EditType.Save, true, true) == 1;
	}

	public int save(List<T> lstBean) {
		return editList(lstBean, EditType.Save, false);
	}

	public int saveKeepOld(List<T> lstBean) {
		return editList(lstBean, EditType.Save, true);
	}

	public int saveSkipChild(List<T> lstBean) {
		return editList(lstBean, EditType.Save, false, true);
	}

	public int saveKeepOldSkipChild(List<T> lstBean) {
		return editList(lstBean, EditType.Save, true, true);
	}

	public boolean clear() {
		// An empty filter drops the where clause, so every row is removed, through the child-aware
		// path when the bean type has children.
		return delete("");
	}

	/**
	 * Bean types with children are loaded and deleted one by one so their child beans go too, and
	 * success needs every bean counted; other types use one delete statement outside a
	 * transaction, which succeeds when execSQL does not throw.
	 */
	public boolean delete(String where) {
		boolean isSuccess = false;
		try {
			// A fresh instance is built only to ask whether this type has children.
			T bean = beanType.newInstance();
			if (bean.hasChild()) {
				List<T> lstBean = getBeanList(where, null);
				// Nothing matching counts as a successful delete.
				if (lstBean == null || lstBean.size() == 0) {
					isSuccess = true;
				} else {
					isSuccess = editList(lstBean, EditType.Del) == lstBean.size();
				}
			} else {
				String sql = "delete from " + getTableName();
				if (where != null && where.length() > 0) {
					sql = sql + " where " + where;
				}
				final String deleteSql = sql;
				OnExecuteWithDB deleteExecution = new OnExecuteWithDB() {
					@Override
					public boolean isSuccess(Object result) {
						return result != null && !(result instanceof Exception);
					}

					@Override
					public Object execute(SQLiteDatabase db) {
						db.execSQL(deleteSql);
						return true;
					}
				};
				isSuccess = deleteExecution.isSuccess(execute(dbName, false, deleteExecution));
			}
		} catch (Exception e) {
			AppLog.error(DBUtil.class, "DBUtil---delete()---", e);
		}
		return isSuccess;
	}

	public boolean delete(T bean) {
		return editBean(bean, EditType.Del, false, false) == 1;
	}

	public int delete(List<T> lstBean) {
		return editList(lstBean, EditType.Del);
	}

	private int editBean(T bean, EditType type, boolean isKeepOld, boolean isSkipChild) {
		List<T> lstBean = new ArrayList<T>();
		lstBean.add(bean);
		return editList(lstBean, type, isKeepOld, isSkipChild);
	}

	/**
	 * objs[0] is keep-old and objs[1] is skip-child, each parsed from its string form and false
	 * when absent. Returns the number of beans edited, or -1 if the work threw. A transaction
	 * opens only for a non-empty list and commits when at least one bean counted, so if the second
	 * of three inserts fails the other two stay and 2 is returned.
	 */
	private int editList(List<T> lstBean, EditType type, Object... objs) {
		Object result = executeWithDB(type.name(), dbName, !(lstBean == null || lstBean.size() <= 0), new OnExecuteWithDB() {
			@Override
			public boolean isSuccess(Object result) {
				return result != null && !(result instanceof Exception) && Convert.parseInt(result.toString(), 0) > 0;
			}

			@Override
			public Object execute(SQLiteDatabase db) {
				if (lstBean == null || lstBean.isEmpty()) {
					return 0;
				}
				boolean isKeepOld = false;
				boolean isSkipChild = false;
				if (objs != null && objs.length > 0) {
					isKeepOld = Convert.parseBoolean(objs[0].toString(), false);
					if (objs.length > 1) {
						isSkipChild = Convert.parseBoolean(objs[1].toString(), false);
					}
				}
				String tableName = getTableName();
				int count = 0;
				long flag;
				for (T bean : lstBean) {
					if (type == EditType.Insert) {
						// Both insert calls return -1 on failure, which the flag check below
						// treats as not done.
						flag = db.insert(tableName, null, getContentValues(bean));
					} else if (type == EditType.Del) {
						// delete returns the affected row count, so a bean with no matching row
						// gives 0 and is still counted as success.
						flag = db.delete(tableName, getIsExistSql(bean), null);
					} else {
						// Save finds the current rows through the bean's key filter; with
						// keep-old, any match skips the bean entirely.
						List<T> lst = getBeanList(getIsExistSql(bean), null);
						if (isKeepOld && !lst.isEmpty()) {
							continue;
						}

						// Each matching old row is deleted, together with its child beans when the
						// new bean has children and children are not skipped, before the new bean
						// is inserted.
						for (T child : lst) {
							db.delete(tableName, getIsExistSql(child), null);
							if (!isSkipChild && bean.hasChild()) {
								child.editChildBean(dbName, EditType.Del);
							}
						}

						flag = db.insert(tableName, null, getContentValues(bean));
					}
					// A bean with children counts only if editChildBean also succeeds for the same
					// edit type.
					if (flag >= 0) {
						if (isSkipChild || !bean.hasChild()) {
							count++;
						} else if (bean.editChildBean(dbName, type)) {
							count++;
						}
					}
				}
				return count;
			}
		});
		if (result == null || result instanceof Exception) {
			return -1;
		}
		return Convert.parseInt(result.toString(), 0);
	}

	public int checkAndUpdateDB() {
		// Uses this bean type's table name, fields, create SQL and column rename history.
		return checkAndUpdateDB(dbName, getTableName(), getFieldList(), getTableCreateSql(), getColNameModifyHistory());
	}

	public static synchronized <T extends DBBean> int checkAndUpdateDB(String dbName, Class<T> beanType) {
		return checkAndUpdateDB(dbName, DBTableUtil.getTableName(beanType), DBTableUtil.getFieldList(beanType), getTableCreateSql(beanType),
				getColNameModifyHistory(beanType));
	}

	/**
	 * @param dbName
	 * @param tableName
	 * @param newFieldList
	 * @param sqlCreate
	 * @param historyMap
	 * @return -1---失败；0---不需要更新；1---创建新表；2---更新旧表
	 */
	public static synchronized int checkAndUpdateDB(String dbName, String tableName, List<DBField> newFieldList, String sqlCreate, HashMap<String, String[]> historyMap) {
		// All steps run in one transaction that commits only when result ends at 0 or above; the
		// early returns still pass through finally, so both the table creation and the no-change
		// case commit.
		int result = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AppDB.getDB(dbName);
			AppDB.beginTransaction(db);
			// Reads the stored CREATE statement from sqlite_master; a missing or empty one means
			// the table does not exist yet.
			cursor = db.rawQuery("select sql from sqlite_master where type='table' and name = '" + tableName + "';", null);
			String sqlCreate_old = null;
			if (cursor != null && cursor.moveToNext()) {
				sqlCreate_old = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}

			if (sqlCreate_old == null || "".equals(sqlCreate_old)) {
				// 创建新表
				db.execSQL(sqlCreate);// 创建数据表
				AppLog.debug(DBUtil.class, "[checkAndUpdateDB][" + tableName + "] 新创建表");
				result = 1;
				return result;
			}

			// 更新旧表
			int sameColCount = 0;
			String colName;
			DBField dbField;
			String oldColName = "";
			cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')", null);
			// Each existing column is matched case-insensitively against the new fields and
			// collected under the new field's spelling: stored id,Name,old against fields
			// ID,NAME,AGE gives "ID,NAME" and a count of 2.
			while (cursor.moveToNext()) {
				colName = cursor.getString(cursor.getColumnIndex("name"));
				for (int i = 0; i < newFieldList.size(); i++) {
					dbField = newFieldList.get(i);
					if (dbField.getColName().equalsIgnoreCase(colName)) {
						oldColName = oldColName + dbField.getColName() + ",";
						sameColCount++;
						break;
					}
				}
			}
			if (oldColName.length() > 0) {
				oldColName = oldColName.substring(0, oldColName.length() - 1);
			}

			// Only matches are counted, so columns that exist only in the old table never trigger
			// a rebuild; in the example, 2 of 3 fields means a rebuild.
			if (sameColCount == newFieldList.size()) {
				// 表存储的字段和实体类中的字段完全一致，无需更新
				result = 0;
				AppLog.debug(DBUtil.class, "[checkAndUpdateDB][" + tableName + "] 不需要更新字段");
				return result;
			}

			// The old table is moved aside and recreated from the new SQL, so its rows can be
			// copied back by column.
			db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_temp");
			db.execSQL(sqlCreate);

			String currColName = oldColName;
			// Lowercased so the former-name checks below match regardless of case.
			sqlCreate_old = sqlCreate_old.toLowerCase();
			// 对应当前字段名在旧版本中的字段名
			if (historyMap != null && historyMap.size() > 0) {
				Iterator<String> iteror = historyMap.keySet().iterator();
				String currName;
				String oldName;
				String[] arrOldName;
				while (iteror.hasNext()) {
					currName = iteror.next();
					arrOldName = historyMap.get(currName);
					for (int j = 0; j < arrOldName.length; j++) {
						oldName = arrOldName[j];
						oldName = oldName.toLowerCase();
						// 判断旧版本是否有存储此字段
						if (sqlCreate_old.contains(", " + oldName + " ") || sqlCreate_old.contains("(" + oldName + " ") || sqlCreate_old.contains("( " + oldName + " ")
								|| sqlCreate_old.contains("[" + oldName + "]")) {
							currColName += "," + currName;
							oldColName += "," + arrOldName[j];
						}
					}
				}
				// When no column matched directly, both lists begin with the comma of the first
				// appended pair, which is stripped here.
				if (currColName.length() > 0 && currColName.startsWith(",")) {
					currColName = currColName.substring(1);
				}
				if (oldColName.length() > 0 && oldColName.startsWith(",")) {
					oldColName = oldColName.substring(1);
				}
			}

			// Rows are copied only when some column carries over; otherwise the new table starts
			// empty and the old rows go with the temp table.
			if (currColName.length() > 0 && oldColName.length() > 0) {
				db.execSQL("insert into " + tableName + " (" + currColName + ") select " + oldColName + " from " + tableName + "_temp");
			}
			
			db.execSQL("DROP TABLE " + tableName + "_temp");
			result = 2;
			AppLog.debug(DBUtil.class, "[checkAndUpdateDB][" + tableName + "]完成[2]");
		} catch (Exception e) {
			AppLog.error(DBUtil.class, "[checkAndUpdateDB][" + dbName + "][" + tableName + "]失败：" + e.getMessage(), e);
			result = -1;
		} finally {
			AppDB.endTransaction(db, result >= 0);
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static synchronized boolean execSQL(String sql, String dbName) {
		return execSQLs(dbName, new String[] { sql });
	}

	/**
	 * Returns false for a null or empty array; each statement's SQLException is logged and
	 * skipped, so the call still reports true when some statements fail, and a transaction is used
	 * only for more than one statement.
	 */
	public static synchronized boolean execSQLs(String dbName, final String[] sqls) {
		if (sqls == null || sqls.length == 0) {
			return false;
		}
		OnExecuteWithDB onExecuteWithDB = new OnExecuteWithDB() {

			@Override
			public boolean isSuccess(Object result) {
				return result != null && !(result instanceof Exception) && (Boolean) result;
			}

			@Override
			public Object execute(SQLiteDatabase db) {
				for (String sql : sqls) {
					try {
						db.execSQL(sql);
					} catch (SQLException e) {
						AppLog.error(AppDB.class, "[excSql]" + e.getMessage(), e);
					}
				}
				return true;
			}
		};
		return onExecuteWithDB.isSuccess(executeWithDB("execSQLs", dbName, sqls.length > 1, onExecuteWithDB));
	}

	/**
	 * Returns the first parsed value, or null when there were no rows or the query failed.
	 */
	public static synchronized <K> K execQuery(String dbName, String sql, OnParseCursorEvent<K> onEvent) {
		List<K> result = execQueryList(dbName, sql, onEvent);
		return (result == null || result.size() <= 0) ? null : result.get(0);
	}

	/**
	 * No transaction is opened, so the isSuccess that returns false is never consulted; cursor
	 * errors are logged, whatever was parsed is returned, and null items from the parser are
	 * skipped.
	 */
	public static synchronized <K> List<K> execQueryList(String dbName, final String sql, final OnParseCursorEvent<K> onEvent) {
		Object result = executeWithDB("execQueryList", dbName, false, new OnExecuteWithDB() {
			@Override
			public boolean isSuccess(Object result) {
				return false;
			}

			@Override
			public Object execute(SQLiteDatabase db) {
				List<K> lstResult = new ArrayList<K>();
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sql, null);
					while (cursor.moveToNext()) {
						K cursorResult = onEvent.parseCursor(cursor);
						if (cursorResult != null) {
							lstResult.add(cursorResult);
						}
					}
				} catch (Exception e) {
					AppLog.error(DBUtil.class, "[execQueryList]失败：" + e.getMessage(), e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return lstResult;
			}
		});
		if (result == null || result instanceof Exception) {
			return null;
		}
		return (List<K>) result;
	}

	public static synchronized Object execute(String dbName, boolean isTransaction, OnExecuteWithDB onExecuteWithDB) {
		return executeWithDB("execute", dbName, isTransaction, onExecuteWithDB);
	}

	/**
	 * With a null callback nothing runs and null comes back; when a transaction is used,
	 * isSuccess(result) is passed to AppDB.endTransaction as the outcome, including when result is
	 * the caught Exception.
	 */
	private static synchronized Object executeWithDB(String action, String dbName, boolean isTransaction, OnExecuteWithDB onExecuteWithDB) {
		SQLiteDatabase db = null;
		Object result = null;
		try {
			if (onExecuteWithDB != null) {
				db = AppDB.getDB(dbName);
				if (isTransaction) {
					AppDB.beginTransaction(db);
				}
				result = onExecuteWithDB.execute(db);
			}
		} catch (Exception e) {
			result = e;
			AppLog.error(DBUtil.class, "[" + action + "]失败：" + e.getMessage(), e);
		} finally {
			if (isTransaction && onExecuteWithDB != null) {
				AppDB.endTransaction(db, onExecuteWithDB.isSuccess(result));
			}
		}
		return result;
	}

	public void editAsync(final T bean, final EditType type, final OnEditFinishCallback callback) {
		// Runs edit on the short pool; the callback, if any, fires on that worker thread.
		ThreadManager.getShortPool().execute(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = edit(bean, type);
				if (callback != null) {
					callback.onEditFinish(type, isSuccess);
				}
			}
		});
	}

	public void editAsync(final List<T> lstBean, final EditType type, final OnEditFinishCallback callback) {
		// Keep-old is always off here, and success means at least one bean counted, so both -1 and
		// 0 report false.
		ThreadManager.getShortPool().execute(new Runnable() {
			@Override
			public void run() {
				int count = editList(lstBean, type, false);
				boolean isSuccess = count > 0;
				if (callback != null) {
					callback.onEditFinish(type, isSuccess);
				}
			}
		});
	}

	public void saveAsync(T bean) {
		editAsync(bean, EditType.Save, null);
	}

	public void saveAsync(List<T> lstBean) {
		editAsync(lstBean, EditType.Save, null);
	}

	public void saveAsync(T bean, OnEditFinishCallback callback) {
		editAsync(bean, EditType.Save, callback);
	}

	public void saveAsync(List<T> lstBean, OnEditFinishCallback callback) {
		editAsync(lstBean, EditType.Save, callback);
	}

	public void deleteAsync(T bean) {
		editAsync(bean, EditType.Del, null);
	}

	public void deleteAsync(T bean, OnEditFinishCallback callback) {
		editAsync(bean, EditType.Del, callback);
	}

	public void deleteAsync(List<T> lstBean, OnEditFinishCallback callback) {
		editAsync(lstBean, EditType.Del, callback);
	}
}
