/*
 * Builds the renderer's route from the stored image list and the view's current station heading,
 * then requests a render. currentStation must be set before this runs.
 */
package com.qualelin.panorama.frame;

import java.util.List;

/**
 * 设置图片箭头数据
 */
class UpdateListRunnable implements Runnable {
	UpdateListRunnable(PLSurfaceView panoramasurfaceview, List list) {
		surfaceView = panoramasurfaceview;
		images = list;
	}

	@Override
	public void run() {
		surfaceView.renderer.buildRoute(images,
				surfaceView.currentStation.getHeading());
		surfaceView.requestRender();
	}

	final PLSurfaceView surfaceView;
	final List images;
}
