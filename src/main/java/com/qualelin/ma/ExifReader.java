package com.qualelin.ma;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the EXIF tags of a JPEG held in memory (the camera's picture data).
 */
public class ExifReader {
    public static final int TAG_ORIENTATION = 0x0112;

    private ExifInterface exif;

    public void readExif(byte[] jpeg) throws IOException {
        exif = new ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The tag's value, or null when the picture has none. */
    public Integer getTagIntValue(int tag) {
        if (exif == null || tag != TAG_ORIENTATION) return null;
        int v = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        return v == -1 ? null : v;
    }
}
