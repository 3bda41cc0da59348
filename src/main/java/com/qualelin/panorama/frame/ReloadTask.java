/*
 * When run, applies the source runnable's index as the overlay mode of that runnable's surface
 * view renderer.
 */
package com.qualelin.panorama.frame;

class ReloadTask implements Runnable {

    final ReselectItemRunnable runnable;

    ReloadTask(ReselectItemRunnable source) {
        runnable = source;
    }

    @Override
    public void run() {
        runnable.surfaceView.renderer.setOverlayMode(runnable.index);
    }
}
