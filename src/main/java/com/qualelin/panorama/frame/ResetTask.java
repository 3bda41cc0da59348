package com.qualelin.panorama.frame;

/**
 * Lets renderer.clearTextures() be queued as a Runnable and run later.
 */
class ResetTask implements Runnable {

    final PLSurfaceView surfaceView;

    ResetTask(PLSurfaceView view) {
        surfaceView = view;
    }

    @Override
    public void run() {
        surfaceView.renderer.clearTextures();
    }
}
