package com.qualelin.truevision;

import android.graphics.Bitmap;

/**
 * Given the screenshot the street view took (null when none could be read).
 */
public interface ScreenshotListener {
	void screenshot(Bitmap bitmap);
}
