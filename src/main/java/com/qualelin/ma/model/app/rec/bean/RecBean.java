/*
 * Holds one report or task record and tells the BaseBean SQLite layer how to store it:
 * coordinates, type and category names, description, stage, retry data, an extend key-value map,
 * and two MediaBean lists. Its hooks drop and adjust fields, fill the UserID column, and build the
 * duplicate-check WHERE clause. After a row is read, they reload the child media rows by UID, and
 * editChildBean writes those media back with the same edit type. The message type ID drives the
 * task, check and verify flags and the display labels. Equality mixes the database ID, ActID, UID,
 * the Task_ID extend entry and the message type.
 */
package com.qualelin.ma.model.app.rec.bean;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.map.LayerHolder;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.rec.enums.MsgType;
import com.qualelin.ma.model.app.rec.enums.RecExField;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.bean.BaseBean;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.EditType;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressWarnings("WeakerAccess")
public class RecBean extends BaseBean {

    @Expose
    private static final long serialVersionUID = 5864662628897476664L;

    /**
     * Compared case-insensitively with DB field names in setContentValuesByField, which fills this
     * column itself instead of using the field value directly.
     */
    private static final String Field_UserID = "UserID";
    /**
     * These three keys live in the extend map, not in their own columns; the enforcement and
     * litigant accessors at the end of the class read and write them.
     */
    public static final String KEY_IS_ENFORCE = "is_enforce";
    public static final String KEY_LITIGANT_NAME = "litigant_name";
    public static final String KEY_LITIGANT_MOBILE = "litigant_mobile";

    //===============基本属性，必须===============
    @Expose
    private double coordX; //WGS坐标
    @Expose
    private double coordY;
    @Expose
    private double coordZ;
    @Expose
    private Date createTime = new Date(); //创建时间（首次上报）
    //===============基本属性，必须===============

    @Expose
    private boolean isRead; //标识是否读取

    @Expose
    private String uID; //软件生成，唯一标识（MSGID）

    //===============webservice所需属性===============
    @Expose
    private String taskNum = ""; //工号（上报未空，现阶段任务退回工号也用这个MSGID）
    private String userID; //用户标识（现阶段上报为空）
    @Expose
    private int msgID = 1; //消息序号，类似父子的关系。没有就1，滑板情况用
    @Expose
    private int msgTypeID = MsgType.Report_Normal.type(); //带EO上报
    @Expose
    private int recTypeID; //事件类型ID
    @Expose
    private String recTypeName = ""; //事件类型名称
    @Expose
    private int mainTypeID; //专业类型ID
    @Expose
    private String mainTypeName = ""; //专业类型名称
    @Expose
    private int subTypeID; //APPTypeID AppTypeShort
    @Expose
    private String subTypeName = ""; //AppTypeName
    @Expose
    private int establishCondID; //立案条件ID
    @Expose
    private String establishCondName = ""; //立案条件名称
    @Expose
    private String partCode = ""; //上报单位
    @Expose
    private String recDesc = ""; //事件描述

    @Expose
    private double imageX;
    @Expose
    private double imageY;
    @Expose
    private double imageZ;
    @Expose
    private String imageID = ""; //图片标识
    @Expose
    private int mapLevel = 0; //地图级别
    @Expose
    private String address = ""; //地址
    //===============webservice所需属性===============

    //===============客户端所需属性===============
    @Expose
    private int stage = RecStage.New.stage();
    @Expose
    private int actID;  //行为ID：RecTrack的按行为分组的ID（对上报、核查、核实的标识）
    /**
     * Excluded from the database and not set anywhere in this class, so it stays -1 unless a
     * caller assigns it.
     */
    @DBExclude
    public int recType = -1; //类型ID：记得是根据RecTypeID来的
    @Expose
    private Date reportTime; //上报时间（提交时间）
    @Expose
    private Date retryTime; //重发的下次时间
    @Expose
    private int retries; //重试的次数

