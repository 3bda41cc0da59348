package com.qualelin.panorama.device;

/**
 * 表示当前设备方向。
 */
public enum DeviceOrientation {

     /**
      * 未知方向。
      */
     UIDeviceOrientationUnknown,

     /**
      * 基础（不翻转）方向。
      */
     UIDeviceOrientationPortrait,

     /**
      * 下向上（180度翻转）方向。
      */
     UIDeviceOrientationPortraitUpsideDown,

     /**
     * 左向上方向。
     */
    UIDeviceOrientationLandscapeLeft,

    /**
     * 右向上方向。
     */
    UIDeviceOrientationLandscapeRight,

    /**
     * 设备平放，屏幕向上。
     */
    UIDeviceOrientationFaceUp,

    /**
     * 设备平放，屏幕向下。
     */
    UIDeviceOrientationFaceDown
}
