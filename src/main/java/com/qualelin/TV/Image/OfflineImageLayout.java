/*
 * Arranges a centre ImageView and two side ImageViews inside a TrueVisionOffline host in a
 * horizontal row. The reference size is ConfigureUtils.offileimage for ORIGINAL and
 * imagePixCompara for COMPARE. The reference image is scaled to fit the host's height or width, as
 * verticalOrhorizontal decides for the WHOLE orientation. It is centred, shifted by the host's
 * offsets, and the scale is kept for getScale. The side views are laid out only for ORIGINAL, each
 * one imageinterval away from the centre and as wide as the scaled offileimage. Three extra
 * bitmaps are stored and returned without being shown, and setViewsVisibility shows or hides the
 * three views together.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.TrueVisionOffline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

public class OfflineImageLayout {

	boolean ready = true;
	TrueVisionOffline mapView;

	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Bitmap centerBitmap;

	public ImageView leftView;
	public ImageView rightView;
	public ImageView centerView;

	private Bitmap extraBitmapA;
	private Bitmap extraBitmapB;
	private Bitmap extraBitmapC;

	/**
	 * The views take the host's context and are attached at once through attachViews.
	 */
	public OfflineImageLayout(TrueVisionOffline trueVisionOffline) {
		Context context = trueVisionOffline.getContext();
		centerView = new ImageView(context);
		leftView = new ImageView(context);
		rightView = new ImageView(context);

		mapView = trueVisionOffline;
		attachViews();
	}

	/**
	 * A view is added only when its parent is not the host, so repeated calls never add a view
	 * twice.
	 */
	public void attachViews() {
		if (centerView.getParent() != mapView) {
			mapView.addView(centerView);
		}
		if (leftView.getParent() != mapView) {
			mapView.addView(leftView);
		}
		if (rightView.getParent() != mapView) {
			mapView.addView(rightView);
		}
	}

	public void setViewsVisibility(int visibility) {
		centerView.setVisibility(visibility);
		leftView.setVisibility(visibility);
		rightView.setVisibility(visibility);
	}

	public void setCenterBitmap(Bitmap centerBitmap) {
		this.centerBitmap = centerBitmap;
		centerView.setImageBitmap(centerBitmap);
	}

	/**
	 * Starts at 1 and is replaced by each layoutViews pass.
	 */
	private double scale = 1d;

	public double getScale() {
		return scale;
	}

	public void setLeftBitmap(Bitmap leftBitmap) {
		this.leftBitmap = leftBitmap;
		leftView.setImageBitmap(this.leftBitmap);
	}

	public void layoutViews() {
		int left = 0;
		int right = 0;
		int top = 0;
		int buttom = 0;
		double zoomScale = mapView.getZoomScale();
		double offsetX = mapView.getOffsetX();
		double offsetY = mapView.getOffsetY();
		String imageType = mapView.getImageType();
		// mImageSize stays null unless the image type is ORIGINAL or COMPARE, and the size reads
		// below need it set.
		ImageSize mImageSize = null;
		if (imageType == ImageTypes.ORIGINAL) {
			mImageSize = ConfigureUtils.offileimage;
		} else if (imageType == ImageTypes.COMPARE) {
			mImageSize = ConfigureUtils.imagePixCompara;
		}
		// 按高度适配
		if (GetInfoHelper.verticalOrhorizontal(mapView, Orientation.WHOLE,
				imageType)) {
			// Example: host height 600, zoom 1 and a reference height of 1200 give scale 0.5. A
			// reference width of 2000 then becomes 1000 px, and in an 800-wide host commonLeft is
			// -(1000-800)/2 = -100.
			scale = (mapView.getHeight() * zoomScale) / mImageSize.getHeight();
			int commonLeft = ((int) ((scale * mImageSize.getWidth()) - mapView
					.getWidth())) * -1 / 2;

			int commonTop = ((int) ((mapView.getHeight() * zoomScale) - mapView
					.getHeight())) * -1 / 2;

			left = commonLeft - (int) offsetX;
			right = (int) (left + scale * mImageSize.getWidth());

			top = commonTop - (int) offsetY;
			buttom = (int) (top + (mapView.getHeight() * zoomScale));

		}// 按宽度适配
		else if (!GetInfoHelper.verticalOrhorizontal(mapView, Orientation.WHOLE,
				imageType)) {
			// In width fit the scaled width is the host width times zoom, so commonLeft is 0 at
			// zoom 1 and only the vertical position is centred.
			scale = (mapView.getWidth() * zoomScale) / mImageSize.getWidth();

			int commonLeft = ((int) ((mapView.getWidth() * zoomScale) - mapView
					.getWidth())) * -1 / 2;

			int commonTop = ((int) ((scale * mImageSize.getHeight()) - mapView
					.getHeight())) * -1 / 2;

			left = commonLeft - (int) offsetX;
			right = (int) (left + (mapView.getWidth() * zoomScale));

			top = commonTop - (int) offsetY;
			buttom = (int) (top + (scale * mImageSize.getHeight()));

		}
		centerView.layout(left, top, right, buttom);
		// For COMPARE the side views are not laid out again and keep their previous bounds.
		if (imageType == ImageTypes.ORIGINAL) {
			int oLeft = left - ConfigureUtils.imageinterval;
			int rLeft = (int) (oLeft - (scale * ConfigureUtils.offileimage.getWidth()));
			int cLeft = right + ConfigureUtils.imageinterval;
			int cRight = (int) (cLeft + (scale * ConfigureUtils.offileimage
					.getWidth()));
			leftView.layout((int) rLeft, top, (int) oLeft, buttom);
			rightView.layout((int) cLeft, top, (int) cRight, buttom);
		}

	}

	public void setRightBitmap(Bitmap rightBitmap) {
		this.rightBitmap = rightBitmap;
		rightView.setImageBitmap(this.rightBitmap);
	}

	public Bitmap getCenterBitmap() {
		return centerBitmap;
	}

	public Bitmap getExtraBitmapB() {
		return extraBitmapB;
	}

	public Bitmap getExtraBitmapA() {
		return extraBitmapA;
	}

	/**
	 * The pictures of the station's front, side and rear cameras, from which the centre and side
	 * bitmaps are chosen.
	 */
	public void setExtraBitmaps(Bitmap a, Bitmap b, Bitmap c) {
		// These are only stored here, and no view is set from them.
		extraBitmapA = a;
		extraBitmapB = b;
		extraBitmapC = c;
	}

	public Bitmap getExtraBitmapC() {
		return extraBitmapC;
	}

}
