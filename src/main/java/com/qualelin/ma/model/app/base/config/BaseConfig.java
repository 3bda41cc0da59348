/*
 * Holds process-wide base settings in static fields, loads them from the base config properties
 * file with doInit, and hands them back to that file with save. Fields start at built-in defaults.
 * doInit overwrites only those whose keys it finds, matching key names case-insensitively. save
 * builds its map from the current field values, so fields changed in code after doInit are what
 * get written.
 */
package com.qualelin.ma.model.app.base.config;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 基本配置
 */
public class BaseConfig {
    //app的一些基本配置的key
    public static final String KEY_SERVER = "server";
    public static final String KEY_TENANTNUM = "tenantNum";
    public static final String KEY_IS_DEMO = "isDemo";
    public static final String KEY_IS_DEMOFACTORY = "isDemoFactory";
    public static final String KEY_IS_FIRST_USE = "isFirstUse";

    //使用者的服务器地址
    public static String server = "http://localhost:8080/SCMA/";
    //租户编号
    public static String tenantNum = "";
    //是否处于演示模式
    public static boolean isDemo = false;
    //是否演示数据生产
    public static boolean isDemoFactory = false;
    //是否是第一次使用
    public static boolean isFirstUse = false;

    //标志，是否允许server地址从基本配置文件中获取,默认是允许的
    public static boolean serverUrlShouldUseFileConfig = true;

    public static void doInit() {
        HashMap<String, String> confHash = FileTool.readProperties(AppPath.BASECONFIG.toString());
        // A null or empty map leaves every field at its current value and only logs the failure.
        if (confHash != null && confHash.size() > 0) {
            for (String key : confHash.keySet()) {
                String value = confHash.get(key);
                // With the flag false, a "server" key matches none of the later branches either,
                // so its value is dropped; unknown keys are dropped the same way.
                if (KEY_SERVER.equalsIgnoreCase(key) && serverUrlShouldUseFileConfig) {
                    server = value;
                    // A value "abc" becomes "abc/", while "abc/" is kept unchanged, so callers can
                    // append paths directly.
                    if (!server.endsWith("/")) {
                        server = server + "/";
                    }
                } else if (KEY_TENANTNUM.equalsIgnoreCase(key)) {
                    tenantNum = value;
                } else if (KEY_IS_DEMO.equalsIgnoreCase(key)) {
                    String v = value;
                    // Only "true" in any letter case gives true; "1", "yes" or an empty value give
                    // false.
                    isDemo = "true".equalsIgnoreCase(v);
                } else if (KEY_IS_DEMOFACTORY.equalsIgnoreCase(key)) {
                    String v = value;
                    isDemoFactory = "true".equalsIgnoreCase(v);
                } else if (KEY_IS_FIRST_USE.equalsIgnoreCase(key)) {
                    String v = value;
                    isFirstUse = "true".equalsIgnoreCase(v);
                }
            }
        } else {
            AppLog.debug(BaseConfig.class, "[doInit]读取配置文件失败");
        }

        AppLog.debug(BaseConfig.class, "[doInit]初始化完成：server=" + server + ", isDemo=" + isDemo);
    }


    public static boolean save() {
        // LinkedHashMap keeps insertion order, so iteration yields each descN text just before the
        // key it labels; a HashMap would lose that pairing.
        LinkedHashMap<String, String> baseConfigKeys = new LinkedHashMap<>();

        baseConfigKeys.put("desc1", "########################################");
        baseConfigKeys.put("desc2", "########系统运行所必须的配置    ########");
        baseConfigKeys.put("desc3", "########需要使用UTF-8编码       ########");
        baseConfigKeys.put("desc4", "########请勿随意删除此文件      ########");
        baseConfigKeys.put("desc5", "########################################");

        baseConfigKeys.put("desc6", "#服务端url");
        baseConfigKeys.put(KEY_SERVER, server);

        baseConfigKeys.put("desc7", "#是否演示模式");
        // Concatenating with "" writes "true" or "false", which is exactly what doInit's
        // equalsIgnoreCase check reads back.
        baseConfigKeys.put(KEY_IS_DEMO, isDemo + "");

        baseConfigKeys.put("desc8", "#是否演示数据生产模式");
        baseConfigKeys.put(KEY_IS_DEMOFACTORY, isDemoFactory + "");

        baseConfigKeys.put("desc9", "#是否是第一次使用app");
        baseConfigKeys.put(KEY_IS_FIRST_USE, isFirstUse + "");

        baseConfigKeys.put("desc10", "#租户编号");
        baseConfigKeys.put(KEY_TENANTNUM, tenantNum);

        // Returns saveProperties' result unchanged; the static fields stay as they are whether or
        // not the write succeeded.
        boolean ok = FileTool.saveProperties(AppPath.BASECONFIG.toString(), baseConfigKeys);
        return ok;
    }


}
