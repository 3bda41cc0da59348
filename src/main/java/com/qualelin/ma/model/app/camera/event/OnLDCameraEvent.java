/*
 * Callbacks for the camera opening and for a taken picture, which arrives as a Bitmap with its
 * CameraView.
 */
package com.qualelin.ma.model.app.camera.event;

import android.graphics.Bitmap;

import com.qualelin.ma.model.app.camera.CameraView;

public interface OnLDCameraEvent {
	void onCameraOpened();

	void onPictureTaken(Bitmap bitmap, CameraView cameraView);
}
