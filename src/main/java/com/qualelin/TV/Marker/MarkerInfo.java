/*
 * Holds a marker's position as fractions of the image's width and height, together with the bitmap
 * drawn for it. All values are set once in the constructor.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

public class MarkerInfo {

	private double xRatio;
	private double yRatio;
	private Bitmap bitmap;

	public MarkerInfo(double xRatio, double yRatio, Bitmap bitmap) {
		this.xRatio = xRatio;
		this.yRatio = yRatio;
		this.bitmap = bitmap;
	}

	/**
	 * @return the xRatio
	 */
	public double getXRatio() {
		return xRatio;
	}

	/**
	 * @return the yRatio
	 */
	public double getYRatio() {
		return yRatio;
	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

}
