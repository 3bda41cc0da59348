package com.qualelin.ma.model.app.tool.sqllite;

import android.database.Cursor;

/**
 * Called once per row with the cursor already positioned; returning null drops that row.
 */
public interface OnParseCursorEvent<T> {
	/**
	 * 解析游标事件
	 * @param cursor
	 * @return
	 */
	T parseCursor(Cursor cursor);
}
