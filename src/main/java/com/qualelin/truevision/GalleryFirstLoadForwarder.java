/*
 * When the gallery shows its first picture, notifies the StreetView's optional first-picture
 * listener, then resets the panorama surface and hides it with GONE.
 */
package com.qualelin.truevision;

import android.view.View;

class GalleryFirstLoadForwarder implements DMIGallery.FirstPicLoadListener {
    final StreetView streetView;

    GalleryFirstLoadForwarder(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onFirstPicLoaded() {
        if (this.streetView.mOnFirstDMIPictureLoadListener != null) {
            this.streetView.mOnFirstDMIPictureLoadListener.onFirstDMIPictureLoad();
        }
        this.streetView.mPLSurfaceView.reset();
        this.streetView.mPLSurfaceView.setVisibility(View.GONE);
    }
}
