package com.qualelin.panorama.structs;

/**
 * A touch position on the panorama surface, in pixels.
 */
public class PanoramaFrame {
    private float x;
    private float y;

    public static PanoramaFrame of(float x, float y) {
        PanoramaFrame frame = new PanoramaFrame();
        frame.x = x;
        frame.y = y;
        return frame;
    }

    public PanoramaFrame copy() {
        return of(this.x, this.y);
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
