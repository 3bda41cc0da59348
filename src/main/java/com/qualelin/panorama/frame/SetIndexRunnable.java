/*
 * Passes its stored index to the renderer as the texture mode when run, the same call
 * ChangeIndexRunnable makes.
 */
package com.qualelin.panorama.frame;

class SetIndexRunnable implements Runnable {

	SetIndexRunnable(PLSurfaceView panoramasurfaceview, int i) {
		surfaceView = panoramasurfaceview;
		index = i;
	}

	@Override
	public void run() {
		surfaceView.renderer.setTextureMode(index);
	}

	final PLSurfaceView surfaceView;
	final int index;
}
