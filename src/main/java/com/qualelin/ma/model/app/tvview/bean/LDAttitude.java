package com.qualelin.ma.model.app.tvview.bean;

import java.io.Serializable;

/**
 * 功能：街景姿态（角度数组）
 */
public class LDAttitude implements Serializable {

    private static final long serialVersionUID = -3523385962313574480L;

    private double[] angles;

    public LDAttitude() {
    }

    public double[] getAngles() {
        return angles;
    }

    public void setAngles(double[] angles) {
        this.angles = angles;
    }
}
