package com.qualelin.TV.Image;

/** Width and height of an image in pixels; the text form is "W*H", e.g. "1392*1040". */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize(String size) {
        String[] parts = size.split("\\*");
        this.width = Integer.parseInt(parts[0].trim());
        this.height = Integer.parseInt(parts[1].trim());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
