/*
 * One callback that reports a zoom change with its level, smooth flag, view and float value.
 */
package com.qualelin.ma.model.app.camera.event;

import com.qualelin.ma.model.app.camera.CameraView;

public interface OnLDCameraZoomEvent {
	void onZoomChange(int zoomLevel, boolean smooth,
			CameraView cameraView, float zoomLevelValue);
}
