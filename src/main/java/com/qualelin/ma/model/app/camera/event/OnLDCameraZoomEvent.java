package com.qualelin.ma.model.app.camera.event;

import com.qualelin.ma.model.app.camera.CameraView;

/**
 * Reports a zoom change along with the CameraView it came from.
 */
public interface OnLDCameraZoomEvent {
	void onZoomChange(int paramInt1, boolean paramBoolean,
			CameraView paramCameraView, float paramFloat);
}
