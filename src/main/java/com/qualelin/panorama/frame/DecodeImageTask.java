/*
 * Decodes a downloaded tile's bytes into a Bitmap and hands it to the observer's surface view.
 * Tiles for a missing or different current station are dropped. A camera index of -1 marks a
 * whole-frame image. That image either starts a timed series of RotateRunnable steps followed by
 * an ApplyBitmapTask, or is applied at once. Any other tile is placed into the grid by row and
 * column.
 */
package com.qualelin.panorama.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.widget.Toast;

import com.qualelin.tilecache.TileInfo;

class DecodeImageTask implements Runnable {

    final byte[] data;
    final TileInfo entity;
    final PLSurfaceView.RemoteResourceObserver renderer;

    DecodeImageTask(PLSurfaceView.RemoteResourceObserver observer, TileInfo info, byte[] bytes) {
        renderer = observer;
        entity = info;
        data = bytes;
    }

    @Override
    public void run() {
        // The tile's station id must equal the current station's name, so results that arrive late
        // for an earlier station are never drawn.
        if(renderer.view.currentStation == null) {
            return;
        } else if(!entity.getStationId().equals(renderer.view.currentStation.getName())) {
            return;
        } else {
            entity.getStationId();

            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
                Toast.makeText(renderer.view.context, "\u60a8\u624b\u673a\u7684\u5185\u5b58\u7a7a\u95f4\u4e0d\u8db3", Toast.LENGTH_LONG).show();
                System.gc();
                return;
            }

            if(entity.getCameraIndex() == -1) {
                int delay = 5;
                // The animated path runs only while the view's needsRefresh flag is set; otherwise
                // the frame is applied immediately.
                if(renderer.view.needsRefresh) {

                    int flg = 50;
                    float scaleStep;
                    // Order 5 keeps the 5 ms spacing and its own step size. Any other order resets
                    // the renderer's initial scale on both axes and spaces steps 12 ms apart.
                    if(renderer.view.currentStation.getOrder() == 5) {
                        scaleStep = 0.000576F;
                    } else {
                        renderer.view.renderer.initialScaleX = 0.3793F;
                        renderer.view.renderer.initialScaleY = 0.3793F;
                        scaleStep = 0.00606F;
                        delay = 12;
                    }

                    for(int i = 0; i < flg; ++i) {
                        // Step i is posted at now + delay*i, so with delay 5 the 50 steps land at
                        // 0, 5, …, 245 ms.
                        renderer.view.delayHandler.postAtTime(renderer.view.new RotateRunnable(scaleStep, i), SystemClock.uptimeMillis() + (long)(delay * i));
                    }

                    // The bitmap is applied 120 ms after the last step: 49*5+120 = 365 ms for
                    // order 5, and 49*12+120 = 708 ms otherwise. Because it goes through the same
                    // handler, it runs after every step.
                    renderer.view.delayHandler.postAtTime(new ApplyBitmapTask(this, bitmap), SystemClock.uptimeMillis() + (long)((flg - 1) * delay + 120));
                } else {
                    // The first-picture listener is called only on the non-animated path.
                    if(renderer.view.firstPicLoadListener != null) {
                        renderer.view.firstPicLoadListener.onFirstPicLoaded();
                    }

                    renderer.view.updateFrame(bitmap, entity, renderer.view.currentStation.getOrder());
                    renderer.view.requestRender();
                }
                // Cleared on both paths, so only the first whole-frame image after needsRefresh is
                // set gets the animation.
                renderer.view.needsRefresh = false;
            } else {
                renderer.view.setBitmap(bitmap, entity.getRow(), entity.getColumn());
                renderer.view.requestRender();
            }

        }
    }
}
