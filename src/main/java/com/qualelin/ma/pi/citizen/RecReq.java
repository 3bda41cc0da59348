/*
 * Loads paged lists of report records (RecBeanPI), submits new reports and check results, and
 * refreshes the per-state record counters. getRecPageData picks the source. When offline it
 * queries the local SQLite table through getDataFromLocal. Otherwise it calls getDataFromServer
 * and merges the returned rows into the local database before answering. resetRecCount combines
 * local draft and invalid counts with server statistics, caches them in SharedPreferences per
 * user, and pushes the totals into the RecState counters. Local reads and counts go through DBUtil
 * instances bound to the AppPath.DB_DATA database.
 */
package com.qualelin.ma.pi.citizen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.mapview.extend.LDMapControler;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.DateTool;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.model.javatool.common.enums.DateRange;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.base.beans.RecBeanPI.ReportState.RecState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Used as a single shared instance obtained through getInstance; the private constructor prevents
 * other construction.
 */
public class RecReq {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static RecReq instance;

    /**
     * Bound to RecBeanPI and the DB_DATA path; getDataFromLocal and getLocalInvalidRecCount query
     * through it.
     */
    private DBUtil<RecBeanPI> util;
    /**
     * Formats beginTime/endTime for the server request, while local queries compare ReportTime as
     * epoch milliseconds instead.
     */
    static final String date_formate = "yyyy-MM-dd HH:mm:ss";

    public static RecReq getInstance() {
        if (instance == null) {
            instance = new RecReq();
        }

        return instance;
    }

    private RecReq() {
        util = new DBUtil<>(RecBeanPI.class, AppPath.DB_DATA.toString());
    }

