/*
 * Marker kinds; toString gives a display label, while callers store name() as the marker type.
 */
package com.qualelin.ma.model.app.truevison.enums;

/**
 * 标注类型
 */
public enum MarkerTypeE {
    Event("事件"), Part("部件"), Marker("标注");

    MarkerTypeE(String str) {
        this.str = str;
    }

    String str = "";

    @Override
    public String toString() {
        return str;
    }
}
