/*
 * Chains preloading through the street view's preload points: after forwarding each image event it
 * advances the shared index and requests the next point's coordinates with the current city code.
 */
package com.qualelin.truevision;

import com.qualelin.entity.LDPoint;

class StreetViewPreloadListener implements PreloadDataListener {

	final StreetView streetView;

	StreetViewPreloadListener(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void imagePreload(int i) {
		if (streetView.mPreloadDataListener != null) {
			streetView.mPreloadDataListener.imagePreload(i);
		}

		// 预加载下一张
		streetView.mCurPreloadIndex++;
		// Ends once the index reaches the list size: for 2 points, the callback after index 1
		// moves it to 2 and stops. The index is advanced even when no point list is set.
		if (streetView.mPreloadPoints != null
				&& streetView.mCurPreloadIndex < streetView.mPreloadPoints
						.size()) {
			if (streetView.mFetchStationManager != null) {
				streetView.mFetchStationManager
						.preloadTrueVisionByCoord(
								((LDPoint) streetView.mPreloadPoints
										.get(streetView.mCurPreloadIndex))
										.getLongitude(),
								((LDPoint) streetView.mPreloadPoints
										.get(streetView.mCurPreloadIndex))
										.getLatitude(),
								streetView.mCurPreloadCityCode,
								streetView.mCurPreloadIndex);
			}
		}
	}

	@Override
	public void stationPreload(int i) {
		if (streetView.mPreloadDataListener != null) {
			streetView.mPreloadDataListener.stationPreload(i);
		}
	}
}
