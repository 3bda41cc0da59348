/*
 * Makes DBUtil check and update the tables of the data database, at AppPath.DB_DATA, for the four
 * case-related bean classes stored there, one call per class.
 */
package com.qualelin.ma.model.app.rec;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.rec.bean.DeductionItemBean;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.rectype.RecCondSelectBean;
import com.qualelin.ma.model.app.rec.rectype.RecTypeBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

public class RecModel {

	/**
	 * 表结构更新，需要在这里添加
	 */
	public static void checkAndUpdateDB() {
		DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), RecBean.class);
		DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), RecTypeBean.class);
		DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), DeductionItemBean.class);
		DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), RecCondSelectBean.class);
	}
}
