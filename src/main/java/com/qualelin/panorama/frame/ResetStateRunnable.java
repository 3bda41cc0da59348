/*
 * Tells the surface view's renderer to release its buffers when run.
 */
package com.qualelin.panorama.frame;

class ResetStateRunnable implements Runnable {

	ResetStateRunnable(PLSurfaceView panoramasurfaceview) {
		surfaceView = panoramasurfaceview;
	}

	@Override
	public void run() {
		surfaceView.renderer.releaseBuffers();
	}

	final PLSurfaceView surfaceView;
}
