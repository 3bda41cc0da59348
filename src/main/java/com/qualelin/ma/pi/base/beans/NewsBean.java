package com.qualelin.ma.pi.base.beans;

import com.qualelin.ma.model.javatool.common.bean.NoProguardBean;

import java.util.Date;

/**
 * 新闻 (piGetNewsList). pic holds the media paths separated by ";".
 */
public class NewsBean extends NoProguardBean {

    private static final long serialVersionUID = 1L;

    private int newsID;
    private String title;
    private String summary;
    private String infoSrc;
    private Date publishTime;
    private int focusFlag;
    private String pic;
    private String detail;
    private String formatdetail;

    public NewsBean() {
    }

    public int getNewsID() {
        return newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getInfoSrc() {
        return infoSrc;
    }

    public void setInfoSrc(String infoSrc) {
        this.infoSrc = infoSrc;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public int getFocusFlag() {
        return focusFlag;
    }

    public void setFocusFlag(int focusFlag) {
        this.focusFlag = focusFlag;
    }

    public String getPic() {
        return pic;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** HTML body; the plain detail when the server sent none. */
    public String getFormatdetail() {
        return formatdetail != null ? formatdetail : (detail != null ? detail : "");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NewsBean && ((NewsBean) o).newsID == newsID;
    }

    @Override
    public int hashCode() {
        return newsID;
    }
}
