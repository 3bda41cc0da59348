/*
 * Maps one reported case to the "Rec" table: reporter, district, accept, finish and check fields,
 * plus two lists of media attachments that are not table columns. After a row is read,
 * onInitWithCursorFinished loads the attachments from the MediaBean table, and editChildBean
 * writes them back stamped with this case's key. Media held as MyMediaBean lists are turned into
 * MediaBean lists lazily by getMedias and getMediasCheck. syncData copies progress fields from
 * another instance. The nested enums turn numeric state codes into display names.
 */
package com.qualelin.ma.pi.base.beans;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.rec.bean.MediaUseType;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.EditType;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@DBTableName("Rec")
public class RecBeanPI extends RecBean {
    // 上报类型
    public static final int REPORT_TYPE_NORMAL = 1;
    /**
     * reportTypeID starts at 0, which is none of these codes, so getReportTypeName shows the
     * normal label for it, as for any other unknown value.
     */
    public static final int REPORT_TYPE_CONSULT = 2;// 咨询
    public static final int REPORT_TYPE_COMPLAIN = 3;// 投诉

    /**
     * The case has two keys. uniqueID is preferred wherever it is non-empty (getIsExistSql,
     * editChildBean), and recID is the fallback; getID returns only recID.
     */
    private int recID;
    private String uniqueID;
    private int reportTypeID = 0; // 上报类型
    private int recStateID;
    private String acceptReply;
    private String finishReply;

    @DBExclude
    private List<MediaBean> medias;
    @DBExclude
    private List<MediaBean> mediasCheck;// 核查多媒体附件
    @DBExclude
    private ArrayList<MyMediaBean> mediaList;
    @DBExclude
    private ArrayList<MyMediaBean> mediaVerifies;  // 核查的多媒体
    private String reporterName;
    private String reporterMobile;
    private String districtCode;
    private String districtName;

    private Date acceptTime;
    private String acceptHuman;
    private Date finishTime;
    private String finishHuman;

    // 核查部门审核
    private int checkStateID;
    private String checkOpinion;
    private Date checkTime;
    // 公开标志 (1: shown in the public list, see RecReq.getDataFromLocal)
    private int publicFlag;


    /**
     * A bean built with no arguments is treated as new, not read from database data.
     */
    public RecBeanPI() {
        this(false);
    }

    public RecBeanPI(boolean isCreatedFromDBData) {
        super(isCreatedFromDBData);
        // Copies the UID made by the superclass so uniqueID and getUID() start out equal.
        uniqueID = getUID();
    }

    /**
     * 创建新的GUID
     */
    @Override
    public void newUID() {
        // The superclass must make the new UID first; only then does reading it keep uniqueID in
        // step.
        super.newUID();
        uniqueID = getUID();
    }

