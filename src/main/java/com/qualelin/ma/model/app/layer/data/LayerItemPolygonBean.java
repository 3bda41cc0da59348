package com.qualelin.ma.model.app.layer.data;

import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.List;

/**
 * 线/面图元（表LayerItemPolygon）：各段顶点依次连成一个数组，sectionIdxs为每段首点下标
 */
public class LayerItemPolygonBean extends LayerItemPointBean {

    private static final long serialVersionUID = 5218460921848386702L;

    private int sectionCount;
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    /** 顶点{x,y} */
    private double[][] pts;
    private int[] sectionIdxs;

    public LayerItemPolygonBean() {
        super();
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }

    public void setPts(List<DPoint> points) {
        double[][] arr = new double[points == null ? 0 : points.size()][];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new double[]{points.get(i).getX(), points.get(i).getY()};
        }
        this.pts = arr;
    }

    /** 缓存库读出的顶点（DBBeanUtil按字段类型调用） */
    public void setPts(double[][] pts) {
        this.pts = pts;
    }

    public double[][] getPts() {
        return pts == null ? new double[0][] : pts;
    }

    public void setSectionIdxs(int[] sectionIdxs) {
        this.sectionIdxs = sectionIdxs;
    }
}
