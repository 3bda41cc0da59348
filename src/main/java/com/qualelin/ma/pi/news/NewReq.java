/*
 * Builds request strings for the news server actions, sends them through the shared Requester, and
 * turns JSON page payloads into PageData<NewsBean>. The list can be parsed at once (getNews) or
 * returned as raw JSON text (getNewsStr), which the caller can cache and parse later with
 * getNewsFromStr. The picture helpers turn semicolon-separated media paths into download URLs
 * under BaseConfig.server. addNew posts a news record, and upNewsMedia uploads a local file for a
 * news item.
 */
package com.qualelin.ma.pi.news;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.media.bean.MediaOwnerType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.beans.NewsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class NewReq {

    public static PageData<NewsBean> getNews(int page, int pageSize, int focusFlag) {
        PageData<NewsBean> result = null;
        StringBuilder params = new StringBuilder();
        params.append("page=").append(page).append("&");
        params.append("pageSize=").append(pageSize);
        // Any focusFlag other than 0 or 1 leaves the filter out. For example, page 2, pageSize 10
        // and focusFlag -1 give "page=2&pageSize=10".
        if (focusFlag == 0 || focusFlag == 1) {
            params.append("&").append("focusFlag=").append(focusFlag);
        }
        Response response = Requester.getInstance().http("piGetNewsList", params.toString(), true);
        // Null is returned on a null response, a non-zero code or malformed JSON; the parse error
        // is only logged.
        if (response != null && response.getCode() == 0) {
            try {
                result = CommonUtil.getGson().fromJson(response.getData(),
                        new TypeToken<PageData<NewsBean>>() {
                        }.getType());
            } catch (JsonParseException e) {
                AppLog.error(NewReq.class, e.getMessage(), e);
            }
        }
        return result;
    }


    /**
     * Returns "" instead of null when the request fails, so callers test the result with
     * TextUtils.isEmpty.
     */
    public static String getNewsStr(int typeID, int page, int pageSize, int focusFlag) {
        String result = "";
        StringBuilder params = new StringBuilder();
        params.append("page=").append(page).append("&");
        params.append("pageSize=").append(pageSize);
        if (focusFlag == 0 || focusFlag == 1) {
            params.append("&").append("focusFlag=").append(focusFlag);
        }
        // A typeID of 0 or below, such as the fragment default of -1, leaves out newsTypeId.
        if (typeID > 0) {
            params.append("&").append("newsTypeId=").append(typeID);
        }
        Response response = Requester.getInstance().http("piGetNewsList", params.toString(), true);
        if (response != null && response.getCode() == 0) {
            result = response.getData();
        }
        return result;
    }

    /**
     * The assert runs only when assertions are enabled. Malformed JSON is logged and gives null.
     */
    public static PageData<NewsBean> getNewsFromStr(String newStr) {
        assert (newStr != null);
        PageData<NewsBean> result = null;
        try {
            result = CommonUtil.getGson().fromJson(newStr,
                    new TypeToken<PageData<NewsBean>>() {
                    }.getType());
        } catch (JsonParseException e) {
            AppLog.error(NewReq.class, e.getMessage(), e);
        }
        return result;
    }

    public static String getNewsFirstPicUrl(String newFirstPicPath, boolean slt) {
        String result = null;
        if (TextUtils.isEmpty(newFirstPicPath)) {
            result = null;
        } else {
            StringBuilder sb = new StringBuilder(BaseConfig.server);
            sb.append("downE").append(".htm?");
            sb.append("ownerType=").append(MediaOwnerType.PINEWS.toString()).append("&");
            sb.append("mediaPath=");
            // Only the path before the first ';' is used. For example, "a.jpg;b.jpg" gives
            // mediaPath=a.jpg. Because the check is index > 0, a string that starts with ';' is
            // kept whole.
            int index = newFirstPicPath.indexOf(';');
            sb.append(index > 0 ? newFirstPicPath.substring(0, index) : newFirstPicPath);
            if (slt)
                sb.append(".SLT");
            result = sb.toString();
        }
        return result;
    }

    public static String[] getNewsAllPicUrl(String newsAllPicPath, boolean slt) {
        String[] result = null;
        if (TextUtils.isEmpty(newsAllPicPath)) {
            result = null;
        } else {
            // Same URL shape as getNewsFirstPicUrl, built once and reused for every path.
            String prefix = BaseConfig.server + "downE" + ".htm?" + "ownerType=" + MediaOwnerType.PINEWS.toString() + "&" + "mediaPath=";
            String suffix = slt ? ".SLT" : "";
            String[] picPathArr = newsAllPicPath.split(";");
            List<String> urlList = new ArrayList<String>(picPathArr.length);
            for (String picPath : picPathArr) {
                // Blank entries from ";;" or a leading ';' are skipped. The returned array can
                // therefore be shorter than the split, or empty.
                if (picPath != null && picPath.trim().length() > 0) {
                    urlList.add(prefix + picPath.trim() + suffix);
                }
            }
            result = urlList.toArray(new String[urlList.size()]);
        }
        return result;
    }

    /**
     * Title, summary and source are URI-encoded, while detail is always sent as 1.
     */
    public final static Response addNew(NewsBean newsBean) {
        Response response = null;
        StringBuilder params = new StringBuilder("editType=Insert");
        params.append("&title=").append(Uri.encode(newsBean.getTitle()));
        params.append("&summary=").append(Uri.encode(newsBean.getSummary()));
        params.append("&infoSrc=").append(Uri.encode(newsBean.getInfoSrc()));
        params.append("&detail=").append(1);
        params.append("&focusFlag=").append(newsBean.getFocusFlag());
        params.append("&publishTime=").append(Convert.toStr(newsBean.getPublishTime()));
        response = Requester.getInstance().http("pimNews", params.toString(), true);
        return response;
    }

    public static Response upNewsMedia(NewsBean newsBean, String mediaPath) {
        Response response = null;
        StringBuilder params = new StringBuilder("ownerType=pinews");
        params.append("&uID=").append(newsBean.getNewsID());
        // File.length gives 0 for a missing file; the FileInputStream then throws, and the method
        // returns null.
        params.append("&size=").append(new File(mediaPath).length());
        params.append("&mediaTypeID=").append(0);
        try {
            response = Requester.getInstance().upload(params.toString(),
                    new FileInputStream(mediaPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return response;
    }


}
