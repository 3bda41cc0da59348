package com.qualelin.ma.model.app.layer.data;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层绘制信息（表LayerDrawInfo，主键Code）；字段名即图例JSON的键名
 */
public class LayerDrawInfo extends BaseBean {

    private static final long serialVersionUID = -6380472718322929114L;

    /** 图层编码 */
    @DBPrimaryKey
    private String code;
    /** 图例类型，如esriPMS、esriSLS、esriSFS */
    private String symbolType;
    /** 颜色 #AARRGGBB（面的填充色，线的颜色） */
    private String color;
    /** 边线颜色 #AARRGGBB */
    private String OLColor;
    /** 边线（线）宽度 */
    private float OLWidth;
    /** 点状图层图标 */
    @DBExclude
    public transient Drawable icon;

    public LayerDrawInfo() {
        super();
    }

    public String getSymbolType() {
        return symbolType;
    }

    public void setSymbolType(String symbolType) {
        this.symbolType = symbolType;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOLColor(String OLColor) {
        this.OLColor = OLColor;
    }

    public void setOLWidth(float OLWidth) {
        this.OLWidth = OLWidth;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * [0]：颜色color、宽度OLWidth（面的填充，线的颜色和宽度）；[1]：边线颜色OLColor（无则color）、宽度OLWidth。
     * 未设置颜色时为半透明红色，宽度为2。
     */
    public List<Paint> toPaints() {
        int fill = parse(color, Color.argb(80, 255, 0, 0));
        float width = OLWidth > 0 ? OLWidth : 2;
        List<Paint> paints = new ArrayList<Paint>(2);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(fill);
        p.setStrokeWidth(width);
        paints.add(p);
        p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(parse(OLColor, color == null || color.length() == 0 ? Color.argb(128, 255, 0, 0) : fill));
        p.setStrokeWidth(width);
        paints.add(p);
        return paints;
    }

    private static int parse(String c, int def) {
        try {
            return c == null || c.length() == 0 ? def : Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
