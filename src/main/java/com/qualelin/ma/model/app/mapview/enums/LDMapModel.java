/*
 * Eight constants naming map modes; they carry no data or behaviour.
 */
package com.qualelin.ma.model.app.mapview.enums;

public enum LDMapModel {
    ShowLocation,
    RePickLocation,
    TVNav_Pre,
    TVNav_Nav,
    ShowTrack,
    ShowList,
    BrowseAndReport,
    SearchResult;

}
