/*
 * Tap menu items; each toString label is the text shown in the dialog and also the key
 * MarkerEventHolder compares a tap against.
 */
package com.qualelin.ma.model.app.truevison.enums;

public enum TVTapMenuE {
    EVENT_REPORT("事件上报"),
    EVENT_INFO("事件信息"),
    PART_REPORT("部件上报"),
    PART_INFO("部件信息"),
    MARKER_INFO("标注信息");

    TVTapMenuE(String str) {
        this.str = str;
    }

    String str = "";

    @Override
    public String toString() {
        return str;
    }
}
