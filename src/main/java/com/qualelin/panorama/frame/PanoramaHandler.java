/*
 * Calls the surface view's refresh for every message it receives, whatever its what or obj.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

/**
 * 需要刷新的handler
 */
class PanoramaHandler extends Handler {
	PanoramaHandler(LDPanorama ldPanorama) {
		panorama = ldPanorama;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		panorama.surfaceView.refresh();
	}

	final LDPanorama panorama;
}
