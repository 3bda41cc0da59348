package com.qualelin.ma.model.app.layer.enums;

/**
 * 地图要素加载范围类型
 */
public enum LDRangeTypeE {
    /**
     * 网格
     */
    Grid,
    /**
     * 矩形
     */
    Rect,
    /**
     * 圆形
     */
    Round,
    /**
     * 方形
     */
    Square
}
