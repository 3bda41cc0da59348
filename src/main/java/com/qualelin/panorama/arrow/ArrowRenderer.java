package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Layer for a direction arrow drawn from one bitmap; nothing feeds it data, so it draws nothing.
 */
public class ArrowRenderer {
    private Bitmap bitmap;
    private GL10 gl;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setGl(GL10 gl) {
        this.gl = gl;
    }

    public void draw(GL10 gl) {
    }
}
