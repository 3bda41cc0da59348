/*
 * A stored media record in table RecMedia. It links a local file and a remote URL to a record and
 * keeps upload progress: stage, retries, retry time and block counts. The base bean's database
 * hooks are overridden so the id field is not a primary key, and the task flag and deal flag share
 * one IsTaskMedia column coded 0, 1 or 2. getIsExistSql builds the condition used to find an
 * existing row. equals and hashCode use only the use type and the file path.
 */
package com.qualelin.ma.model.app.media.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.BaseBean;
import com.qualelin.ma.model.app.tool.bean.DBField;

import java.util.Date;
import java.util.List;

@DBTableName("RecMedia")
public class MediaBean extends BaseBean {
    private static final long serialVersionUID = -1339421220519277949L;
    public static final int STAGE_TIMEERROR = -1; // 上传时间错误
    public static final int STAGE_ERROR = -2; // 异常
    public static final int STAGE_FILE_NOT_EXIST = -3; // 本地文件已被删除
    public static final int STAGE_TASK_DELETE = -4; // 关联任务已删除
    public static final int STAGE_NEW = 0; // 保存本地
    public static final int STAGE_PRE_UPLOAD = 1; // 上传中
    public static final int STAGE_UPLOADED = 2; // 已上传
    public static final int USETYPE_NORMAl = 0;//业务正常媒体

    public static final int USETYPE_PREDEAL = 101; //预处理媒体
    public static final int USETYPE_AFTDEAL = 102; //后处理媒体

    private String docSnNumber;//媒体对应的编号类型的字段的值
    /**
     * 媒体关联主键名字
     */
    private String keyFieldName;
    /**
     * 关联表名称
     */
    private String relTableName;
    /**
     * 记录ID
     */
    private String recUID;

    /**
     * 本地文件名称
     */
    private String file = "";
    /**
     * 网路文件名称
     */
    private String url = "";
    /**
     * 媒体类型（照片、语音、视频）
     */
    private int type = -1;
    /**
     * 上传重试时间
     */
    private Date retryTime;
    /**
     * 上传重试次数
     */
    private int retries;
    /**
     * 块数量
     */
    private int blockNum = 1;
    /**
     * 上传成功块数量
     */
    private int successNum;
    /**
     * 媒体业务类型（正常、预处理、后处理）
     */
    private int useType = USETYPE_NORMAl;
    /***
     * 阶段(0新增、1上传中、2已上传、-1上传时间错误、-2异常、负数失败)
     */
    private int stage = STAGE_NEW;
    /**
     * 标示是否任务媒体/相关媒体
     * true为任务媒体，false为相关媒体
     */
    private boolean isTaskMedia;


    /**
     * Not mapped as its own column; it is stored and read through the IsTaskMedia column.
     */
    @DBExclude
    private boolean isDealMedia;
    private String uID;

    /**
     * Not stored.
     */
    @DBExclude
    private String label;

    public MediaBean() {

    }

    /**
     * @param type  媒体类型
     * @param files 文件路径、文件名
     * @category 简化媒体对象的创建
     */
    public MediaBean(int type, String... files) {
        // The first path becomes the local file and the second becomes the URL; any others are
        // ignored. new MediaBean(t, "a.jpg") leaves the URL "".
        this.type = type;
        if (files != null && files.length > 0) {
            this.file = files[0];
            if (files.length > 1) {
                this.url = files[1];
            }
        }
    }

    @Override
    public void onInitFieldListFinished(List<DBField> dbList) {
        // Clears the primary-key flag only on the first field named id, in any case.
        for (DBField df : dbList) {
            if (df.getFieldName().equalsIgnoreCase("id")) {
                df.setPrimaryKey(false);
                break;
            }
        }
    }

    private static final String Field_IsTaskMedia = "IsTaskMedia";

