/*
 * Turns an action name and a parameter string into a server URL and posts to it through the
 * inherited HttpURLConnectionRequester, returning raw bytes. getUrl prefixes user, server version,
 * tenant and product fields. The SERVER / ISENCRYURL setting is read once in the constructor. It
 * decides whether the whole query is encrypted by LDDES into a single params value or encoded
 * field by field. postRequest wraps getUrl and post and returns null when the URL cannot be built
 * or an exception is thrown.
 */
package com.qualelin.ma.model.app.base.server;

import android.text.TextUtils;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.Base64;
import com.qualelin.ma.model.javatool.common.LDDES;
import com.qualelin.ma.model.javatool.common.LDEncode;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.model.javatool.request.event.LogEvent;
import com.qualelin.ma.model.javatool.request.http.urlconnection.HttpURLConnectionRequester;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpReq extends HttpURLConnectionRequester {

    /**
     * The method name becomes the path segment before ".htm", giving BaseConfig.server +
     * "httpE.htm?" + query.
     */
    public final static String METHOD_HTTP = "httpE";
    public final static String METHOD_UPLOAD = "upE";
    public final static String METHOD_DOWNLOAD = "downE";

    /**
     * Read once at construction, so a later config change only affects a new HttpReq.
     */
    private boolean encryptUrl;

    public HttpReq() {
        // Routes the base class's log output to AppLog under this class.
        super(new LogEvent() {
            @Override
            public void error(String message, Exception e) {
                AppLog.error(HttpReq.class, message, e);
            }

            @Override
            public void debug(String message) {
                AppLog.debug(HttpReq.class, message);
            }
        });
        encryptUrl = AppConfig.mConfig.getBoolean(false, AppConfigC.SERVER.toString(), AppConfigK.SERVER_ISENCRYURL.toString());
    }

    public byte[] http(String action, String params) {
        return postRequest(METHOD_HTTP, action, params, null);
    }

    public byte[] upload(String params, InputStream inputSteam) {
        // The default upload action is mediaUp.
        return postRequest(METHOD_UPLOAD, "mediaUp", params, inputSteam);
    }

    public byte[] upload(String action, String params, InputStream inputSteam) {
        return postRequest(METHOD_UPLOAD, action, params, inputSteam);
    }

    public Response uploadByBlock(String params, String uploadFilePath, int threadNum, int threadCount, int blockSize) {
        // The URL is built here, so block uploads follow the same encryption rule, with the
        // transfer itself done by the base class.
        return super.upload(getUrl(METHOD_UPLOAD, "mediaUp", params), uploadFilePath, threadNum, threadCount, blockSize);
    }

    public byte[] download(String params) {
        return postRequest(METHOD_DOWNLOAD, "mediaDown", params, null);
    }

    private byte[] postRequest(String method, String action, String params, InputStream inputSteam) {
        byte[] result = null;
        try {
            String url = getUrl(method, action, params);
            if (url != null) {
                result = post(url, inputSteam);
            }
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[req] 请求[" + params + "]时异常", e);
        }
        return result;
    }

    public String getUrl(String method, String action, String params) {
        String url = null;
        try {
            // A JSON body (starting with [ or {) is Base64 encoded, passed through LDEncode, and
            // sent as a single json= field.
            if (params != null && (params.startsWith("[") || params.startsWith("{"))) {
                params = "json=" + LDEncode.encode(Base64.encode(params.getBytes()));
            }
            StringBuilder str = new StringBuilder();
            str.append("action=").append(action);
            str.append("&userID=").append(UserConfig.getUserID());
            // patrolID carries the same value as userID.
            str.append("&patrolID=").append(UserConfig.getUserID());
            str.append("&serverV=").append(MApp.serverVersion);
            // tenantNum is added only when it is set.
            str.append(TextUtils.isEmpty(BaseConfig.tenantNum) ? "" : "&tenantNum=" + BaseConfig.tenantNum);
            // Encrypted mode joins all fields, including ProductName and params, unencoded. It
            // encrypts the whole string with LDDES, URL-encodes the result with charset, and sends
            // it as the single params= value.
            if (encryptUrl) {
                str.append("&ProductName=").append(MApp.appName.name());
                str.append(TextUtils.isEmpty(params) ? "" : "&" + params);
                String p = URLEncoder.encode(LDDES.encrypt(str.toString().getBytes()), charset);
                params = "params=" + p;
            } else {
                // Plain mode URL-encodes ProductName here and passes params through the inherited
                // encode method.
                str.append("&ProductName=").append(URLEncoder.encode(MApp.appName.name(), charset));
                str.append(TextUtils.isEmpty(params) ? "" : "&" + encode(params));
                params = str.toString();
            }
            // BaseConfig.server is concatenated directly with the method name, so any separator
            // must already end the server string.
            url = new StringBuilder(BaseConfig.server).append(method).append(".htm?").append(params).toString();
        } catch (UnsupportedEncodingException e) {
            AppLog.error(this.getClass(), "[getUrl] 获取请求串[" + params + "]时编码异常", e);
        } catch (Exception e) {
            AppLog.error(this.getClass(), "[getUrl] 获取请求串[" + params + "]时异常", e);
        }
        return url;
    }
}
