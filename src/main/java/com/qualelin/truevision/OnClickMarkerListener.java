package com.qualelin.truevision;

/**
 * Told when a marker laid over the panorama is tapped, with its index.
 */
public interface OnClickMarkerListener {
	void click(int markerState);
}
