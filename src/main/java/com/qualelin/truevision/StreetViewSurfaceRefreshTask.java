/*
 * Runnable that releases the panorama surface view's renderer when run.
 */
package com.qualelin.truevision;

class StreetViewSurfaceRefreshTask implements Runnable {

	final StreetView streetView;

	StreetViewSurfaceRefreshTask(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void run() {
		streetView.mPLSurfaceView.releaseRenderer();
	}
}
