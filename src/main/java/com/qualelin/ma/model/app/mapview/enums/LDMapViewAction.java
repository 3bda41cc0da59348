/*
 * Three plain constants, passed as the action to OnLDMapViewEvent.onMapViewAction.
 */
package com.qualelin.ma.model.app.mapview.enums;

public enum LDMapViewAction {
    ZoomOutIn, Drag, Animate
}
