package com.qualelin.panorama.arrow;

import com.qualelin.panorama.structs.FloatPair;

/**
 * Small numeric helpers for angles and texture sizes.
 */
public class AngleUtils {

    /** Wraps the value into [min, max) by whole periods of the range. */
    public static float wrapAngle(float value, FloatPair range) {
        float span = range.max - range.min;
        if (span <= 0.0f) {
            return range.min;
        }
        float offset = (value - range.min) % span;
        if (offset < 0.0f) {
            offset += span;
        }
        return range.min + offset;
    }

    /** Clamps the value into [min, max]. */
    public static float clampAngle(float value, FloatPair range) {
        return Math.max(range.min, Math.min(range.max, value));
    }

    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }
}
