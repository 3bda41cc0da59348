package com.qualelin.truevision;

/**
 * Told the view angles, {yaw, pitch} in degrees, when they change.
 */
public interface AngleChangeListener {
	void angleChange(double[] yawPitch);
}
