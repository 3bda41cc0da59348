package com.qualelin.TV.Measure;

import com.qualelin.TV.Image.ImageSize;

import java.util.Date;

/**
 * Calibration of one camera, kept for measuring: interior orientation (focal length f, principal
 * point x0/y0, pixel size dx/dy, distortion k1-k3 and p1-p4, field of view), mounting on the vehicle
 * (lever arm ax/ay/az and boresight angles) and the relative orientation to the stereo partner camera.
 */
public class CameraCalibration {
    private String vid;
    private Date checkDate;
    private String cameraNo;
    private ImageSize pixel;
    private float hView;
    private float wView;
    private float purView;
    private int col;
    private int row;
    private float f;
    private float x0;
    private float y0;
    private float ky;
    private float dx;
    private float dy;
    private float k1;
    private float k2;
    private float k3;
    private float p1;
    private float p2;
    private float p3;
    private float p4;
    private float ax;
    private float ay;
    private float az;
    private float aYaw;
    private float aPitch;
    private float aRoll;
    private float rx;
    private float ry;
    private float rz;
    private float rYaw;
    private float rPitch;
    private float rRoll;
    private String pair;
    private int mobileFlag;

    public void setMobileFlag(int mobileFlag) {
        this.mobileFlag = mobileFlag;
    }

    public void setCalibration(String vid, Date checkDate, String cameraNo, ImageSize pixel, float hView, float wView, float purView, int col, int row, float f, float x0, float y0, float ky, float dx, float dy, float k1, float k2, float k3, float p1, float p2, float p3, float p4, float ax, float ay, float az, float aYaw, float aPitch, float aRoll, float rx, float ry, float rz, float rYaw, float rPitch, float rRoll, String pair) {
        this.vid = vid;
        this.checkDate = checkDate;
        this.cameraNo = cameraNo;
        this.pixel = pixel;
        this.hView = hView;
        this.wView = wView;
        this.purView = purView;
        this.col = col;
        this.row = row;
        this.f = f;
        this.x0 = x0;
        this.y0 = y0;
        this.ky = ky;
        this.dx = dx;
        this.dy = dy;
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.ax = ax;
        this.ay = ay;
        this.az = az;
        this.aYaw = aYaw;
        this.aPitch = aPitch;
        this.aRoll = aRoll;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
        this.rYaw = rYaw;
        this.rPitch = rPitch;
        this.rRoll = rRoll;
        this.pair = pair;
    }
}
