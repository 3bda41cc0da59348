package com.qualelin.panorama.frame;

/**
 * Queued on the GL thread by PLSurfaceView.releaseRenderer: frees the renderer's textures.
 */
class ReleaseRunnable implements Runnable {
	final PLSurfaceView surfaceView;

	ReleaseRunnable(PLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@Override
	public void run() {
		surfaceView.renderer.releaseBuffers();
	}
}
