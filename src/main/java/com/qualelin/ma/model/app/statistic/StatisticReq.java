/*
 * Fetches one statistic from the server and converts the reply into a StatisticCacheBean. It
 * builds a query string from the bean's range, start and end dates and type, plus optional extra
 * parameters supplied by the bean's request event, then sends it to
 * StatisticUtil.Action_GetStatistic. The reply is parsed according to the bean's data type: Detail
 * types are handed to the event, and ChartTable replies are decoded into key names, columns, rows
 * and optional labels. A non-zero response code or missing chart fields yield null.
 */
package com.qualelin.ma.model.app.statistic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticDataType;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.javatool.common.DateTool;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: StatisticReq
 * @Description: 统计数据请求
 */
public class StatisticReq {
    /**
     * @Title: getStatistic
     * @Description: 获取统计信息
     * @param: @param bean
     * @param: @return
     * @return: StatisticCacheBean
     */
    public static StatisticCacheBean getStatistic(StatisticBean bean) {
        StatisticCacheBean cacheBean = null;
        Response resp = null;
        Gson gson = CommonUtil.getGson();

        // The start and end dates of the range become beginTime and endTime.
        Date[] se = DateTool.getStartEnd(bean.getRange());
        StringBuilder params = new StringBuilder();
        params.append("range=").append(bean.getRange().name()).append("&beginTime=").append(Convert.toStr(se[0]))
                .append("&endTime=").append(Convert.toStr(se[1])).append("&statisticType=").append(bean.getType());

        HashMap<String, String> extParams = null;
        if (bean.getOnStatisticReqEvent() != null) {
            extParams = bean.getOnStatisticReqEvent().onGetParams(bean);
        }
        // An event that returns null or an empty map adds nothing, not even date. Otherwise date
        // defaults to today as yyyy-MM-dd unless the event already set it.
        if (extParams != null && extParams.size() > 0) {
            if (!extParams.containsKey("date")) {
                extParams.put("date", Convert.toStr(new Date(), "yyyy-MM-dd"));
            }

            for (String key : extParams.keySet()) {
                params.append("&").append(key).append("=").append(extParams.get(key));
            }
        }
        resp = Requester.getInstance().http(StatisticUtil.Action_GetStatistic, params.toString());

        // Any non-zero code counts as a failure; resp is used without a null check, so Requester
        // must return a Response.
        if (resp.getCode() != 0) {
            AppLog.debug(StatisticReq.class, "获取统计[" + bean.getTRKey() + "]失败！");
            return null;
        }

        AppLog.debug(StatisticReq.class, "获取统计[" + bean.getTRKey() + "]成功！");

        cacheBean = new StatisticCacheBean();
        cacheBean.setType(bean.getType());
        cacheBean.setDataType(bean.getDataType());
        cacheBean.setRange(bean.getRange());
        // cacheTime is the value StatisticCache.getCache later compares against cacheLiveTime.
        cacheBean.setCacheTime(new Date().getTime());

        // Detail types match by case-sensitive prefix, so any data type starting with the Detail
        // name lands here. Without an event the list stays null, but the bean is still returned.
        if (bean.getDataType().startsWith(StatisticDataType.Detail.name())) {
            List<?> list = null;
            if (bean.getOnStatisticReqEvent() != null) {
                list = bean.getOnStatisticReqEvent().onParseJsonDetailList(bean, resp.getData());
            } else {
                AppLog.debug(StatisticReq.class, "未处理的detail统计类型[" + bean.getTRKey() + "][" + bean.getDataType() + "]");
            }
            cacheBean.setDetailList(list);
        } else if (StatisticDataType.ChartTable.name().equalsIgnoreCase(bean.getDataType())) {

            // This branch is reached by a case-insensitive match on ChartTable. Each field in data
            // is itself a JSON string that is decoded a second time below; e.g.
            // "colList":"[\"a\",\"b\"]" becomes the list a, b.
            JsonObject data = gson.fromJson(resp.getData(), JsonObject.class);

            // A null data object skips parsing, so the bean is returned without any chart lists.
            if (data != null) {
                String keyNameMap = data.has("keyNameMap") ? data.get("keyNameMap").getAsString() : null;
                String colList = data.has("colList") ? data.get("colList").getAsString() : null;
                String dataList = data.has("dataList") ? data.get("dataList").getAsString() : null;

                // All three fields are required; labelList is optional.
                if (TextUtils.isEmpty(keyNameMap) || TextUtils.isEmpty(colList) || TextUtils.isEmpty(dataList)) {
                    AppLog.debug(StatisticReq.class, "解析统计[" + bean.getTRKey() + "]数据失败");
                    return null;
                }

                cacheBean.setKeyNameMap(gson.<HashMap<String, String>> fromJson(keyNameMap,
                        new TypeToken<HashMap<String, String>>() {
                        }.getType()));
                cacheBean.setColList(gson.<List<String>> fromJson(colList, new TypeToken<ArrayList<String>>() {
                }.getType()));
                cacheBean.setDataList(gson.<List<HashMap<String, String>>> fromJson(dataList,
                        new TypeToken<List<HashMap<String, String>>>() {
                        }.getType()));
                if (data.has("labelList")) {
                    cacheBean.setLabelList(gson.<List<String>> fromJson(data.get("labelList").getAsString(),
                            new TypeToken<ArrayList<String>>() {
                            }.getType()));
                }
            }
        } else {
            // Unknown data types still return the bean, carrying only type, data type, range and
            // cache time.
            AppLog.debug(StatisticReq.class, "未知的统计类型[" + bean.getTRKey() + "]");
        }

        return cacheBean;
    }

}
