/*
 * Drives the progress bar and the panorama surface while a new panorama loads. Start shows the
 * bar. Finish makes the panorama visible, resumes and resets the surface, checks the current
 * station, requests a render and hides the bar. An error resets and hides the surface and hides
 * the bar.
 */
package com.qualelin.truevision;

import android.view.View;

import com.qualelin.panorama.frame.PLSurfaceView;

class PanoramaLoadCallback implements PLSurfaceView.ArriveNewPanoramaListener {
    final StreetView streetView;

    PanoramaLoadCallback(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onArriveStart() {
        this.streetView.mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onArriveFinish() {
        this.streetView.setPanoramaVisible();
        // The surface is resumed before it is reset and the station is checked, and rendering is
        // requested last so the frame drawn reflects that state.
        this.streetView.mPLSurfaceView.onResume();
        this.streetView.mPLSurfaceView.reset();
        this.streetView.mPLSurfaceView.checkCurrentStation();
        this.streetView.mPLSurfaceView.requestRender();
        this.streetView.mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onArriveError() {
        // On error the surface is reset and hidden, and the progress bar is hidden.
        this.streetView.mPLSurfaceView.reset();
        this.streetView.mPLSurfaceView.setVisibility(View.GONE);
        this.streetView.mProgressBar.setVisibility(View.GONE);
    }
}
