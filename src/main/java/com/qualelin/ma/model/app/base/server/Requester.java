/*
 * Single entry point for server calls that chooses, per call, between a stored demo file, a live
 * HttpReq request or an offline error response. In demo mode, http reads a file whose name is
 * derived from the action and the stable parts of params. In demo-factory mode, the first live
 * response for a given name is saved to that same path so a later demo run can replay it. Live
 * http calls go out only when online, when ignoreOnline is set, or when the action contains LOGIN;
 * otherwise code -10 is returned.
 */
package com.qualelin.ma.model.app.base.server;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.io.File;
import java.io.InputStream;

public class Requester {

    /**
     * Created on the first getInstance call and then shared, together with its single HttpReq, by
     * all callers.
     */
    private static Requester instance;
    private HttpReq httpReq;

    private Requester() {
        httpReq = new HttpReq();
    }

    public static Requester getInstance() {
        if (instance == null) {
            instance = new Requester();
        }
        return instance;
    }

    public Response http(String action, String params) {
        return http(action, params, false);
    }

    public Response http(String action, String params, boolean ignoreOnline) {
        Response response;
        // Demo mode never uses the network; a missing file yields code 0 with empty data.
        if (BaseConfig.isDemo) {
            String fileName = getDemoFilePath(action, params);
            if (fileName != null && new File(fileName).exists()) {
                response = new Response(FileTool.readData(new File(fileName)));
            } else {
                response = new Response(0, "");
            }
        } else if (ignoreOnline || UserConfig.online || action.toUpperCase().contains("LOGIN")) {
            response = new Response(httpReq.http(action, params));
            // Only the first response for a file name is saved; existing files are never
            // overwritten.
            if (BaseConfig.isDemoFactory && response != null) { // demo工厂
                String fileName = getDemoFilePath(action, params);
                if (fileName != null && !new File(fileName).exists()) {
                    FileTool.saveData(response.toJson().getBytes(), fileName);
                }
            }
        } else {
            // -10 is the same offline code the upload methods return.
            response = new Response(-10, "请求失败，当前为离线状态");
        }
        return response;
    }

    /**
     * 获取demo文件路径
     */
    private String getDemoFilePath(String action, String params) {
        String fileName = null;
        try {
            String p = "";
            if (!TextUtils.isEmpty(params)) {
                String[] paramArray = params.split("&");
                for (int i = 0; i < paramArray.length; i++) {
                    String param = paramArray[i];
                    // Drops values that vary between calls so that repeated requests map to one
                    // file. Example: "&cardID=7&password=x&imei=9" splits into "", "cardID=7",
                    // "password=x" and "imei=9"; the empty piece and cardID are kept, password
                    // ("word") and imei are dropped, so p becomes "&&cardID=7".
                    if (!(paramArray[i].contains("Time")
                            || param.contains("word")
                            || param.contains("coord")
                            || param.startsWith("date=")
                            || param.startsWith("imei=")
                            || param.startsWith("x=")
                            || param.startsWith("y=")
                            || param.contains("[")
                            || param.startsWith("{"))) {
                        p += "&" + paramArray[i];
                    }
                }
            }
            // The name is the DEMO path plus "action=<action>&" plus p; the example above gives
            // "action=login&&&cardID=7".
            fileName = new StringBuilder(AppPath.DEMO.toString())
                    .append("action=").append(action).append("&")
                    .append(p).toString();
        } catch (Exception e) {
            // On error null is returned, which http treats the same as a missing file.
            AppLog.error(this.getClass(), "[getDemoFilePath] 出错: " + e.getMessage(), e);
        }
        return fileName;
    }

    public Response upload(String params, InputStream inputSteam) {
        // Uploads have no login exemption or ignoreOnline flag; demo mode returns an empty success
        // without sending anything.
        return BaseConfig.isDemo ? new Response(0, "") : UserConfig.online ? new Response(httpReq.upload(params, inputSteam)) : new Response(-10, "请求失败，当前为离线状态");
    }

    public Response upload(String action, String params, InputStream inputSteam) {
        return BaseConfig.isDemo ? new Response(0, "") : UserConfig.online ? new Response(httpReq.upload(action, params, inputSteam)) : new Response(-10, "请求失败，当前为离线状态");
    }

    public byte[] download(String params) {
        // Returns null in demo mode, which is the same result postRequest gives on failure.
        return BaseConfig.isDemo ? null : httpReq.download(params);
    }
}