    @Override
    public boolean setContentValuesByField(ContentValues cv, DBField field) {
        // Returns true only for IsTaskMedia, which marks that field as handled here. Any other
        // field returns false and is not touched.
        boolean isMatch = true;
        if (field.getFieldName().equalsIgnoreCase(Field_IsTaskMedia)) {
            String colName = field.getColName();

            // 1: task media, 2: deal media, 0: other
            int value = 0;
            // The task flag wins. If both flags are true, 1 is stored and the deal flag is lost on
            // reload.
            if (isTaskMedia()) {
                value = 1;
            } else if (isDealMedia()) {
                value = 2;
            }

            cv.put(colName, value);
        } else {
            isMatch = false;
        }
        return isMatch;
    }

    @Override
    public boolean setFieldByDBValue(DBField field, String values) {
        boolean isMatch = true;
        if (field.getFieldName().equalsIgnoreCase(Field_IsTaskMedia)) {
            // Text that is not a number counts as 0, so both flags become false. A value of 2 sets
            // only the deal flag.
            int typeValue = Convert.parseInt(values, 0);
            setIsTaskMedia(1 == typeValue);
            setIsDealMedia(2 == typeValue);

        } else {
            isMatch = false;
        }
        return isMatch;
    }

    @Override
    public String getIsExistSql() {
        StringBuilder sb = new StringBuilder();
        // Values are put between quotes as they are, so a null recUID becomes 'null'. The relation
        // table is added only when it is not empty.
        sb.append("RecUID='").append(recUID).append("'");
        sb.append(" and File='").append(file).append("'");
        sb.append(" and useType = ").append(useType);
        if (!TextUtils.isEmpty(relTableName)) {
            sb.append(" and RelTableName ='").append(relTableName).append("'");
        }
        return sb.toString();
    }

    @Override
    public MediaBean clone() {
        // successNum, docSnNumber, label and isSelected are not copied, and retryTime refers to
        // the same Date object.
        MediaBean mediaBean = new MediaBean();
        mediaBean.setRecUID(getRecUID());
        mediaBean.setFile(getFile());
        mediaBean.setUrl(getUrl());
        mediaBean.setType(getType());
        mediaBean.setUseType(getUseType());
        mediaBean.setStage(getStage());
        mediaBean.setRetryTime(getRetryTime());
        mediaBean.setRetries(getRetries());
        mediaBean.setBlockNum(getBlockNum());
        mediaBean.setIsTaskMedia(isTaskMedia());
        mediaBean.setIsDealMedia(isDealMedia());
        mediaBean.setKeyFieldName(getKeyFieldName());
        mediaBean.setRelTableName(getRelTableName());
        mediaBean.setUID(getUID());
        return mediaBean;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj != null && obj instanceof MediaBean) {
            MediaBean bean = (MediaBean) obj;
            // Two beans with the same file and use type are equal even if their record ids differ.
            if (bean.useType == useType && TextUtils.equals(bean.getFile(), getFile())) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike. A null file counts as 0.
        int result = useType;
        result = 31 * result + (file != null ? file.hashCode() : 0);
        return result;
    }

    public String getKeyFieldName() {
        return keyFieldName;
    }

    public void setKeyFieldName(String keyFieldName) {
        this.keyFieldName = keyFieldName;
    }

    public String getRelTableName() {
        return relTableName;
    }

    public void setRelTableName(String relTableName) {
        this.relTableName = relTableName;
    }

    public String getUID() {
        return uID;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public String getMediaType() {
        return MediaType.parseByType(type).typeStr();
    }

    public String getRecUID() {
        return recUID;
    }

    public void setRecUID(String recUID) {
        this.recUID = recUID;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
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

    public int getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public boolean isTaskMedia() {
        return isTaskMedia;
    }

    public void setIsTaskMedia(boolean isTaskMedia) {
        this.isTaskMedia = isTaskMedia;
    }

    public void setIsDealMedia(boolean isDealMedia) {
        this.isDealMedia = isDealMedia;
    }

    public boolean isDealMedia() {
        return isDealMedia;
    }

    public String getDocSnNumber() {
        return docSnNumber;
    }

    public void setDocSnNumber(String docSnNumber) {
        this.docSnNumber = docSnNumber;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * Selection state for lists. It is not stored.
     */
    @DBExclude
    public boolean isSelected = false;

}
