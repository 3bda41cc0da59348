package com.qualelin.ma.model.app.map.posup;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 巡检位置
 *
 */
public class GpsLocationDBHelper {
    /**
     * All reads and writes go to the database at AppPath.DB_DATA.
     */
    DBUtil<PositionBean> utilConfig = new DBUtil<PositionBean>(PositionBean.class, AppPath.DB_DATA.toString());
    StringBuilder sqlSb = new StringBuilder();

    /**
     * 获取数据库缓存位置信息
     */
    public List<PositionBean> getDBCache(int size) {
        List<PositionBean> lstTemp = new ArrayList<PositionBean>();
        try {
            // Takes at most `size` of the current user's oldest rows and deletes them at once. The
            // caller then owns them and must write them back if it cannot use them.
            lstTemp = utilConfig.getBeanList("patrolID = ?", new String[]{UserConfig.getUserID()},
                    "updateTime asc", size + "");
            utilConfig.delete(lstTemp);
        } catch (Exception e) {
            // The error is only logged. The list is empty if the query failed, or holds the rows
            // read if the delete failed.
            AppLog.error(getClass(), e.getMessage(), e);
        }
        return lstTemp;
    }

    /**
     * 插入数据库
     */
    public void insert(PositionBean entity) {
        utilConfig.saveKeepOld(entity);
    }

    /**
     * 批量插入
     */
    public void insertBatch(List<PositionBean> entitys) {
        // Null or empty lists are ignored.
        if (entitys != null && !entitys.isEmpty())
            utilConfig.saveKeepOld(entitys);
    }

    /**
     * 删除超过7天的数据
     */
    public void deleteOldData() {
        // Runs on the short pool, so the caller does not wait for the delete.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                // Server time is used, or device time when there is none. Taken on the 10th at
                // 09:00, the cutoff is the 3rd at 09:00.
                Calendar c = Calendar.getInstance();
                c.setTime(MApp.getServerDateOrMobileWhenNull());
                c.add(Calendar.DAY_OF_YEAR, -7);
                DBUtil.execSQL("delete from patrolpos where updatetime <= '"
                        + Convert.toStr(c.getTime()) + "';", AppPath.DB_DATA.toString());
            }
        });
    }
}
