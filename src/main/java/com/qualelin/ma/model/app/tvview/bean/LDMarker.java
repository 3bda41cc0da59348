package com.qualelin.ma.model.app.tvview.bean;

import android.graphics.drawable.Drawable;

/**
 * 功能：街景标注（部件、事件等，type为MarkerTypeE的名字）
 */
public class LDMarker extends LDTVObj {

    private static final long serialVersionUID = 1774392306373905339L;

    private String type;
    private transient Drawable icon;
    /** 标注文字 */
    private String text;

    public LDMarker() {
        super();
    }

    public LDMarker(double mLon, double mLat) {
        super(mLon, mLat);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
