package com.qualelin.ma.model.app.layer.data;

import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.Comparator;

/**
 * 图元排序：按与指定点的平面距离由近到远
 */
public class LayerItemComparator implements Comparator<LayerItemPointBean> {

    public enum SortType {
        Distance
    }

    private final SortType sortType;
    private DPoint geoPoint;

    public LayerItemComparator(SortType sortType) {
        this.sortType = sortType;
    }

    public void setGeoPoint(DPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    @Override
    public int compare(LayerItemPointBean a, LayerItemPointBean b) {
        if (sortType != SortType.Distance || geoPoint == null) return 0;
        return Double.compare(dist2(a), dist2(b));
    }

    private double dist2(LayerItemPointBean item) {
        double dx = item.getCoordX() - geoPoint.getX(), dy = item.getCoordY() - geoPoint.getY();
        return dx * dx + dy * dy;
    }
}
