/*
 * Returns one page of notices for a type, either from the server or from an ACache store named
 * "Notice_" plus the typeID and keyed by page number. The server is used when forceCache is false
 * and a connection is reported. A successful response is stored in the cache and then parsed, and
 * in every other case the page is read from the cache. null means no usable data or a JSON parse
 * error.
 */
package com.qualelin.ma.pi.notice;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParseException;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.weather.util.ACache;
import com.qualelin.ma.model.app.weather.util.NetWorkHelper;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.beans.NoticeBean;

import java.util.ArrayList;

public class NoticeReq {

    public static ArrayList<NoticeBean> getNotice(int typeID, int pageIndex, int pageSize,
            boolean forceCache) {
        ArrayList<NoticeBean> list = null;
        try {
            // Each type has its own store, for example "Notice_-1" for the unfiltered list.
            ACache mCache = ACache.get(UIUtils.getContext(), "Notice_" + typeID);
            if (!forceCache
                    && (MApp.is_connection || NetWorkHelper.isNetworkAvailable(UIUtils.getContext()))) {
                StringBuilder request = new StringBuilder();
                request.append("page=").append(pageIndex).append("&");
                request.append("pageSize=").append(pageSize);

                // For example, page 2, size 10 and type 5 give
                // "page=2&pageSize=10&noticeTypeId=5", and a typeID of 0 or less leaves out the
                // filter.
                if (typeID > 0) {
                    request.append("&noticeTypeId=").append(typeID);
                }
                Response response = Requester.getInstance().http("piGetNoticeList",
                        request.toString(), true);
                // Blocks the calling thread for 2 seconds after every request, whatever the
                // result.
                SystemClock.sleep(2000);
                if (response != null && response.getCode() == 0) {
                    // The raw data string is cached before it is parsed, so a page that then fails
                    // to parse is still stored.
                    mCache.put(Integer.toString(pageIndex), response.getData());
                    list = convertFromString(response.getData());
                }
            } else {
                String data = mCache.getAsString(Integer.toString(pageIndex));
                if (!TextUtils.isEmpty(data)) {
                    ArrayList<NoticeBean> list2 = convertFromString(data);
                    // An empty cached page 1 counts as missing and returns null, which lets load()
                    // go to the network; empty later pages are returned as empty lists.
                    if (pageIndex != 1 || !list2.isEmpty()) {
                        list = list2;
                    }
                }
            }
        } catch (JsonParseException e) {
            AppLog.error(NoticeReq.class, e.getMessage(), e);
        }
        return list;
    }

    private static ArrayList<NoticeBean> convertFromString(String data) {
        PageData<NoticeBean> beans = CommonUtil.getGson().fromJson(data,
                new TypeToken<PageData<NoticeBean>>() {
                }.getType());
        // The page's list is cast to ArrayList, and a null parse result gives null.
        return beans == null ? null : (ArrayList<NoticeBean>) beans.getList();
    }
}
