/*
 * Receives station fetch outcomes from FetchStationManager and, for both an abnormal station and a
 * repeat of the current station, hides the street view's progress bar.
 */
package com.qualelin.truevision;

import android.view.View;

class FetchStatusListener implements FetchStationManager.OnSameStationListener {

	final StreetView streetView;

	FetchStatusListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void onAbnormalStation() {
		streetView.mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onSameStation() {
		streetView.mProgressBar.setVisibility(View.GONE);
		if (streetView.mLDRoute != null
				&& streetView.mCurStationInfoEx
						.getRouteTokenCount() > 0) {
		}
	}
}
