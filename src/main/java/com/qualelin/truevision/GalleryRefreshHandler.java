/*
 * Handles messages on the looper of the thread that built it. For message 4 it refreshes the
 * adapter and records lastRefreshTime, and it ignores every other code.
 */
package com.qualelin.truevision;

import android.os.Handler;
import android.os.Message;

class GalleryRefreshHandler extends Handler {
    final PictureGalleryAdapter gallery;

    GalleryRefreshHandler(PictureGalleryAdapter gallery) {
        this.gallery = gallery;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // With no checker set the refresh always runs. With a checker, it runs only while
                // a single gallery item is visible.
                boolean visible = gallery.refreshCheck != null ? gallery.refreshCheck.isSingleItemVisible() : true;
                if (visible) {
                    gallery.notifyDataSetChanged();
                    gallery.lastRefreshTime = System.currentTimeMillis();
                }
            default:
                break;
        }
    }
}