    /**
     * Stored with the bean (no DBExclude). Its Task_ID entry feeds getIsExistSql and equals, and
     * it also backs the enforcement and litigant accessors.
     */
    private KVMap<String, String> extend = new KVMap<>(); //多条上报，高清地图上报的ID：上报ID对应的Hash

    @DBExclude
    private List<ProcessBean> processList; //处置上报完后，返回的处置信息

    @DBExclude
    private ArrayList<MediaBean> upMediaList = new ArrayList<>(); //上报描述信息中的媒体

    @DBExclude
    public int uploadedMedia; //已上传媒体数量，不存库
    @DBExclude
    public int totalMedia; //总媒体数量，不存库

    @DBExclude
    private ArrayList<MediaBean> downMediaList = new ArrayList<>(); //下载处置举证信息中的媒体
    //===============客户端所需属性===============

    public RecBean() {
        // Leaves uID null, so a new record built this way needs newUID or setUID before the
        // UID-based queries in this class can find its media or duplicates.
        this(false);
    }

    public RecBean(boolean createUID) {
        if (createUID) {
            newUID();
            AppLog.debug(getClass(), "new RecBean[" + uID + "]");
        }
    }

    public void newUID() {
        // Concatenates the current user ID, createTime formatted by Convert.toStr2, and a random
        // number 0..9999 zero-padded to four digits; a draw of 37 gives the suffix "0037". Records
        // made by one user with the same formatted createTime differ only in that random part.
        this.uID = UserConfig.getUserID() + Convert.toStr2(createTime) + String.format("%04d", new Random().nextInt(10000));
    }

    @Override
    public HashMap<String, String[]> getColNameModifyHistory() {
        // Pairs the Extend column with the names Json and oldJson for the base class's column-name
        // history handling.
        HashMap<String, String[]> colNameModifyHistory = new HashMap<>();
        colNameModifyHistory.put("Extend", new String[]{"Json", "oldJson"});
        return colNameModifyHistory;
    }

    @Override
    public void onInitFieldListFinished(List<DBField> fieldList) {
        if (fieldList == null || fieldList.size() == 0) {
            return;
        }
        // Lets the loop stop once both the name and id fields are handled; if either is absent,
        // the whole list is scanned.
        int findNum = 0; //已找到字段数。用于提供遍历效率
        // Walks backwards so that removing index i does not shift any element that is still to be
        // visited.
        for (int i = fieldList.size() - 1; i >= 0; i--) {
            DBField dbField = fieldList.get(i);
            String fieldName = dbField.getFieldName();
            if (fieldName.equalsIgnoreCase("name")) {
                // The name field is removed from the list, so it gets no column.
                fieldList.remove(i);
                findNum++;
            } else if (fieldName.equalsIgnoreCase("id")) {
                // The id field stays in the list but loses its primary-key flag.
                dbField.setPrimaryKey(false);
                findNum++;
            }
            if (findNum == 2) {
                return;
            }
        }
    }

    @Override
    public boolean setContentValuesByField(ContentValues cv, DBField dbField) {
        if (dbField.getFieldName().equalsIgnoreCase(Field_UserID)) {
            // A null or empty userID falls back to the logged-in user, so rows saved without an
            // explicit user are attributed to the current one.
            cv.put(dbField.getColName(), TextUtils.isEmpty(userID) ? UserConfig.getUserID() : userID);
            // True marks the field as handled here; every other field returns false and is left to
            // the default handling.
            return true;
        }
        return false;
    }

    @Override
    public boolean setFieldByDBValue(DBField dbField, String dbValue) {
        // No field is read in a custom way; every DB value is left to the base class.
        return false;
    }

