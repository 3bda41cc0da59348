/*
 * Builds login and logout parameter strings and sends them through the shared Requester singleton.
 * Each login overload funnels into login, which adds credentials, the device imei, optional
 * coordinates and the stored config timestamp. When the response code is 0, login hands the
 * response to syncConfigs. syncConfigs writes any pushed config list to the local database and
 * mirrors each entry into the in-memory AppConfig map. It then removes the Configs member from the
 * response data before the caller sees it.
 */
package com.qualelin.ma.model.app.base.login;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.AppConfigBean;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.KVMap;
import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.List;

public class UserReq {

    /**
     * Gson target for the Configs member of the login response; only its appConfig list is read.
     */
    private static class Configs extends NoProguardBean {
        List<AppConfigBean> appConfig;
    }

    public final static String KEY_APPCONFIG_LAST_UPDATE_TIME = "appConfigLastUpdateTime";
    public final static String CATEGARY_CONFIGS = "Configs";

    public Response loginCardID(String cardID, String password, boolean isLoginBack) {
        // With no coordinates and isLoginExactly false, a foreground call adds isSkipPunch=false
        // but never isLoginExactly=true.
        return this.loginCardID(cardID, password, null, isLoginBack, false);
    }

    public Response loginCardID(String cardID, String password,
                                double[] coord, boolean isLoginBack, boolean isLoginExactly) {
        return this.login(cardID, null, password, coord, isLoginBack, isLoginExactly);
    }

    public Response loginUserName(String userName, String password) {
        // isLoginExactly is true here, so neither isSkipPunch nor isLoginExactly is sent.
        return this.login(null, userName, password, null, false, true);
    }

    public Response login(String cardID, String userName, String password,
                          double[] coord, boolean isLoginBack, boolean isLoginExactly) {
        StringBuffer params = new StringBuffer();
        // Null fields become empty values, so every login string carries the cardID, username and
        // password keys.
        params.append("&cardID=").append(cardID == null ? "" : cardID);
        params.append("&username=").append(userName == null ? "" : userName);
        params.append("&password=").append(password == null ? "" : password);
        params.append("&imei=").append(MApp.imei);
        params.append("&remark=").append(isLoginBack ? "后台登录" : "前台登录");
        // Index 0 is sent as coordX and index 1 as coordY; an array shorter than two drops both.
        boolean hasCoord = coord != null && coord.length >= 2;
        if (hasCoord) {
            params.append("&coordX=").append(coord[0]).append("&coordY=").append(coord[1]);
        }
        // Only a foreground, non-exact login adds these flags. Example: isLoginBack false,
        // isLoginExactly false and coord {1.5, 2.5} append
        // coordX=1.5&coordY=2.5&isSkipPunch=false&isLoginExactly=true.
        if (!(isLoginBack || isLoginExactly)) {
            params.append("&isSkipPunch=false");
            if (hasCoord) {
                params.append("&isLoginExactly=true");
            }
        }

        KVMap<String, String> appConfig = AppConfig.mConfig;
        // Sent under the same key name when present; an empty or missing value omits the
        // parameter.
        String appConfigLastUpdateTime = appConfig.getString(CATEGARY_CONFIGS, KEY_APPCONFIG_LAST_UPDATE_TIME);
        if (!TextUtils.isEmpty(appConfigLastUpdateTime)) {
            params.append("&").append(KEY_APPCONFIG_LAST_UPDATE_TIME).append("=").append(appConfigLastUpdateTime);
        }

        // ignoreOnline is true, so login goes out even when UserConfig.online is false; demo mode
        // still answers from files inside Requester.
        Response requestResult = Requester.getInstance().http("login", params.toString(), true);
        if (requestResult.getCode() == 0) {
            // A sync failure is only logged, so the successful login response is still returned.
            try {
                syncConfigs(requestResult);
            } catch (Exception e) {
                AppLog.error(UserReq.class, "同步服务器配置错误", e);
            }
        }
        return requestResult;
    }

    // Saves the server-pushed configs locally and strips them from the response data
    private void syncConfigs(Response requestResult) {
        Gson jsonMapper = CommonUtil.getGson();
        // The data is parsed as a generic JsonObject so the Configs member can be read and removed
        // while the other fields are kept.
        JsonObject json = jsonMapper.fromJson(requestResult.getData(), JsonObject.class);
        if (json != null && json.has(CATEGARY_CONFIGS)) {
            Configs configs = jsonMapper.fromJson(json.get(CATEGARY_CONFIGS), Configs.class);
            // An absent or empty list skips storage, but the Configs member is still removed
            // below.
            if (configs != null && configs.appConfig != null && !configs.appConfig.isEmpty()) {
                DBUtil<AppConfigBean> dbUtil = new DBUtil<>(AppConfigBean.class, AppPath.DB_CONFIG.toString());
                dbUtil.save(configs.appConfig);
                for (AppConfigBean cfg : configs.appConfig) {
                    String category = cfg.getCategory();
                    String key = cfg.getKey();
                    // Entries with an empty category or key are saved to the database but not put
                    // in memory; a null value is stored as an empty string.
                    if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
                        String val = cfg.getValue() == null ? "" : cfg.getValue();
                        // puts takes the value first. Example: category "server" and key
                        // "isEncryUrl" land under SERVER / ISENCRYURL.
                        AppConfig.mConfig.puts(val, category.toUpperCase(), key.toUpperCase());
                    }
                }
            }
            json.remove(CATEGARY_CONFIGS);
            // The response data is replaced by the re-serialized object without Configs.
            requestResult.setData(jsonMapper.toJson(json));
        }
    }

    public Response logout(boolean isLoginBack, Location loc, double[] coord) {
        // A null coord sends 0 for both axes; a non-null array is read at indexes 0 and 1.
        double x = coord == null ? 0 : coord[0];
        double y = coord == null ? 0 : coord[1];
        StringBuffer params = new StringBuffer();
        params.append("imei=").append(MApp.imei)
                .append("&coordX=").append(x)
                .append("&coordY=").append(y);
        // A given Location adds its longitude as coordL and its latitude as coordB.
        if (loc != null) {
            params.append("&coordL=").append(loc.getLongitude())
                    .append("&coordB=").append(loc.getLatitude());
        }
        // Appended only when true, so the value sent is always true.
        if (isLoginBack) {
            params.append("&isLogoutExaclty=").append(isLoginBack);
        }
        // Unlike login, this call is subject to the online check: offline it returns code -10, and
        // in demo mode it returns an empty success.
        return Requester.getInstance().http("logout", params.toString());
    }

    /**
     * Uses the same logout action, but adds needPunch=false and sends no Location.
     */
    public Response logoff(double[] coord) {
        double x = coord == null ? 0 : coord[0];
        double y = coord == null ? 0 : coord[1];
        StringBuffer params = new StringBuffer();
        params.append("imei=").append(MApp.imei)
                .append("&coordX=").append(x)
                .append("&coordY=").append(y)
                .append("&needPunch=false");

        return Requester.getInstance().http("logout", params.toString());
    }
}
