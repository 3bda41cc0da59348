/*
 * Holds a bitmap array and passes it unchanged to renderer.setBitmaps when run, so the call can be
 * queued.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;

class SetBitmapsTask implements Runnable {

    final Bitmap[] bitmaps;
    final PLSurfaceView surfaceView;

    SetBitmapsTask(PLSurfaceView view, Bitmap[] images) {
        surfaceView = view;
        bitmaps = images;
    }

    @Override
    public void run() {
        surfaceView.renderer.setBitmaps(bitmaps);
    }
}