    @Override
    public void onInitWithCursorFinished() {
        // Media rows are always read from the DB_DATA database, whatever path this bean itself was
        // loaded from.
        DBUtil dbUtil = new DBUtil<>(MediaBean.class, AppPath.DB_DATA.toString());
        // sqlEscapeString quotes the UID as an SQL literal, so quotes inside it cannot break the
        // WHERE clause.
        String recUID = DatabaseUtils.sqlEscapeString(String.valueOf(getUID()));
        // IsTaskMedia=0 rows become the upload list and IsTaskMedia=1 rows the download list; both
        // setters copy the results into new lists.
        setUpMediaList(dbUtil.getBeanList("RecUID=" + recUID + " and IsTaskMedia=0", "ID"));
        setDownMediaList(dbUtil.getBeanList("RecUID=" + recUID + " and IsTaskMedia=1", "ID"));
    }

    @Override
    public String getIsExistSql() {
        // Every duplicate check is limited to the user from UserConfig, not to this bean's own
        // userID field.
        String sql = "UserID=" + DatabaseUtils.sqlEscapeString(String.valueOf(UserConfig.getUserID()));
        // Beans not yet saved (ID <= 0) are matched by UID; saved ones are matched by ActID.
        if (getID() <= 0) {
            sql += " and UID=" + DatabaseUtils.sqlEscapeString(String.valueOf(uID));
        } else {
            sql += " and ActID=" + getActID();
            //一条上报ID对应多条核查时，同样的ActID才可能引起重复（否则相同行为ID的核查ID，只可能有一条）
            if (isCheck() || isVerify()) {
                // Reads Task_ID from extend with -1 as the default, so the extra clause is added
                // only for a positive ID.
                int primID = extend.getInt(-1, RecExField.Task_ID.toString());
                if (primID > 0) {
                    // With Task_ID 42 and message type 5, this appends: and (Extend like
                    // '%"TASKID":"42"%' or MsgTypeID = 5).
                    sql += " and (" + getExtendSql("TASKID", primID + "") + " or MsgTypeID = " + getMsgTypeID() + ")";
                }
            }
        }
        return sql;
    }

    @Override
    public boolean editChildBean(String dbPath, EditType editType) {
        // Uses the caller's dbPath here, unlike onInitWithCursorFinished, which uses the fixed
        // DB_DATA path.
        DBUtil dbUtil = new DBUtil<>(MediaBean.class, dbPath);
        for (MediaBean media : upMediaList) {
            dbUtil.edit(media, editType);
        }
        for (MediaBean media : downMediaList) {
            dbUtil.edit(media, editType);
        }
        // Returns true whatever each individual edit did.
        return true;
    }

    @Override
    public boolean hasChild() {
        // Always reports children: the two media lists written by editChildBean.
        return true;
    }

    //"Extend": "{"TASKID": 1319514972,"tmp_mobile_number": ""}",
    public static String getExtendSql(String primInfoName, String taskID) {
        // Upper-cases the key and quotes the value, so getExtendSql("taskId", "42") gives Extend
        // like '%"TASKID":"42"%' and matches only where the value is stored as a quoted string.
        return "Extend like " + DatabaseUtils.sqlEscapeString("%" + "\"" + primInfoName.toUpperCase() + "\":\"" + taskID + "\"" + "%");
    }

    public String parseRecType() {
        // The enforcement flag in extend takes precedence over any message type. The \n splits
        // each label onto two lines.
        if (isEnforce()) {
            return "执法\n上报";
        }
        int msgTypeID = getMsgTypeID();
        if (msgTypeID == MsgType.Report_Normal.type()) {
            return "上报";
        } else if (msgTypeID == MsgType.Report_Deal.type()) {
            return "处置\n上报";
        } else if (msgTypeID == MsgType.Report_TR.type()) {
            String mqnbLayerName = LayerHolder.getMqnbLayerName();
            // Builds the label from the last two characters of the layer name, which must
            // therefore have at least two characters.
            return mqnbLayerName.substring(mqnbLayerName.length() - 2) + "\n上报";
        } else if (isCheck()) {
            return "核查";
        } else if (isVerify()) {
            return "核实";
        }
        return "上报";
    }

