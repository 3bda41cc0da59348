/*
 * Holds one phrase as a database row for DBUtil, keyed by the pair of phraseID and userID. Two
 * flags marked DBExclude stay out of storage and carry per-copy edit state. equals compares only
 * the key pair, and clone gives a copy with both flags cleared.
 */
package com.qualelin.ma.modle.app.phrase;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.DBBean;

public class UserPhraseBean extends DBBean implements Cloneable {

    private static final long serialVersionUID = 989903962774778587L;
    @DBPrimaryKey
    private int phraseID;
    /**
     * 用户ID，即创建惯用语的用户ID 0 标识公共惯用语
     */
    @DBPrimaryKey
    private int userID;
    /** 惯用语标签*/
    private String label;
    /**
     * 惯用语
     */
    private String phraseContent;
    /**
     * 显示顺序
     */
    private int showOrder;

    private int actdefID;

    /**
     * Excluded from the database columns, so these exist only in memory and are reset by clone.
     */
    @DBExclude
    public boolean isChanged;
    @DBExclude
    public boolean isDelete;

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // Beans with equal phraseID and userID are equal even when their label, content, order or
        // flags differ.
        if (o != null) {
            if (o instanceof UserPhraseBean) {
                UserPhraseBean phrase = (UserPhraseBean) o;
                isEqual = phrase.getPhraseID() == phraseID
                        && phrase.getUserID() == userID;
            }
        }
        return isEqual;
    }

    @Override
    public UserPhraseBean clone() {
        UserPhraseBean bean = null;
        try {
            // Object.clone copies every field shallowly, so the copy shares the label and content
            // strings; only the two flags are reset to false.
            bean = (UserPhraseBean) super.clone();
            bean.isChanged = false;
            bean.isDelete = false;
        } catch (CloneNotSupportedException e) {
            AppLog.error(UserPhraseBean.class, e.getMessage(), e);
        }
        return bean;
    }

    public int getPhraseID() {
        return phraseID;
    }

    public void setPhraseID(int phraseID) {
        this.phraseID = phraseID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPhraseContent() {
        return phraseContent;
    }

    public void setPhraseContent(String phraseContent) {
        this.phraseContent = phraseContent;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getActdefID() {
        return actdefID;
    }

    public void setActdefID(int actdefID) {
        this.actdefID = actdefID;
    }

}
