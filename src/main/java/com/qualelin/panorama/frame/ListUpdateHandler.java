/*
 * Runs on its handler's looper and ignores the message contents. SelectItemRunnable and
 * SelectJointRunnable set needsRefresh to true, which suppresses these label updates.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 未等待刷新时，把渲染器中标注的屏幕数据交给监听器
 */
class ListUpdateHandler extends Handler {
	ListUpdateHandler(PLSurfaceView panoramasurfaceview) {
		surfaceView = panoramasurfaceview;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (!surfaceView.needsRefresh) {
			List list = surfaceView.renderer.getLabelList();
			// With no listener set, the fetched list is dropped.
			if (surfaceView.markerScreenListener != null)
				surfaceView.markerScreenListener.onMarkerScreenLocations(list);
		}
	}

	final PLSurfaceView surfaceView;
}
