package com.qualelin.truevision;

/**
 * Told whether the loaded place has no street view.
 */
public interface OnNoTrueVisionListener {
	void noTrueVision(boolean none);
}
