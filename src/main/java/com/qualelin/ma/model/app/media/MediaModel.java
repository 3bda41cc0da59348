/*
 * Start-up entry points for the media module: initModel configures the shared image loader, and
 * checkAndUpdateDB makes sure the MediaBean table exists in the app data database.
 */
package com.qualelin.ma.model.app.media;

import android.content.Context;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

public class MediaModel {
    /**
     * 初始化
     */
    public static void initModel(Context context) {
        MediaLoadUtil.getImageLoader(context);
    }

    /**
     * 检查数据库是否已建立(sqlite)，如果没有，则建立。
     */
    public static void checkAndUpdateDB() {
        DBUtil.checkAndUpdateDB(AppPath.DB_DATA.toString(), MediaBean.class);
    }
}
