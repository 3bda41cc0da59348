/*
 * Shifts a point by a parsed X and Y offset, each with the matching shared ToAdd entry added, and
 * can swap the two outputs. All parsing happens once in the constructor; convert only adds and
 * reorders.
 */
package com.qualelin.ma.model.app.tool.coordconvert;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.Convert;

/**
 * gps三参数转换
 *
 */
public class Gps3Param implements IConvert {

    // 顺序dx=0&dy=1&isYX=2
    private double shiftX = 0.0; // 平移X

    private double shiftY = 0.0; // 平移Y

    private boolean swapXY = false; // 交换XY

    public Gps3Param(String params) {
        // If there is no '&', or fewer than three parts, both shifts stay 0.0 and swapXY stays
        // false. convert then returns the input unchanged, and no ToAdd entry is applied.
        if (params != null && params.contains(splitChar)) {
            String[] strings = params.split(splitChar);
            if (strings != null && strings.length >= 3) {
                shiftX = Convert.parseDouble(strings[0], 0.0) + ToAdd[0];
                shiftY = Convert.parseDouble(strings[1], 0.0) + ToAdd[1];
                double doubleValue = Convert.parseDouble(strings[2], 0.0) + ToAdd[5];
                swapXY = doubleValue > 0;
            }
        }
        AppLog.debug(getClass(), "dx=" + shiftX + ", dy=" + shiftY + ", isYX=" + swapXY);
    }

    @Override
    public double[] convert(double x, double y) {
        double[] newXY = {x + shiftX, y + shiftY};
        // When swapXY is true the output is [y, x]; when it is false the output is [x, y].
        if (swapXY) {
            return new double[]{newXY[1], newXY[0]};
        } else {
            return new double[]{newXY[0], newXY[1]};
        }
    }
}
