package com.qualelin.ma.pi.base.beans;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.Date;

/**
 * 公告 (piGetNoticeList).
 */
public class NoticeBean extends NoProguardBean {

    private static final long serialVersionUID = 1L;

    private String title;
    private String infoSrc;
    private Date publishTime;
    private String detail;
    private String formatdetail;

    public String getTitle() {
        return title;
    }

    public String getInfoSrc() {
        return infoSrc;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public String getDetail() {
        return detail;
    }

    /** HTML body; the plain detail when the server sent none. */
    public String getFormatdetail() {
        return formatdetail != null ? formatdetail : (detail != null ? detail : "");
    }
}
