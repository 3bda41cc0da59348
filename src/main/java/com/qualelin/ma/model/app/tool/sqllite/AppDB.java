/*
 * Caches opened WCDB databases by path, so repeated getDB calls share one connection; it also
 * offers close, transaction and SQL-script helpers. getDB, closeDB and closeAll are synchronized
 * on the class, so opening and closing from different threads happen one at a time.
 */
package com.qualelin.ma.model.app.tool.sqllite;

import com.qualelin.ma.model.app.tool.FileTool;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 程序对应的数据库连接管理
 * 
 *
 */
public class AppDB {

	/** 打开的数据库连接 */
	private static ConcurrentHashMap<String, SQLiteDatabase> openDatabases = new ConcurrentHashMap<String, SQLiteDatabase>();
	/** 数据库路径索引 */
	private static ConcurrentHashMap<String, Integer> dbPathIndex = new ConcurrentHashMap<String, Integer>();

	/** 获取数据库连接（如果已打开则直接返回连接） */
	public synchronized static SQLiteDatabase getDB(String path) {
		SQLiteDatabase db = null;
		// A cached handle is reused only while it is open; a closed one is reopened and replaces
		// the map entry.
		if (openDatabases.containsKey(path) && openDatabases.get(path).isOpen()) {
			db = openDatabases.get(path);
		} else {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			// The handle is cached only if the file exists after opening; otherwise the caller
			// gets an uncached handle that closeDB will not find.
			if (db != null && new File(path).exists()) {
				openDatabases.put(path, db);
				dbPathIndex.remove(db.getPath());
			}
		}
		return db;
	}

	/** 关闭数据库连接（如果未打开则跳过） */
	public synchronized static void closeDB(String path) {
		// An unknown path is a no-op.
		if (openDatabases.containsKey(path)) {
			SQLiteDatabase db = openDatabases.remove(path);
			dbPathIndex.remove(db.getPath());
			db.close();
		}
	}

	/** 关闭所有打开的数据库 */
	public synchronized static void closeAll() {
		if (openDatabases.size() > 0) {
			// The ConcurrentHashMap iterator tolerates removal during the loop without a
			// ConcurrentModificationException.
			for (String path : openDatabases.keySet()) {
				SQLiteDatabase db = openDatabases.remove(path);
				dbPathIndex.remove(db.getPath());
				db.close();
			}
		}
	}

	/** 开始事务 */
	public static void beginTransaction(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.beginTransaction();
		}
	}

	/** 结束事务 */
	public static void endTransaction(SQLiteDatabase db, boolean isSuccessful) {
		if (db != null && db.isOpen()) {
			// Only a successful transaction is marked; without the mark, endTransaction rolls it
			// back.
			if (isSuccessful) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}
	}

	/** 读取SQL文件，按分号拆分后在指定数据库中执行 */
	public static boolean excSql(String assetsPath, String dbPath) {
		boolean flag = false;
		File sqlLileFile = new File(assetsPath);
		if(sqlLileFile.exists()){
			String sql = null;
			try {
				sql = new String(FileTool.readData(sqlLileFile), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
			}
			if(sql != null && sql.length() > 0){
				// Splits on every semicolon, including any inside quoted text; "A;B;" yields "A"
				// and "B" because String.split drops trailing empty strings.
				String[] sqlArray = sql.split(";");
				flag = DBUtil.execSQLs(dbPath, sqlArray);
			}
		}
		// Returns false when the file is missing, unreadable as UTF-8, empty, or the statements
		// fail.
		return flag;
	}
}
