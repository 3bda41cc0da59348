package com.qualelin.TV.common;

import com.qualelin.TV.constants.ImageTypes;

/** Image type of the measuring view. */
public class ImageInfo {
    public static String orientation = ImageTypes.MEASURE;
}
