/*
 * Holds one message record stored in the PiMsg table through DBBean and its annotations, with
 * msgID as the primary key. Each field has a getter and a setter that read or write it directly,
 * without checks. Fields never set keep Java defaults: 0 for msgID and msgTypeID, and null for the
 * others.
 */
package com.qualelin.ma.pi.base.beans;

import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.DBBean;

import java.util.Date;

@DBTableName("PiMsg")
public class PiMsg extends DBBean {
    @DBPrimaryKey
    private int msgID;
    private int msgTypeID;
    private String msgContent;
    private Date createTime;
    private String relatedField;
    private String receiverID;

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

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this bean.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRelatedField() {
        return relatedField;
    }

    public void setRelatedField(String relatedField) {
        this.relatedField = relatedField;
    }

    public String getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(String receiverID) {
        this.receiverID = receiverID;
    }
}
