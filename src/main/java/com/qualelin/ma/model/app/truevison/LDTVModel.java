/*
 * Interaction modes for the panorama view; LDTrueVision checks them before offering report menu
 * items.
 */
package com.qualelin.ma.model.app.truevison;

public enum LDTVModel {
    Browse, //仅浏览，只可查看，不可编辑
    BrowseAndReport//浏览和上报,可查看部件与事件、上报事件
}
