/*
 * Mirrors gallery location events onto the street view: a new location pauses the panorama surface
 * and shows progress, cleared data hides the gallery layout, and loaded data shows it and hides
 * progress.
 */
package com.qualelin.truevision;

import android.view.View;

class GalleryStateListener implements DMIGallery.DMILocationListener {

	final StreetView streetView;

	GalleryStateListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onArriveNewLocation() {
		streetView.mPLSurfaceView.onPause();
		streetView.mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDataCleared() {
		streetView.mDmiRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDataLoaded() {
		streetView.setDmiVisible();
		streetView.mProgressBar.setVisibility(View.GONE);
	}
}
