package com.qualelin.truevision;

/**
 * Told the crossing type of the current station.
 */
public interface OnCrossingTypeListener {
	void fetchCrossingType(int type);
}
