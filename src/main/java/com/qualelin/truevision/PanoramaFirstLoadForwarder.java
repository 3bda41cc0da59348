/*
 * When the panorama shows its first picture, notifies the StreetView's optional listener and then
 * clears the gallery's data, so the listener runs before the gallery is emptied.
 */
package com.qualelin.truevision;

import com.qualelin.panorama.frame.PLSurfaceView;

class PanoramaFirstLoadForwarder implements PLSurfaceView.FirstPicLoadListener {
    final StreetView streetView;

    PanoramaFirstLoadForwarder(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onFirstPicLoaded() {
        if (this.streetView.mOnFirstPanoPicLoadListener != null) {
            this.streetView.mOnFirstPanoPicLoadListener.onFirstPanoPicLoad();
        }
        this.streetView.gallery.clearData();
    }
}
