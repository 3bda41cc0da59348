/*
 * Turns a click on a panorama arrow's station into a station fetch; plain arrow clicks are
 * ignored.
 */
package com.qualelin.truevision;

import com.qualelin.panorama.frame.PLSurfaceView;

class PanoramaEventListener implements PLSurfaceView.ClickArrowListener {

	final StreetView streetView;

	PanoramaEventListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onArrowClicked() {
	}

	@Override
	public void onArrowStationClicked(String stationId) {
		// The surface view is marked as having a pending request before the fetch starts.
		streetView.mPLSurfaceView.requestPending = true;
		int routeOffset = 0;
		if (streetView.mCurStationInfoEx != null) {
			routeOffset = streetView.mCurStationInfoEx.getRouteOffset();
		}
		// A positive route offset keeps the current route token in the fetch; without current
		// station info the offset stays 0 and a plain id fetch is used.
		if (routeOffset > 0) {
			streetView.mFetchStationManager.fetchStation(stationId, routeOffset,
					streetView.mCurStationInfoEx.getRouteToken());
		} else {
			streetView.mFetchStationManager.fetchStation(stationId);
		}
	}
}
