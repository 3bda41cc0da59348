package com.qualelin.panorama.structs;

/**
 * A range from min to max.
 */
public class FloatPair {
    public float min;
    public float max;

    public static FloatPair of(float min, float max) {
        FloatPair pair = new FloatPair();
        pair.min = min;
        pair.max = max;
        return pair;
    }
}
