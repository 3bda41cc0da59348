/*
 * Holds the view settings of one camera as four fields with a second set of setter names: setYaw
 * writes angle, setWidth writes index and setHeight writes level, so getAngle returns what setYaw
 * stored.
 */
package com.qualelin.TV.Station;

public class ViewParams {
    private int level;
    private String label;
    private double angle;
    private int index;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The camera number, read back through getLabel. */
    public void setCameraNo(String cameraNo) {
        this.label = cameraNo;
    }

    public void setYaw(double yaw) {
        this.angle = yaw;
    }

    /**
     * Width goes into index, which has no getter in this class.
     */
    public void setWidth(int width) {
        this.index = width;
    }

    public void setHeight(int height) {
        this.level = height;
    }
}
