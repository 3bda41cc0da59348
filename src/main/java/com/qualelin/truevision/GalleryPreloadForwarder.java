/*
 * Relays image and station preload callbacks, with the index unchanged, to the gallery's own
 * preloadListener, and drops them while that listener is null. The field is read on every call, so
 * a later assignment takes effect.
 */
package com.qualelin.truevision;

class GalleryPreloadForwarder implements PreloadDataListener {
    final DMIGallery gallery;

    GalleryPreloadForwarder(DMIGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void imagePreload(int cameraIndex) {
        if (gallery.preloadListener != null) {
            gallery.preloadListener.imagePreload(cameraIndex);
        }
    }

    @Override
    public void stationPreload(int stationIndex) {
        if (gallery.preloadListener != null) {
            gallery.preloadListener.stationPreload(stationIndex);
        }
    }
}
