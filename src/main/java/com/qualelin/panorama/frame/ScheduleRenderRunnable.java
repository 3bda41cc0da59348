/*
 * Gives the surface view's current panoramaMarkers to the renderer, then requests a render so they
 * are drawn.
 */
package com.qualelin.panorama.frame;

class ScheduleRenderRunnable implements Runnable {
	ScheduleRenderRunnable(PLSurfaceView panoramasurfaceview) {
		surfaceView = panoramasurfaceview;
	}

	@Override
	public void run() {
		surfaceView.renderer
				.setMarkers(surfaceView.panoramaMarkers);
		surfaceView.requestRender();
	}

	final PLSurfaceView surfaceView;
}
