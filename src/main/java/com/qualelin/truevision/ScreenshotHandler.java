/*
 * Delivers screenshot bitmaps carried in message.obj to the street view's screenshot listener when
 * one is set; obj must be a Bitmap or null.
 */
package com.qualelin.truevision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ScreenshotHandler extends Handler {

	final StreetView streetView;

	ScreenshotHandler(StreetView streetview) {
		super();
		streetView = streetview;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		Bitmap bitmap = (Bitmap)message.obj;
		if(streetView.mScreenshotListener != null){
			streetView.mScreenshotListener.screenshot(bitmap);
		}
	}
}
