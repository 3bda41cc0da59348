package com.qualelin.panorama.frame;

/**
 * Lets renderer.refreshLayers() be queued as a Runnable and run later.
 */
class RefreshTask implements Runnable {

    final PLSurfaceView surfaceView;

    RefreshTask(PLSurfaceView view) {
        surfaceView = view;
    }

    @Override
    public void run() {
        surfaceView.renderer.refreshLayers();
    }
}
