package com.qualelin.ma.model.app.tool.sqllite;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * execute does the work; inside a transaction, isSuccess decides whether to commit, and result may
 * be an Exception.
 */
public interface OnExecuteWithDB {
	/**
	 * 是否成功
	 * @param result
	 * @return
	 */
	boolean isSuccess(Object result);

	/**
	 * 执行操作
	 * @param db
	 * @return
	 */
	Object execute(SQLiteDatabase db);
}
