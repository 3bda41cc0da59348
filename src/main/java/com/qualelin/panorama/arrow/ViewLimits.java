package com.qualelin.panorama.arrow;

/**
 * The pitch range of the view, in degrees.
 */
public class ViewLimits {
    public static float minPitch = -90f;
    public static float maxPitch = 90f;
}
