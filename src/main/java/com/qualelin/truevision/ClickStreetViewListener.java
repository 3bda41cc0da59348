package com.qualelin.truevision;

/**
 * Told when the street view is tapped.
 */
public interface ClickStreetViewListener {
	void onClickStreetView();
}
