/*
 * Asks DBUtil to check and update the tables for UserPhraseBean and then ActDefInfoBean in the
 * database at AppPath.DB_CONFIG.
 */
package com.qualelin.ma.modle.app.phrase;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

public class PhraseModel {

	public static void checkAndUpdateDB() {
		DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(),
				UserPhraseBean.class);
		DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(),
				ActDefInfoBean.class);
	}
}
