/*
 * Mutable container for three float coordinates, x, y and z, all starting at zero, with a getter
 * and setter for each.
 */
package com.qualelin.panorama.arrow;

public class Vector3 {
    private float x;
    private float y;
    private float z;

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return this.z;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
