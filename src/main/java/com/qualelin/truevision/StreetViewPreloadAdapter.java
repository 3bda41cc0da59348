/*
 * Drives sequential preloading over the street view's preload points: each finished image is
 * forwarded to the outer listener, then the next point is requested by coordinate, so points load
 * one at a time.
 */
package com.qualelin.truevision;

import com.qualelin.entity.LDPoint;

class StreetViewPreloadAdapter implements PreloadDataListener {

	final StreetView streetView;

	StreetViewPreloadAdapter(StreetView streetview) {
		streetView = streetview;
	}

	@Override
	public void imagePreload(int i) {
		if (streetView.mPreloadDataListener != null) {
			streetView.mPreloadDataListener.imagePreload(i);
		}

		// 预加载下一张
		streetView.mCurPreloadIndex++;
		// The shared mCurPreloadIndex, not i, picks the next point; it advances even with no list.
		// With 3 points, the callback after index 2 moves it to 3 and requests nothing.
		if (streetView.mPreloadPoints != null && streetView.mCurPreloadIndex < streetView.mPreloadPoints.size()) {
			if (streetView.mFetchStationManager != null) {
				streetView.mFetchStationManager.preloadTrueVisionByCoord(
						((LDPoint) streetView.mPreloadPoints.get(streetView.mCurPreloadIndex)).getLongitude(),
						((LDPoint) streetView.mPreloadPoints.get(streetView.mCurPreloadIndex)).getLatitude(),
						streetView.mCurPreloadCityCode, streetView.mCurPreloadIndex);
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
