package com.qualelin.panorama.structs;

/**
 * A view orientation in degrees.
 */
public class Orientation3 {
    public float yaw;
    public float pitch;
    public float roll;
}
