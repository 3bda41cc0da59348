/*
 * Runs as a delayed step after the zoom animation: clears the renderer's touch state, requests a
 * redraw, then applies the decoded bitmap with its tile info and the current station's order.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;

class ApplyBitmapTask implements Runnable {

    final DecodeImageTask parent;
    final Bitmap bitmap;

    ApplyBitmapTask(DecodeImageTask task, Bitmap bitmap) {
        parent = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        parent.renderer.view.renderer.onTouchEnd();
        parent.renderer.view.requestRender();
        parent.renderer.view.updateFrame(bitmap, parent.entity, parent.renderer.view.currentStation.getOrder());
    }
}
