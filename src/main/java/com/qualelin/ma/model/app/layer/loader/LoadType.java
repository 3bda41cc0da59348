package com.qualelin.ma.model.app.layer.loader;

/**
 * 加载数据的方式
 */
public enum LoadType {
    /**
     * Grid splits the range into cells that are requested one at a time.
     */
    Grid,// 划分网格加载
    Rect// 直接加载可视区域
}
