/*
 * Runs on the adapter's handler and passes the image index of a cache status event to the
 * adapter's preload listener. It expects that listener to be set and the data to be a
 * CacheStatusEvent.
 */
package com.qualelin.truevision;

import com.qualelin.entity.CacheStatusEvent;

class PreloadNotifier implements Runnable {
    final PictureGalleryAdapter.DataObserver observer;
    final Object data;

    PreloadNotifier(PictureGalleryAdapter.DataObserver observer, Object data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public void run() {
        observer.adapter.preloadListener.imagePreload(((CacheStatusEvent) data).getImageIndex());
    }
}
