/*
 * Settings for fetching media: storage id, owner type and thumbnail suffix. The constructor keeps
 * the defaults (-1, REC, ".SLT") for a negative id, a null owner or a null suffix, so new
 * MediaDLRule(null) holds only defaults. The setters assign values without these checks.
 */
package com.qualelin.ma.model.app.media.bean;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

public class MediaDLRule extends NoProguardBean {

    private static final long serialVersionUID = 2160196902001505183L;
    private int storageID = -1; //存储Id
    private MediaOwnerType owner = MediaOwnerType.REC; //存储所属类型
    private String thumbSuffix = ".SLT"; //缩略图后缀

    public MediaDLRule(int storageId, MediaOwnerType owner, String thumbSuffix) {
        if (storageId >= 0) {
            this.storageID = storageId;
        }
        if (owner != null) {
            this.owner = owner;
        }
        if (thumbSuffix != null) {
            this.thumbSuffix = thumbSuffix;
        }
    }

    public MediaDLRule(MediaOwnerType owner) {
        this(-1, owner, null);
    }

    public int getStorageID() {
        return storageID;
    }

    public void setStorageID(int storageID) {
        this.storageID = storageID;
    }

    public MediaOwnerType getOwner() {
        return owner;
    }

    public void setOwner(MediaOwnerType owner) {
        this.owner = owner;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }


}