    public String parseActionType() {
        if (isTask()) {
            return "任务";
        } else {
            return "上报";
        }
    }

    public boolean isTask() {
        // Odd message type IDs count as tasks and even ones as reports: 3 is a task, 4 is a
        // report. parseActionType relies on this.
        return getMsgTypeID() % 2 == 1;
    }

    public boolean isCheck() {
        return getMsgTypeID() == MsgType.Report_Check.type() || getMsgTypeID() == MsgType.Task_Check.type();
    }

    public boolean isVerify() {
        return getMsgTypeID() == MsgType.Report_Verify.type() || getMsgTypeID() == MsgType.Task_Verify.type();
    }

    public ArrayList<MediaBean> getUpMediaList(MediaUseType mediaUseType) {
        // Returns a new list that is empty when nothing matches and never null; the MediaBean
        // objects in it are the same ones held in upMediaList.
        ArrayList<MediaBean> mediaBeen = new ArrayList<>();
        if (upMediaList != null && upMediaList.size() > 0) {
            for (MediaBean mediaBean : upMediaList) {
                if (mediaBean.getUseType() == mediaUseType.type()) {
                    mediaBeen.add(mediaBean);
                }
            }
        }
        return mediaBeen;
    }

    public void clearUpMediaList(MediaUseType mediaUseType) {
        if (upMediaList != null && upMediaList.size() > 0) {
            int size = upMediaList.size();
            // Removes in place. After a removal, i-- and size-- make the next pass re-check the
            // element that moved into slot i. For [A, B, C] where A and B match, A is removed, i
            // goes back to 0, B is removed, and then C is checked.
            for (int i = 0; i < size; i++) {
                if (upMediaList.get(i).getUseType() == mediaUseType.type()) {
                    upMediaList.remove(i);
                    i--;
                    size--;
                }
            }
        }
    }

