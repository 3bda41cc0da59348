package com.qualelin.ma.model.app.layer.data;

import com.qualelin.ma.model.app.layer.LayerType;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

import java.util.List;

/**
 * 图层（表Layer，主键Code）
 */
public class LayerBean extends BaseBean {

    private static final long serialVersionUID = 3183570460421337165L;

    /** 图层编码 */
    @DBPrimaryKey
    private String code;
    /** 图层类型 */
    private String type;
    /** 图层描述 */
    private String description;
    /** 几何类型，如esriGeometryPoint */
    private String geometryType;
    /** 上级图层编码 */
    private String parentCode;
    /** 属性字段名 */
    private List<String> propertyCols;
    /** 图元数量 */
    private int num;
    /** 要素类型，未设置时由几何类型得出 */
    private LayerType overlayType;

    public LayerBean() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGeometryType(String geometryType) {
        this.geometryType = geometryType;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setPropertyCols(List<String> propertyCols) {
        this.propertyCols = propertyCols;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 未设置时按几何类型：esriGeometryPoint为点，esriGeometryPolyline为线，esriGeometryPolygon为面，其它为未知。
     */
    public LayerType getOverlayType() {
        if (overlayType != null) return overlayType;
        String g = geometryType == null ? "" : geometryType.toLowerCase();
        if (g.endsWith("polygon")) return LayerType.FACE;
        if (g.endsWith("polyline") || g.endsWith("linestring")) return LayerType.LINE;
        if (g.endsWith("point")) return LayerType.POINT;
        return LayerType.UNKNOW;
    }

    public void setOverlayType(LayerType overlayType) {
        this.overlayType = overlayType;
    }
}
