/*
 * Stores a conversion type and its '&'-separated parameter string. Each convert call builds a
 * fresh Gps3Param or General4Param from them and hands the point to it.
 */
package com.qualelin.ma.model.app.tool.coordconvert;

/**
 * 坐标转换器
 *
 */
public class CoordConvertor {

    private ConvertType convertType;
    private String params;

    /**
     * 坐标转换器
     *
     * @param convertType 转换类型
     * @param params      转换参数，&分隔；四参数六个，顺序dx=0&dy=1&ax=2&s=3&L0=4&isYX=5；三参数三个，顺序dx=0&dy=1&isYX=2
     */
    public CoordConvertor(ConvertType convertType, String params) {
        this.convertType = convertType;
        this.params = params;
    }

    /**
     * 转换坐标
     */
    public double[] convert(double x, double y) {
        IConvert temp;
        // The parameters are parsed and logged again on every call. A null convertType throws
        // NullPointerException at this switch.
        switch (convertType) {
            case Gps:
                temp = new Gps3Param(params);
                break;
            case G4:
                temp = new General4Param(params);
                break;
            default:
                return new double[]{x, y};
        }
        return temp.convert(x, y);
    }
}
