/*
 * Wraps a single requestRender call on the surface view as a Runnable.
 */
package com.qualelin.panorama.frame;

class RequestRenderRunnable implements Runnable {
	RequestRenderRunnable(PLSurfaceView panoramasurfaceview) {
		surfaceView = panoramasurfaceview;
	}

	@Override
	public void run() {
		surfaceView.requestRender();
	}

	final PLSurfaceView surfaceView;
}
