/*
 * Plain value holder for one supervision entry: the executing unit, the supervision content and
 * time, comma-separated media links, the reply text and time, and an arrival flag with its label.
 * It has only getters and setters, with no validation or derived values, so any check on presence
 * or format falls to whoever fills or reads it.
 */
package com.qualelin.ma.model.app.rec.bean;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.Date;

public class SuperviseInst extends NoProguardBean {
    private static final long serialVersionUID = 3132611695738554369L;

    /**
     * Boxed Integer, so it can be null when absent, unlike superviseTypeID, which defaults to 0.
     */
    private Integer detailNo; //明细次数
    private String supervisePartName; //执行单位
    private String superviseMemo; //督办内容（处置措施）
    private Date superviseTime; //督办时间
    private String mediaPath; //媒体链接（逗号隔开）
    private String replyMemo; //示场描述（查看描述）（现无）
    private Date replyTime; //到场/查看时间（现无）
    /**
     * As a primitive, this reads 0 whenever it was never set, which is the same value as the "not
     * arrived" code.
     */
    private int superviseTypeID; //到场标识：1到场，0不
    private String superviseTypeName; //到场描述：现场到达（是）未到达（无描述）

    public Integer getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(Integer detailNo) {
        this.detailNo = detailNo;
    }

    public String getSupervisePartName() {
        return supervisePartName;
    }

    public void setSupervisePartName(String supervisePartName) {
        this.supervisePartName = supervisePartName;
    }

    public String getSuperviseMemo() {
        return superviseMemo;
    }

    public void setSuperviseMemo(String superviseMemo) {
        this.superviseMemo = superviseMemo;
    }

    public Date getSuperviseTime() {
        return superviseTime;
    }

    public void setSuperviseTime(Date superviseTime) {
        this.superviseTime = superviseTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getSuperviseTypeID() {
        return superviseTypeID;
    }

    public void setSuperviseTypeID(int superviseTypeID) {
        this.superviseTypeID = superviseTypeID;
    }

    public String getSuperviseTypeName() {
        return superviseTypeName;
    }

    public void setSuperviseTypeName(String superviseTypeName) {
        this.superviseTypeName = superviseTypeName;
    }

    public String getReplyMemo() {
        return replyMemo;
    }

    public void setReplyMemo(String replyMemo) {
        this.replyMemo = replyMemo;
    }

    public Date getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }
}
