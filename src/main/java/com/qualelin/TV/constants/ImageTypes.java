package com.qualelin.TV.constants;

/**
 * Image kinds. ORIGINAL (MULTI_CAMERA, MEASURE) is one camera's picture; COMPARISON (COMPARE,
 * WIDE_ANGLE) the stitched wide picture of three cameras; PANORAMA a panorama.
 */
public class ImageTypes {
    public static final String ORIGINAL = "original";
    public static final String MULTI_CAMERA = ORIGINAL;
    public static final String MEASURE = ORIGINAL;

    public static final String COMPARISON = "comparison";
    public static final String COMPARE = COMPARISON;
    public static final String WIDE_ANGLE = COMPARISON;

    public static final String PANORAMA = "panorama";
}
