/*
 * Keeps the signed-in user's settings in static fields and stores per-user key/value rows in the
 * UserConfig table of the config database. doInit reads one user's rows to fill the
 * remember-password flag and phone number, and save upserts a single row for the current user. The
 * card, ID, name and password getters read through the static user bean, so user must be assigned
 * before them or before save. The setters change only memory, not the table.
 */
package com.qualelin.ma.model.app.base.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.AppDB;
import com.tencent.wcdb.database.SQLiteDatabase;

public class UserConfig {

    /**
     * Shared by doInit and save; rows are keyed by the UserID and Key columns and hold a Value.
     */
    public static final String table = "UserConfig";

    /**
     * 用户基本信息
     */
    public static UserBean user;

    /**
     * 手机号
     */
    private static String phoneNum = "";

    /**
     * 是否记住密码
     */
    private static boolean savePwd;

    /**
     * imei（手机唯一标识）
     */
    private static String imei = "";

    /**
     * 是否处于在线模式,默认为离线
     */
    public static boolean online = false;


    /**
     * 是否需要上下班打卡
     */
    public static boolean isNeedPunchExactly = false;

    /**
     * 是否已执行过上下班打卡
     */
    public static boolean isPunched = false;

    /**
     * Returns true even when no rows match the ID. Fields are not reset first, so a phone number
     * loaded for an earlier user remains until a matching row or a setter replaces it.
     */
    public static boolean doInit(int userID) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = AppDB.getDB(AppPath.DB_CONFIG.toString());
            cur = db.query(table, new String[]{"Key", "Value"}, "UserID=\"" + userID + "\"", null, null, null, null);
            while (cur.moveToNext()) {
                String key = cur.getString(0);
                String value = cur.getString(1);
                Log.d("[UserConfig]", "key=" + key + "  value=" + value);
                // Key names match in any case; any other key is logged but ignored. "TRUE" sets
                // savePwd to true, while any other text sets it to false.
                if (key.equalsIgnoreCase("SavePassword")) {
                    savePwd = (value.equalsIgnoreCase("true") ? true : false);
                } else if (key.equalsIgnoreCase("PhoneNumber")) {
                    phoneNum = value;
                }
            }
        } catch (Exception e) {
            Log.e("[UserConfig]", "加载用户配置数据失败.", e);
            //数据库只在出错时关闭
            if (db != null && db.isOpen()) {
                db.close();
            }
            return false;
        } finally {
            // The finally block closes the cursor on both paths, including the early return false
            // from the catch block.
            if (cur != null) {
                cur.close();
            }
        }
        return true;
    }

    /**
     * Tries an update first and inserts only when no row changed. For example, the first
     * save("PhoneNumber", "123") updates 0 rows and inserts one, and a later call updates that
     * row.
     */
    public static boolean save(String key, String value) {
        boolean ok = true;
        SQLiteDatabase db = null;
        try {
            db = AppDB.getDB(AppPath.DB_CONFIG.toString());
            ContentValues values = new ContentValues();
            values.put("Value", value);
            int count = db.update(table, values, "UserID=? and Key=?",
                    new String[]{"" + user.getID(), key});
            if (count == 0) {
                // UserID and Key are added to the same ContentValues that already holds Value, so
                // the inserted row gets all three columns.
                values.put("UserID", user.getID());
                values.put("Key", key);
                db.insert(table, null, values);
            }
        } catch (Exception e) {
            ok = false;
            Log.e("[UserConfig]", "保存用户[" + user.getName() + "]的配置失败：" + key + "=" + value, e);
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Only the table changes: save("PhoneNumber", x) leaves phoneNum untouched, so setPhoneNum
        // is also needed for the getter to reflect it.
        return ok;
    }


    /**
     * 用户卡号
     */
    public static String getCardID() {
        return user.getCardID();
    }

    /**
     * 用户ID
     */
    public static String getUserID() {
        // The numeric ID is turned into text by concatenation, e.g. 42 becomes "42".
        return user.getID() + "";
    }

    /**
     * 用户名
     */
    public static String getUserName() {
        return user.getName();
    }

    public static String getLogPwd() {
        return user.getPwd();
    }

    /**
     * Returns "" until doInit finds a PhoneNumber row or setPhoneNum is called.
     */
    public static String getPhoneNum() {
        return phoneNum;
    }

    public static void setPhoneNum(String phoneNum) {
        UserConfig.phoneNum = phoneNum;
    }


    public static boolean isSavePwd() {
        return savePwd;
    }

    public static void setSavePwd(boolean savePwd) {
        UserConfig.savePwd = savePwd;
    }

    /**
     * Filled only through setIMEI; doInit never reads an IMEI from the table.
     */
    public static String getIMEI() {
        return imei;
    }

    public static void setIMEI(String imei) {
        UserConfig.imei = imei;
    }

}