    @Override
    public void onInitFieldListFinished(List<DBField> fields) {
        //删除所有不需要的fields
        String[] needs = new String[]{
                "RecID",
                "UniqueID",
                "RecTypeID",
                "RecTypeName",
                "ReportTypeID",
                "RecStateID",
                "RecDesc",
                "Address",
                "CoordX",
                "CoordY",
                "ReportTime",
                "ReporterName",
                "ReporterMobile",
                "DistrictCode",
                "DistrictName",
                "AcceptTime",
                "AcceptReply",
                "AcceptHuman",
                "FinishTime",
                "FinishReply",
                "FinishHuman",
                "Stage",
                "CreateTime",
                "UserID",
                "CheckStateID",
                "CheckOpinion",
                "CheckTime",
                "PublicFlag"
        };
        // Both the wanted names and the field names are upper-cased, so a field named "recid"
        // still matches "RecID" and is kept.
        Set<String> set = new HashSet<>();
        for (String s : needs) {
            set.add(s.toUpperCase());
        }
        // Walks backward so that removing index i does not shift the fields that are still to be
        // checked.
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (!set.contains(fields.get(i).getFieldName().toUpperCase()))
                fields.remove(i);
        }
    }

    @Override
    public void onInitWithCursorFinished() {
        DBUtil<MediaBean> db = new DBUtil<MediaBean>(MediaBean.class, AppPath.DB_DATA.toString());

        //过滤语句
        String swhere;
        // Builds the RecUID match. With recID 12 and uniqueID "ab" it gives RecUID ='12'  or
        // RecUID ='ab'. With recID 0 and uniqueID null, String.valueOf yields the text "null",
        // which is matched literally.
        if (recID > 0) {
            if (TextUtils.isEmpty(uniqueID)) {
                swhere = "RecUID ='" + recID + "' ";
            } else {
                swhere = "RecUID ='" + recID + "' " + " or " + "RecUID =" + DatabaseUtils.sqlEscapeString(uniqueID) + " ";
            }
        } else {
            swhere = "RecUID =" + DatabaseUtils.sqlEscapeString(String.valueOf(uniqueID)) + " ";
        }
        // The parentheses matter: without them "and" would bind tighter than "or", and the UseType
        // filter would apply only to the uniqueID branch. UseType 5 marks check attachments, the
        // same value getMediasCheck gives to converted items.
        medias = db.getBeanList("(" + swhere + ") and UseType <> 5", "RecUID");
        mediasCheck = db.getBeanList("(" + swhere + ") and UseType = 5", "RecUID");
    }

    //region 多媒体附加事件
    @Override
    public boolean editChildBean(String swhere, EditType runningForm) {
        DBUtil<MediaBean> db = new DBUtil<MediaBean>(MediaBean.class, AppPath.DB_DATA.toString());
        // Attachments are keyed by uniqueID when present, otherwise by recID as a decimal string;
        // for example, recID 7 with an empty uniqueID gives "7".
        String recuid = TextUtils.isEmpty(uniqueID) ? String.valueOf(recID) : uniqueID;
        // Goes through the getters, so pending MyMediaBean lists are converted and null lists
        // become empty before saving. Each item is stamped and saved on its own, and the method
        // returns true whatever the edits return.
        for (MediaBean item : getMedias()) {
            item.setRecUID(recuid);
            db.edit(item, runningForm);
        }
        for (MediaBean item : getMediasCheck()) {
            item.setRecUID(recuid);
            db.edit(item, runningForm);
        }
        return true;
    }
    //endregion

    @Override
    public String getIsExistSql() {
        // Prefers the escaped uniqueID. With an empty one it falls back to the numeric recID,
        // which needs no quoting.
        if (!TextUtils.isEmpty(uniqueID))
            return " UniqueID=" + DatabaseUtils.sqlEscapeString(uniqueID);
        else
            return " RecID = " + recID;
    }

    @Override
    public HashMap<String, String[]> getColNameModifyHistory() {
        return null;
    }

    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    @Override
    public int getID() {
        return recID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getReportTypeID() {
        return reportTypeID;
    }

    public void setReportTypeID(int reportTypeID) {
        this.reportTypeID = reportTypeID;
    }

    public ReportState getReportState() {
        // Codes with no matching state, such as 3, come back as ReportState_Invalid.
        return ReportState.getStateByID(recStateID);
    }

    public int getRecStateID() {
        return recStateID;
    }

    public void setRecStateID(int recStateID) {
        this.recStateID = recStateID;
    }

    /**
     * A null list is built from mediaList, or is made empty. An empty list is rebuilt when
     * mediaList has items. A non-empty list is kept as it is, even if mediaList changes later.
     */
    public List<MediaBean> getMedias() {
        if (medias == null) {
            if (mediaList != null) {
                medias = convert2LocalMedia(mediaList, MediaUseType.Normal.type());
            } else {
                medias = new ArrayList<>();
            }
        } else if (medias.isEmpty() && mediaList != null && !mediaList.isEmpty()) {
            medias = convert2LocalMedia(mediaList, MediaUseType.Normal.type());
        }
        return medias;
    }

    /**
     * Same lazy rule as getMedias, applied to mediaVerifies, with use type 5 for check
     * attachments.
     */
    public List<MediaBean> getMediasCheck() {
        if (mediasCheck == null) {
            if (mediaVerifies != null) {
                mediasCheck = convert2LocalMedia(mediaVerifies, 5);
            } else {
                mediasCheck = new ArrayList<>();
            }
        } else if (mediasCheck.isEmpty() && mediaVerifies != null && !mediaVerifies.isEmpty()) {
            mediasCheck = convert2LocalMedia(mediaVerifies, 5);
        }
        return mediasCheck;
    }

    /**
     * Each MyMediaBean becomes a new MediaBean with the same ID, name and URL. The local file path
     * is MEDIADIR followed by the media path, so it is only right when that path is relative to
     * the media directory.
     */
    private ArrayList<MediaBean> convert2LocalMedia(List<MyMediaBean> list, int useType) {
        ArrayList<MediaBean> temp = new ArrayList<>(list.size());

        for (MyMediaBean item : list) {
            MediaBean mdb = new MediaBean();

            // The key is the item's recID as a decimal string, the same form
            // onInitWithCursorFinished puts in quotes for RecUID.
            mdb.setRecUID(Integer.toString(item.getRecID()));
            mdb.setName(item.getMediaName());
            mdb.setUrl(item.getMediaPath());
            mdb.setFile(AppPath.MEDIADIR.toString() + item.getMediaPath());
            mdb.setID(item.getMediaID());
            mdb.setType(convert2LocatType(item.getMediaType()));
            // Stage 2 marks the attachment as not local, as opposed to one captured on this
            // device.
            mdb.setStage(2); //非本地附件
            mdb.setUseType(useType);

            temp.add(mdb);
        }

        return temp;
    }

    public int convert2LocatType(String type) {

        // The type text is resolved by MediaType.parseByType, and its typeID is what MediaBean
        // stores.
        return MediaType.parseByType(type).typeID();
    }

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getReporterMobile() {
        return reporterMobile;
    }

    public void setReporterMobile(String reporterMobile) {
        this.reporterMobile = reporterMobile;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public Date getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Date acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getAcceptReply() {
        return acceptReply;
    }

    public void setAcceptReply(String acceptReply) {
        this.acceptReply = acceptReply;
    }

    public String getAcceptHuman() {
        return acceptHuman;
    }

    public void setAcceptHuman(String acceptHuman) {
        this.acceptHuman = acceptHuman;
    }

    public Date getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishReply() {
        return this.finishReply;
    }

    public void setFinishReply(String finishReply) {
        this.finishReply = finishReply;
    }

    public String getFinishHuman() {
        return this.finishHuman;
    }

    public void setFinishHuman(String finishHuman) {
        this.finishHuman = finishHuman;
    }

    public void initServerData() {
    }


    /**
     * 获取多媒体附件个数
     */
    public int getMediaTotalNum() {
        // Counts only the medias field and does not trigger conversion, so it gives 0 until
        // getMedias or a cursor load has filled the list.
        return medias == null ? 0 : medias.size();
    }

    public ArrayList<MyMediaBean> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MyMediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    public CharSequence getReportTypeName() {
        // REPORT_TYPE_NORMAL shares the default branch, so any code other than 2 or 3 shows the
        // normal label.
        switch (reportTypeID) {
            case REPORT_TYPE_CONSULT:
                return "咨询";
            case REPORT_TYPE_COMPLAIN:
                return "投诉";
            case REPORT_TYPE_NORMAL:
            default:
                return "报案";
        }
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(int publicFlag) {
        this.publicFlag = publicFlag;
    }

    public int getCheckStateID() {
        return checkStateID;
    }

    public void setCheckStateID(int checkStateID) {
        this.checkStateID = checkStateID;
    }

    public String getCheckOpinion() {
        return checkOpinion;
    }

    public void setCheckOpinion(String checkOpinion) {
        this.checkOpinion = checkOpinion;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * Copies state, accept, finish, check and report-time values from the given bean, and does
     * nothing for null. The two MyMediaBean list references are shared, not copied, and attachment
     * lists already converted and non-empty here stay as they are.
     */
    public void syncData(RecBeanPI item) {
        if (item == null)
            return;
        recStateID = item.getRecStateID();
        finishHuman = item.getFinishHuman();
        finishReply = item.getFinishReply();
        finishTime = item.getFinishTime();
        acceptHuman = item.getAcceptHuman();
        acceptReply = item.getAcceptReply();
        acceptTime = item.getAcceptTime();
        checkOpinion = item.getCheckOpinion();
        checkStateID = item.getCheckStateID();
        checkTime = item.checkTime;
        setReportTime(item.getReportTime());
        mediaList = item.mediaList;
        mediaVerifies = item.mediaVerifies;
    }

    /**
     * The ids are not in declaration order (0, 1, 2, 9, 10, 5, 8, 4), so ordinal() cannot stand in
     * for getId(); look up by id only through getStateByID.
     */
    public static enum ReportState {

        ReportState_Invalid(0, "待上传多媒体", "案件正在上报中、或管理员置为无效等"),
        ReportState_Reported(1, "待处理", "案件等待处理中"),
        ReportState_Processing(2, "处理中", "转为城管案件进行处理"),
        ReportState_Processed(9, "已处理", "案件已结"),
        ReportState_Ignore(10, "不受理", "非法或不正常的上报，不予处理"),
        ReportState_Checked(5, "已核查", "案件已核查"),
        ReportState_Synced(8, "已同步", "核查已同步"),
        ReportState_Finish(4, "已结案", "核查已结案");


        private int id;
        private String name;
        private String desc;

        ReportState(int id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }

        /**
         * Maps each declared id to its constant. Any other value, for example 3 or -1, falls back
         * to ReportState_Invalid, so the result is never null.
         */
        public static ReportState getStateByID(int id) {
            switch (id) {
                case 0:
                    return ReportState_Invalid;
                case 1:
                    return ReportState_Reported;
                case 2:
                    return ReportState_Processing;
                case 4:
                    return ReportState_Finish;
                case 5:
                    return ReportState_Checked;
                case 8:
                    return ReportState_Synced;
                case 9:
                    return ReportState_Processed;
                case 10:
                    return ReportState_Ignore;
                default:
                    return ReportState_Invalid;
            }
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Each constant is a single shared instance, so a name or count set through these setters
         * is seen by every user of that constant for the rest of the process.
         */
        public static enum RecState {
            All("全部"),
            Reported("待处理"),
            Processed("已处理"),
            UnProcess("不受理"),
            Processing("处理中"),
            Draft("草稿箱"),
            Synced("已同步"),
            Finish("已结案"),
            Checked("已核查"),
            UnCheck("待核查");

            private String name;
            /**
             * Starts at 0 for every state and changes only through setCount.
             */
            private int count = 0;

            RecState(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
