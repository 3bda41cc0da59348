/*
 * Captures a bitmap together with a width and a height, so that renderer.setFrameBitmap can run
 * later as a queued Runnable with those exact values.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;

class SetBitmapSizeTask implements Runnable {

    final int width;
    final Bitmap bitmap;
    final int height;
    final PLSurfaceView surfaceView;

    SetBitmapSizeTask(PLSurfaceView view, Bitmap image, int w, int h) {
        surfaceView = view;
        bitmap = image;
        width = w;
        height = h;
    }

    @Override
    public void run() {
        surfaceView.renderer.setFrameBitmap(bitmap, width, height);
    }
}
