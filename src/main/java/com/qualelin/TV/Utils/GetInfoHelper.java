/*
 * Derives display parameters for the two image kinds, ORIGINAL and COMPARISON, from sizes held in
 * ConfigureUtils. getMaxZoom counts how many tile-doubling levels an image width needs, and
 * verticalOrhorizontal compares an image's height-to-width ratio with its container's to decide
 * how the image fits.
 */
package com.qualelin.TV.Utils;

import android.view.View;

import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

public class GetInfoHelper {

	/**
	 * 获取最大缩放级别
	 * 
	 * @return maxZoom 最大缩放级别
	 */
	public static int getMaxZoom(String imageCompar) {
		// 3 is kept when imageCompar matches neither constant; the comparison uses ==, so only the
		// ImageTypes constant objects themselves match.
		int maxZoom = 3;
		if (imageCompar == ImageTypes.ORIGINAL) {
			int imageSize = ConfigureUtils.imagePixOri.getWidth();
			// Finds i with tile*2^i <= width < tile*2^(i+1) and returns i+1. For example, tile 256
			// and width 1500 match at i=2 (1024 < 1500 < 2048), giving 3. A width below one tile
			// matches at i=0, giving 1.
			for (int i = 0;; i++) {
				double startImageSize = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i);
				double endImagSize = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i + 1);
				if ((i == 0 || startImageSize <= imageSize) && endImagSize > imageSize) {
					maxZoom = i + 1;
					break;
				}
			}
		} else if (imageCompar == ImageTypes.COMPARISON) {
			int imageSize = ConfigureUtils.imageComparaPixOri.getWidth();
			// Same search as above, applied to the comparison image's width.
			for (int i = 0;; i++) {
				double startImageSize = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i);
				double endImagSize = ConfigureUtils.imagePixPart.getWidth()
						* Math.pow(2, i + 1);
				if ((i == 0 || startImageSize <= imageSize) && endImagSize > imageSize) {
					maxZoom = i + 1;
					break;
				}
			}
		}
		return maxZoom;
	}

	/**
	 * 判断原图片显示时候竖屏显示还是横屏显示
	 * 
	 * @param container
	 *            图片显示容纳View
	 * @param ori
	 *            手机屏幕方向
	 * @param imageCompar
	 *            图片类型 原图回来图
	 * @return 图片高宽比小于View高宽比时返回true
	 */
	public static boolean verticalOrhorizontal(View container, int ori,
			String imageCompar) {
		// SECONDARY uses offileimage or imagePixCompara and PRIMARY uses imagePixOri or
		// imageComparaPixOri; any other orientation or type leaves this null, and the ratio line
		// then throws NullPointerException.
		ImageSize imageSize = null;
		if (ori == Orientation.SECONDARY) {
			if (imageCompar.equals(ImageTypes.ORIGINAL)) {
				imageSize = ConfigureUtils.offileimage;
			} else if (imageCompar.equals(ImageTypes.COMPARISON)) {
				imageSize = ConfigureUtils.imagePixCompara;
			}
		} else if (ori == Orientation.PRIMARY) {
			if (imageCompar.equals(ImageTypes.ORIGINAL)) {
				imageSize = ConfigureUtils.imagePixOri;
			} else if (imageCompar.equals(ImageTypes.COMPARISON)) {
				imageSize = ConfigureUtils.imageComparaPixOri;
			}

		}
		double imageRatios = (double) imageSize.getHeight() / (double) imageSize.getWidth();
		double viewRatios = (double) container.getHeight()
				/ (double) container.getWidth();
		// Example: a 2000x1000 image (ratio 0.5) in a 1080x1920 container (ratio about 1.78)
		// returns true, because the image is wider in proportion than the view.
		if (imageRatios < viewRatios) {
			return true;
		} else {
			return false;
		}
	}
}
