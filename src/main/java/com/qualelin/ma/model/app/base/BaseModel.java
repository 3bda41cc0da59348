package com.qualelin.ma.model.app.base;

import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

/**
 * Set-up of the framework module's own tables, run while the app config is loaded.
 */
public class BaseModel {

	/** Creates or updates the tables of the user settings and of the updates in Config.db. */
	public static void initModelWhenInitConfig() {
		DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(), UserConfigBean.class);
		DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(), UpdateBean.class);
	}
}
