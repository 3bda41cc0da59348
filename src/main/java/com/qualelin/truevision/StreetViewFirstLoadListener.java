package com.qualelin.truevision;

/**
 * Told once the street view is ready to load stations (after the licence check).
 */
public interface StreetViewFirstLoadListener {
	void firstLoad();
}
