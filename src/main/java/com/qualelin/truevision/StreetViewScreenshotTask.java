/*
 * Runnable that binds the street view's screenshot handler to the panorama surface view.
 */
package com.qualelin.truevision;

class StreetViewScreenshotTask implements Runnable {

	final StreetView streetView;

	StreetViewScreenshotTask(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void run() {
		streetView.mPLSurfaceView.bindHandler(streetView.mScreenshotHandler);
	}
}
