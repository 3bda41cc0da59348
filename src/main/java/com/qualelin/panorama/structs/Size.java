package com.qualelin.panorama.structs;

/**
 * A width and height in pixels.
 */
public class Size {
    public int width;
    public int height;

    public static Size of(int width, int height) {
        Size size = new Size();
        size.width = width;
        size.height = height;
        return size;
    }
}
