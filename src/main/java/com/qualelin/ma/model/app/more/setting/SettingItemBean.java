package com.qualelin.ma.model.app.more.setting;

/**
 * One row of the settings screen: icon, title and the line under it.
 */
public class SettingItemBean {
    public int resId;
    public String title;
    public String subTitle;

    public SettingItemBean(int resId, String title, String subTitle) {
        this.resId = resId;
        this.title = title;
        this.subTitle = subTitle;
    }
}