    /**
     * Returns null when any step throws, and also when the local query finds no rows on the
     * offline path. Server pages have their existing records swapped for the stored database
     * beans.
     */
    public PageData<RecBeanPI> getRecPageData(String mobile, int page, int pageSize, BaseFilter reportTypeFilter, int recTypeId, int stateId, BaseFilter dateFilter, String orderBy, boolean isHomeRec, boolean isOffLine) {
        PageData<RecBeanPI> result = null;
        try {
            // The offline read always passes isHomeRec as false, so the publicFlag condition is
            // not applied here even for a home list.
            if (isOffLine || !MApp.is_connection) {
                result = getDataFromLocal(mobile, page, pageSize, reportTypeFilter, recTypeId, stateId, dateFilter, orderBy, false);
            } else {
                PageData<RecBeanPI> serverData = getDataFromServer(mobile, page, pageSize, reportTypeFilter, recTypeId, stateId, dateFilter, orderBy, isHomeRec);

                if (serverData != null) {
                    List<RecBeanPI> serverList = serverData.getList();
                    if (serverList != null && !serverList.isEmpty()) {
                        // A separate DBUtil on the same database path performs the merge of server
                        // rows.
                        DBUtil<RecBeanPI> util2 = new DBUtil(RecBeanPI.class, AppPath.DB_DATA.toString());

                        List<RecBeanPI> insertList = new ArrayList<>();
                        RecBeanPI recBean;
                        for (int i = 0; i < serverList.size(); i++) {
                            recBean = serverList.get(i);
                            // For a record already stored, the list slot is replaced by the stored
                            // bean, which is then synced from the server bean. Unknown records are
                            // collected so that all of them are inserted in one batch after the
                            // loop.
                            if (util2.isExist(recBean)) {
                                RecBeanPI dbData = util2.getBean(recBean.getIsExistSql());
                                serverList.set(i, dbData);

                                dbData.syncData(recBean);
                                util2.saveSkipChild(recBean);
                            } else {
                                insertList.add(recBean);
                            }
                        }

                        util2.save(insertList);
                    }
                }

                // For stateId 1 the page is re-read from the local table so it reflects the merged
                // rows. The total becomes the server total plus locally invalid records, e.g.
                // server total 20 and 3 local invalid rows give 23.
                if (stateId == 1) {
                    result = getDataFromLocal(mobile, page, pageSize, reportTypeFilter, recTypeId, stateId, dateFilter, orderBy, false);
                    // An empty local page is replaced by an empty list with count 0 so the caller
                    // never gets null on this path; the count may still be overwritten just below.
                    if (result == null) {
                        result = new PageData<>();

                        List<RecBeanPI> list = new ArrayList<>(0);
                        result.setList(list);
                        result.setTotalCount(0);
                    }

                    if (serverData != null) {
                        int totalCount = serverData.getTotalCount() + getLocalInvalidRecCount();
                        result.setTotalCount(totalCount);
                    }
                } else {
                    // Other states return the server page as is; its list may hold database beans
                    // swapped in during the merge above.
                    result = serverData;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and turned into a null result, so callers must handle null
            // as failure.
            AppLog.error(RecReq.class, e.getMessage(), e);
            result = null;
        }

        return result;
    }

    /**
     * Builds the WHERE clause by appending " and ..." after the neutral "1=1" start. Returns null
     * when no rows match. A non-empty page carries total count -1 because no count query is run.
     */
    public PageData<RecBeanPI> getDataFromLocal(String mobile, int page, int pageSize, BaseFilter reportTypeFilter, int recTypeId, int stateId, BaseFilter dateFilter, String orderBy, boolean isHomeRec) {
        PageData<RecBeanPI> result = null;

        StringBuilder whereSql = new StringBuilder(" 1=1 ");
        if (isHomeRec) {
            whereSql.append(" and publicFlag = 1");
        }

        // Filtering by mobile also requires userID > 0; text values go through sqlValue so they
        // are quoted and escaped.
        if (!TextUtils.isEmpty(mobile)) {
            whereSql.append(" and userID > 0 and ").append("ReporterMobile=" + sqlValue(mobile));
        }

        if (reportTypeFilter != null && !TextUtils.isEmpty(reportTypeFilter.getOperationTrueValue())) {
            whereSql.append(" and ").append("reportTypeID=" + sqlValue(reportTypeFilter.getOperationTrueValue()));
        }

        if (recTypeId > 0) {
            whereSql.append(" and ").append("recTypeID=" + recTypeId);
        }

        // The filter value is parsed as an index into DateRange.values(). A non-numeric value or
        // an index beyond the enum throws, which getRecPageData catches. Server time is preferred,
        // with device time as fallback.
        if (dateFilter != null && !dateFilter.isDefault) {
            Date serverDate = MApp.getServerDate();
            if (serverDate == null) {
                serverDate = new Date();
            }
            int rangeIndex = Integer.parseInt(dateFilter.getOperationTrueValue());
            Date[] dateRange = DateTool.getStartEnd(DateRange.values()[rangeIndex], serverDate);

            // Both bounds are inclusive and compared as milliseconds since the epoch.
            whereSql.append(" and ").append("ReportTime >= " + dateRange[0].getTime());
            whereSql.append(" and ").append("ReportTime <= " + dateRange[1].getTime());
        }

        // The processed state expands to processed, checked, synced and finish. stateId 5 maps to
        // processed alone. Reported also matches invalid records still at the UpMedia stage; any
        // other id is matched exactly.
        if (stateId > 0) {
            int processedId = RecBeanPI.ReportState.ReportState_Processed.getId();

            if (stateId == processedId) {
                whereSql.append(" and ").append("recStateID" + " in (")
                        .append(stateId).append(",").append(RecBeanPI.ReportState.ReportState_Checked.getId()).append(",")
                        .append(RecBeanPI.ReportState.ReportState_Synced.getId()).append(",").append(RecBeanPI.ReportState.ReportState_Finish.getId())
                        .append(")");
            } else if (stateId == 5) {
                whereSql.append(" and ").append("recStateID" + "=" + processedId);
            } else if (stateId == RecBeanPI.ReportState.ReportState_Reported.getId()) {
                whereSql.append(" and ").append("(" + "recStateID" + "=" + stateId)
                        .append(" or ").append("(" + "recStateID" + "=" + RecBeanPI.ReportState.ReportState_Invalid.getId())
                        .append(" and ").append("stage" + "=" + RecStage.UpMedia.stage() + ")").append(")");
            } else {
                whereSql.append(" and ").append("recStateID" + "=" + stateId);
            }
        }

        // Pages are 1-based: page 3 with pageSize 10 gives start 20 and the SQLite limit "20, 10".
        int start = (page - 1) * pageSize;
        String limit = start + ", " + pageSize;
        List<RecBeanPI> list = util.getBeanList(whereSql.toString(), null, orderBy, limit);

        if (list != null && !list.isEmpty()) {
            result = new PageData<>();
            result.setList(list);
            result.setTotalCount(-1);
        }

        return result;
    }

    /**
     * Builds a form-style parameter string for piGetRecList with filters mirroring
     * getDataFromLocal. It returns null unless the response exists with code 0. Each parsed bean
     * gets initServerData before being returned.
     */
    public PageData<RecBeanPI> getDataFromServer(String mobile, int page, int pageSize, BaseFilter reportTypeFilter, int recTypeId, int stateId, BaseFilter dateFilter, String orderBy, boolean isHomeRec) {
        PageData<RecBeanPI> result = null;

        StringBuilder param = new StringBuilder();

        param.append("page=").append(page).append("&");
        param.append("pageSize=").append(pageSize);

        if (!TextUtils.isEmpty(mobile)) {
            param.append("&").append("mobile=").append(mobile);
        }

        if (reportTypeFilter != null && !TextUtils.isEmpty(reportTypeFilter.getOperationTrueValue())) {
            param.append("&").append("reportTypeID=").append(reportTypeFilter.getOperationTrueValue());
        }

        if (recTypeId > 0) {
            param.append("&").append("recTypeID=").append(recTypeId);
        }

        // Uses the same DateRange index and server-time fallback as the local query, but sends
        // formatted timestamps.
        if (dateFilter != null && !dateFilter.isDefault) {
            Date serverDate = MApp.getServerDate();
            if (serverDate == null) {
                serverDate = new Date();
            }
            int rangeIndex = Integer.parseInt(dateFilter.getOperationTrueValue());
            Date[] dateRange = DateTool.getStartEnd(DateRange.values()[rangeIndex], serverDate);

            param.append("&").append("beginTime=").append(Convert.toStr(dateRange[0], date_formate));
            param.append("&").append("endTime=").append(Convert.toStr(dateRange[1], date_formate));
        }

        // The state mapping differs from the local one. Processed sends four comma-separated ids,
        // stateId 5 sends the processed id, and the processing state sends its own id followed by
        // 3.
        if (stateId > 0) {
            param.append("&").append("recStateID=");

            int processedId = RecBeanPI.ReportState.ReportState_Processed.getId();

            if (stateId == processedId) {
                param.append(stateId).append(",").append(RecBeanPI.ReportState.ReportState_Checked.getId()).append(",")
                        .append(RecBeanPI.ReportState.ReportState_Synced.getId()).append(",").append(RecBeanPI.ReportState.ReportState_Finish.getId());
            } else if (stateId == 5) {
                param.append(processedId);
            } else if (stateId == RecBeanPI.ReportState.ReportState_Processing.getId()) {
                param.append(stateId).append(",3");
            } else {
                param.append(stateId);
            }
        }

        if (!TextUtils.isEmpty(orderBy)) {
            param.append("&").append("orderBy=").append(orderBy);
        }

        // Home lists add publicFlag=9 to the request, unlike the local filter, which checks
        // publicFlag = 1.
        if (isHomeRec) {
            param.append("&").append("publicFlag=").append(9);
        }

        Response response = Requester.getInstance().http("piGetRecList", param.toString(), true);

        if (response != null && response.getCode() == 0) {
            // The anonymous TypeToken subclass keeps the generic PageData<RecBeanPI> type so Gson
            // can build typed list elements.
            result = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<PageData<RecBeanPI>>() {
            }.getType());
            if (result != null && result.getList() != null) {
                List<RecBeanPI> recBeanPICS = result.getList();
                for (RecBeanPI recBeanPIC : recBeanPICS) {
                    recBeanPIC.initServerData();
                }
            }
        }

        return result;
    }

    /**
     * Returns null without any request when the bean is null. Otherwise it posts the report fields
     * to piReport and returns the raw response.
     */
    public Response report(RecBeanPI recBeanPI) {
        if (recBeanPI == null) {
            return null;
        }

        StringBuilder param = new StringBuilder();
        param.append("reporterMobile=").append(recBeanPI.getReporterMobile()).append("&");
        param.append("reportTypeID=").append(recBeanPI.getReportTypeID()).append("&");
        param.append("recTypeID=").append(recBeanPI.getRecTypeID()).append("&");
        param.append("recTypeName=").append(recBeanPI.getRecTypeName()).append("&");
        // recSource is "gzwz" when LDMapControler.CODE is 119, otherwise "anrdapp".
        param.append("recSource=").append(LDMapControler.CODE == 119 ? "gzwz" : "anrdapp").append("&");
        param.append("recDesc=").append(recBeanPI.getRecDesc()).append("&");
        param.append("address=").append(recBeanPI.getAddress()).append("&");
        param.append("uniqueID=").append(recBeanPI.getUniqueID()).append("&");

        double lon = recBeanPI.getCoordX();
        double lat = recBeanPI.getCoordY();
        // When CODE is not 119 and both coordinates exceed 1,000,000, they are treated as scaled
        // integers and divided by 1e6, e.g. 116397000 becomes 116.397. If only one exceeds the
        // threshold, neither is scaled.
        if (LDMapControler.CODE != 119 && (lon > 1000000.0D && lat > 1000000.0D)) {
            lon /= 1.0E6D;
            lat /= 1.0E6D;
        }

        param.append("coordX=").append(lon).append("&");
        param.append("coordY=").append(lat).append("&");
        param.append("reporterName=").append(recBeanPI.getReporterName()).append("&");
        param.append("mediaTotalNum=").append(recBeanPI.getMediaTotalNum());

        // Anonymous sessions mark the report with reporterType=1.
        if (MyUserConfig.isAnonymousLogin) {
            param.append("&").append("reporterType=1");
        }

        return Requester.getInstance().http("piReport", param.toString());
    }

    /**
     * Sends the record id, the checked state id, the bean's check state and opinion to the same
     * piReport endpoint used for new reports.
     */
    public Response reportCheck(RecBeanPI recBeanPI) {
        StringBuilder param = new StringBuilder("recID=").append(recBeanPI.getRecID());
        param.append("&")
                .append("recStateID=").append(RecBeanPI.ReportState.ReportState_Checked.getId()).append("&")
                .append("checkStateID=").append(recBeanPI.getCheckStateID());
        param.append("&").append("checkOpinion=").append(recBeanPI.getCheckOpinion());
        return Requester.getInstance().http("piReport", param.toString());
    }

    /**
     * Counts the current user's invalid records still at the UpMedia stage. Both the stateId 1
     * total and the reported counter in resetRecCount add this number.
     */
    private int getLocalInvalidRecCount() {
        String where = "recStateID =" + RecBeanPI.ReportState.ReportState_Invalid.getId()
                + " and stage=" + RecStage.UpMedia.stage() + " and userId >= 0"
                + " and ReporterMobile = " + sqlValue(MyUserConfig.user().getMobile());
        return util.getCount(where);
    }

    private static String sqlValue(Object value) {
        // A null value becomes the bare keyword NULL. Anything else is stringified and wrapped in
        // single quotes with inner quotes doubled, e.g. O'Neil becomes 'O''Neil'.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The draft counter always comes from the local database. The other counters come from the
     * server, or from the cache when the request fails.
     */
    public void resetRecCount() {
        DBUtil<RecBeanPI> util1 = new DBUtil(RecBeanPI.class, AppPath.DB_DATA.toString());
        int draftCount = util1.getCount(" stage=" + RecStage.Error.stage() + " and userId >= 0"
                + " and ReporterMobile = " + sqlValue(MyUserConfig.user().getMobile()));
        RecState.Draft.setCount(draftCount);
        int allCount = 0;
        int reportedCount = 0;
        int processedCount = 0;
        int processingCount = 0;
        int unProcessCount = 0;
        Response response = Requester.getInstance().http("piGetStatistic", "statisticType=UserRecNum&mobile=" + MyUserConfig.user().getMobile());
        Context context = UIUtils.getContext();
        // Cache keys are the RecState name plus the user id, so each user keeps separate cached
        // counts.
        SharedPreferences sp = context.getSharedPreferences("sp_rec_count", Context.MODE_PRIVATE);
        String userId = UserConfig.getUserID();
        int unCheckCount = 0;
        if (response != null && response.getCode() == 0) {
            // Each entry supplies a RECSTATE name and a NUM string. A non-numeric NUM counts as 0,
            // and a repeated RECSTATE keeps the later value.
            List<HashMap<String, String>> statsList = CommonUtil.getGson().fromJson(response.getData(), new TypeToken<ArrayList<HashMap<String, String>>>() {
            }.getType());
            // If the data parses to null, all counters stay 0, nothing is cached, and the zeros
            // are still published below.
            if (statsList != null) {
                HashMap<String, Integer> map = new HashMap();
                String stateKey;

                for (HashMap<String, String> dataMap : statsList) {
                    stateKey = dataMap.get("RECSTATE");
                    int value = Convert.parseInt(dataMap.get("NUM"), 0);
                    map.put(stateKey, value);
                }

                // The reported count reads a literal server state key and then adds the local
                // invalid records not yet fully uploaded.
                stateKey = "待处理";
                reportedCount = map.get(stateKey) == null ? 0 : map.get(stateKey);
                reportedCount += getLocalInvalidRecCount();

                // Processed sums processed, checked, synced and finish, matching the processed
                // expansion in the list queries; e.g. 4, 1, 2 and 3 give 10.
                String processedKey = RecState.Processed.getName();
                processedCount = map.get(processedKey) == null ? 0 : map.get(processedKey);

                String checkedKey = RecState.Checked.getName();
                processedCount += map.get(checkedKey) == null ? 0 : map.get(checkedKey);

                String syncedKey = RecState.Synced.getName();
                processedCount += map.get(syncedKey) == null ? 0 : map.get(syncedKey);

                String finishKey = RecState.Finish.getName();
                processedCount += map.get(finishKey) == null ? 0 : map.get(finishKey);

                String processKey = RecState.Processing.getName();
                // Processing adds the count under a second literal state key to the Processing
                // state's own count.
                processingCount = map.get(processKey) == null ? 0 : map.get(processKey);

                String processKey1 = "受理中";
                processingCount += map.get(processKey1) == null ? 0 : map.get(processKey1);

                String unProcessKey = RecState.UnProcess.getName();
                unProcessCount = map.get(unProcessKey) == null ? 0 : map.get(unProcessKey);

                // The fresh counts are cached for later offline calls; apply writes them
                // asynchronously.
                Editor editor = sp.edit();
                editor.putInt(RecState.Reported.toString() + userId, reportedCount);
                editor.putInt(RecState.Processed.toString() + userId, processedCount);
                editor.putInt(RecState.Processing.toString() + userId, processingCount);
                editor.putInt(RecState.UnProcess.toString() + userId, unProcessCount);
                editor.putInt(RecState.UnCheck.toString() + userId, unCheckCount);

                // unCheckCount is never taken from the server data, so it contributes 0 on this
                // path.
                allCount = reportedCount + processedCount + processingCount + unProcessCount + unCheckCount;

                editor.putInt(RecState.All.toString() + userId, allCount);
                editor.apply();
            }
        } else {
            // On a failed or missing response, the last cached values for this user are used,
            // defaulting to 0 when none were saved.
            reportedCount = sp.getInt(RecState.Reported.toString() + userId, 0);
            processedCount = sp.getInt(RecState.Processed.toString() + userId, 0);
            processingCount = sp.getInt(RecState.Processing.toString() + userId, 0);
            unProcessCount = sp.getInt(RecState.UnProcess.toString() + userId, 0);
            unCheckCount = sp.getInt(RecState.UnCheck.toString() + userId, 0);

            allCount = reportedCount + processedCount + processingCount + unProcessCount + unCheckCount;
        }

        // Publishing happens on every path, so the counters always reflect either fresh, cached or
        // zero values.
        RecState.Processing.setCount(processingCount);
        RecState.UnProcess.setCount(unProcessCount);
        RecState.Processed.setCount(processedCount);
        RecState.Reported.setCount(reportedCount);
        RecState.UnCheck.setCount(unCheckCount);
        RecState.All.setCount(allCount);
    }
}
