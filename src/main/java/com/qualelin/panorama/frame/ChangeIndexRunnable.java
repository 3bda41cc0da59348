/*
 * Stores an index and, when run, passes it to the renderer as the texture mode.
 */
package com.qualelin.panorama.frame;

class ChangeIndexRunnable implements Runnable {

	ChangeIndexRunnable(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		index = i;
	}

	@Override
	public void run() {
		surfaceView.renderer.setTextureMode(index);
	}

	final int index;
	final PLSurfaceView surfaceView;
}
