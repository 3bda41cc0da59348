/*
 * Three keys for camera settings: facing, flash mode and focus mode.
 */
package com.qualelin.ma.model.app.camera.enums;

public enum LDCameraParam {
    Facing,
    FlashMode,
    FocusMode;
}
