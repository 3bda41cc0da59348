package com.qualelin.truevision;

/**
 * Told the view yaw in degrees when it changes.
 */
public interface YawChangeListener {
	void yawChange(float yaw);
}
