/*
 * Delivers a cache status event to the view's preload listener. The stored object is cast to
 * CacheStatusEvent when run, and its status is passed on.
 */
package com.qualelin.panorama.frame;

import com.qualelin.entity.CacheStatusEvent;

class PreloadImageTask implements Runnable {

    final Object entity;
    final PLSurfaceView.RemoteResourceObserver renderer;

    PreloadImageTask(PLSurfaceView.RemoteResourceObserver observer, Object event) {
        renderer = observer;
        entity = event;
    }

    @Override
    public void run() {
        renderer.view.preloadDataListener.imagePreload(((CacheStatusEvent)entity).getStatus());
    }
}
