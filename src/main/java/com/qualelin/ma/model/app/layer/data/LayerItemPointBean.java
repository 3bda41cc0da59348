package com.qualelin.ma.model.app.layer.data;

import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

/**
 * 点状图元（表LayerItemPoint）；ID为服务的对象ID，Code为对象标识码
 */
public class LayerItemPointBean extends BaseBean {

    private static final long serialVersionUID = -2695931346155006185L;

    /** 对象标识码 */
    @DBPrimaryKey
    private String code;
    /** 属性（JSON） */
    private String property;
    private double coordX;
    private double coordY;
    /** 网格编号 */
    private long grid;
    /** 所属图层编码 */
    private String layerCode;
    /** 图标 */
    @DBExclude
    private transient Drawable marker;

    public LayerItemPointBean() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /** 属性（JSON） */
    public String getProperty() {
        return property;
    }

    public double getCoordX() {
        return coordX;
    }

    public void setCoordX(double coordX) {
        this.coordX = coordX;
    }

    public double getCoordY() {
        return coordY;
    }

    public void setCoordY(double coordY) {
        this.coordY = coordY;
    }

    public void setGrid(long grid) {
        this.grid = grid;
    }

    public String getLayerCode() {
        return layerCode;
    }

    public void setLayerCode(String layerCode) {
        this.layerCode = layerCode;
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
