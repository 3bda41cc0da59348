/*
 * Reads the surface view's pixels at its full width and height, keeps the bitmap as the view's
 * cachedBitmap and posts it to the given handler.
 */
package com.qualelin.panorama.frame;

import android.os.Handler;
import android.os.Message;

class CaptureScreenRunnable implements Runnable {
	CaptureScreenRunnable(PLSurfaceView panoramasurfaceview, Handler handler1) {
		surfaceView = panoramasurfaceview;
		handler = handler1;
	}

	@Override
	public void run() {
		int i = surfaceView.getWidth();
		int j = surfaceView.getHeight();
		surfaceView.cachedBitmap = surfaceView.renderer.readPixelsNamed(0, 0, i,
				j, "11.png");
		// The message's what stays zero, so receivers find the bitmap in obj.
		Message message = Message.obtain();
		message.obj = surfaceView.cachedBitmap;
		handler.sendMessage(message);
	}

	final Handler handler;
	final PLSurfaceView surfaceView;
}
