/*
 * Passes dx to the renderer as the texture mode when run.
 */
package com.qualelin.panorama.frame;

class SetIndexTask implements Runnable {
	SetIndexTask(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		dx = i;
	}

	@Override
	public void run() {
		surfaceView.renderer.setTextureMode(dx);
	}

	final PLSurfaceView surfaceView;
	final int dx;
}