    //ID和ActID相同；PrimID相同（并处置列表使用）；T对应P（同一处置）；
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof RecBean) {
            RecBean recBean = (RecBean) obj;
            // When both beans are saved, a shared non-empty UID wins first; otherwise the ID and
            // then the ActID must match.
            if (recBean.getID() > 0 && getID() > 0) { //均存在于数据库时，利用主键判断
                if (!TextUtils.isEmpty(recBean.getUID()) && !TextUtils.isEmpty(getUID())
                        && TextUtils.equals(recBean.getUID(), getUID())) { //优先判断UUID是否相同
                    return true;
                }
                if (recBean.getID() != getID()) {
                    return false;
                }
                if (recBean.getActID() != actID) {
                    return false;
                }
                //因为一条核查，在一次上报中可能对应多条上报，使用这些上报ID时，通常是保存在RecTrack，结合ActID
                //但从中心获得时，一次获得所有行为，这个ActID和extend.TASKID，还有MsgType都相同时，就只能考虑相同的ID和RecTrack一次获得
                int primID1 = recBean.extend.getInt(-1, RecExField.Task_ID.toString());
                int primID2 = extend.getInt(-1, RecExField.Task_ID.toString());
                // A shared positive Task_ID makes the beans equal even when their message types
                // differ; without one, the message types decide.
                if (primID1 > 0 && primID2 > 0 && primID1 == primID2) {
                    return true;
                }
                if (recBean.getMsgTypeID() != getMsgTypeID()) {
                    return false;
                }
                return true;
            } else { //本地相互核查时，调用uuid比较
                // If either bean is unsaved, only the UIDs are compared; two null UIDs count as
                // equal under TextUtils.equals.
                return TextUtils.equals(recBean.getUID(), getUID());
            }
        }
        return false;
    }

    //===============webservice所需属性===============
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUID() {
        return uID;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public int getMsgTypeID() {
        return msgTypeID;
    }

    public void setMsgTypeID(int msgTypeID) {
        this.msgTypeID = msgTypeID;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }

    public double getCoordZ() {
        return coordZ;
    }

    public void setCoordZ(double coordZ) {
        this.coordZ = coordZ;
    }

    public double getImageX() {
        return imageX;
    }

    public void setImageX(double imageX) {
        this.imageX = imageX;
    }

    public double getImageY() {
        return imageY;
    }

    public void setImageY(double imageY) {
        this.imageY = imageY;
    }

    public double getImageZ() {
        return imageZ;
    }

    public void setImageZ(double imageZ) {
        this.imageZ = imageZ;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public int getMapLevel() {
        return mapLevel;
    }

    public void setMapLevel(int mapLevel) {
        this.mapLevel = mapLevel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRecTypeID() {
        return recTypeID;
    }

    public void setRecTypeID(int recTypeID) {
        this.recTypeID = recTypeID;
    }

    public String getRecTypeName() {
        return recTypeName;
    }

    public void setRecTypeName(String recTypeName) {
        this.recTypeName = recTypeName;
    }

    public int getMainTypeID() {
        return mainTypeID;
    }

    public void setMainTypeID(int mainTypeID) {
        this.mainTypeID = mainTypeID;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }

    public void setMainTypeName(String mainTypeName) {
        this.mainTypeName = mainTypeName;
    }

    public int getSubTypeID() {
        return subTypeID;
    }

    public void setSubTypeID(int subTypeID) {
        this.subTypeID = subTypeID;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getRecDesc() {
        return recDesc;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public Date getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(Date retryTime) {
        this.retryTime = retryTime;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public ArrayList<MediaBean> getUpMediaList() {
        // Returns the live list, so changes made by callers change this bean.
        return upMediaList;
    }

    public void setUpMediaList(List<MediaBean> upMediaList) {
        // Copies the argument, so later changes to the caller's list do not reach this bean; a
        // null argument throws NullPointerException.
        this.upMediaList = new ArrayList<>(upMediaList);
    }

    public ArrayList<MediaBean> getDownMediaList() {
        return downMediaList;
    }

    public void setDownMediaList(List<MediaBean> downMediaList) {
        // Copies the argument in the same way as setUpMediaList, with the same null behaviour.
        this.downMediaList = new ArrayList<>(downMediaList);
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getActID() {
        return actID;
    }

    public void setActID(int actID) {
        this.actID = actID;
    }

    public List<ProcessBean> getProcessList() {
        return processList;
    }

    public void setProcessList(List<ProcessBean> processList) {
        this.processList = processList;
    }

    public KVMap<String, String> getExtend() {
        // Returns the live map, which the enforcement and litigant accessors also modify.
        return extend;
    }

    public void setExtend(KVMap<String, String> extend) {
        this.extend = extend;
    }

    public String getEstablishCondName() {
        return establishCondName;
    }

    public void setEstablishCondName(String establishCondName) {
        this.establishCondName = establishCondName;
    }

    public int getEstablishCondID() {
        return establishCondID;
    }

    public void setEstablishCondID(int establishCondID) {
        this.establishCondID = establishCondID;
    }

    public boolean isEnforce() {
        // setEnfoce stores the value as the string "true" or "false"; a missing key reads as
        // false.
        return getExtend().getBoolean(false, KEY_IS_ENFORCE);
    }

    public void setEnfoce(boolean isEnforce) {
        getExtend().put(KEY_IS_ENFORCE, Boolean.toString(isEnforce));
    }

    public String getLitigantName() {
        return getExtend().getString(KEY_LITIGANT_NAME);
    }

    public void setLitigantName(String name) {
        getExtend().put(KEY_LITIGANT_NAME, name);
    }

    public String getLitigantMobile() {
        return getExtend().getString(KEY_LITIGANT_MOBILE);
    }

    public void setLitigantMobile(String mobile) {
        getExtend().put(KEY_LITIGANT_MOBILE, mobile);
    }
}
