/*
 * Reads phrase data from the local config database through DBUtil, logging any failure under
 * PhraseActivity.
 */
package com.qualelin.ma.modle.app.phrase;

import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class PhraseUtil {

	public static final List<UserPhraseBean> getUserPhrase(int actDefId) {
		List<UserPhraseBean> list;
		// For user 42 and actDefId 7 the filter is (USERID=42 or USERID=0) and ACTDEFID=7; rows
		// with USERID 0 sort before those with a larger user ID. On failure an empty list is
		// returned.
		try {
			list = (new DBUtil<UserPhraseBean>(UserPhraseBean.class,
					AppPath.DB_CONFIG.toString())).getBeanList(
					String.format("(USERID=%s or USERID=0) and ACTDEFID=%d",
							UserConfig.getUserID(), actDefId),
					" USERID asc, SHOWORDER ASC");
		} catch (Exception e) {
			AppLog.error(PhraseActivity.class, e.getMessage(), e);
			list = new ArrayList<UserPhraseBean>();
		}

		return list;
	}

	public static final List<ActDefInfoBean> getAllActDefInfo() {
		List<ActDefInfoBean> list = null;
		// A null filter reads every row; unlike getUserPhrase, a failure here returns null.
		try {
			list = new DBUtil<ActDefInfoBean>(ActDefInfoBean.class,
					AppPath.DB_CONFIG.toString()).getBeanList(null,
					" USERID asc, ID asc");
		} catch (Exception e) {
			AppLog.error(PhraseActivity.class, e.getMessage(), e);
		}

		return list;
	}
}
