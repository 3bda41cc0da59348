/*
 * Zoom-change listener for the panorama surface whose callback does nothing. The StreetView it
 * keeps is never read.
 */
package com.qualelin.truevision;

import com.qualelin.panorama.frame.PLSurfaceView;

class EmptyRenderListener implements PLSurfaceView.ZoomChangeListener {
    final StreetView streetView;

    EmptyRenderListener(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onZoomChanged() {
    }
}
