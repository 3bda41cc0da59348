package com.qualelin.ma.pi.base.beans;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

/**
 * 案件的服务器端多媒体 (elements of mediaList / mediaVerifies).
 */
public class MyMediaBean extends NoProguardBean {

    private static final long serialVersionUID = 1L;

    private int recID;
    private int mediaID;
    private String mediaName;
    private String mediaPath;
    private String mediaType;

    public int getRecID() {
        return recID;
    }

    public int getMediaID() {
        return mediaID;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaType() {
        return mediaType;
    }
}
