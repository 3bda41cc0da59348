package com.qualelin.ma.model.app.mapview.overlay;

import android.graphics.drawable.Drawable;

/**
 * 圆形覆盖物参数：中心点{经度,纬度}、半径（米）、填充颜色
 */
public abstract class CircleOP extends OverlayParam {

    protected double[] point;
    protected double radius;
    protected int color;

    public CircleOP(String key, double[] point, double radius, int color) {
        super(key, (Drawable) null);
        this.point = point;
        this.radius = radius;
        this.color = color;
    }

    public void setPoint(double[] point) {
        this.point = point;
    }
}
