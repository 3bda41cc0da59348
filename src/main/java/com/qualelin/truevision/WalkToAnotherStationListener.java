package com.qualelin.truevision;

/**
 * Told the position of the new station after a walk to another station.
 */
public interface WalkToAnotherStationListener {
	void walkToAnotherStation(double longitude, double latitude);
}
