/*
 * Lays out one bitmap in a centre ImageView inside a TrueVisionMeasure, with two flanking views on
 * either side. It scales to fit height or width, as verticalOrhorizontal decides for the WHOLE
 * orientation and the ORIGINAL type. The layout centres the scaled image, shifts it by the host's
 * offsets and keeps the scale for getScale. The side views take their width from the scaled
 * ConfigureUtils.offileimage and sit imageinterval pixels from the centre. setBitmap must be given
 * a non-null bitmap before layoutViews, because layoutViews reads that bitmap's size.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Measure.TrueVisionMeasure;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

public class MeasureImageLayout {

	boolean ready = true;
	TrueVisionMeasure measureView;

	private Bitmap bitmap;
	public ImageView leftView;
	public ImageView rightView;
	public ImageView centerView;

	/**
	 * All three views are added at construction, in the order centre, left, right, which sets
	 * their initial drawing order.
	 */
	public MeasureImageLayout(TrueVisionMeasure measureView) {
		Context context = measureView.getContext();
		centerView = new ImageView(context);
		leftView = new ImageView(context);
		rightView = new ImageView(context);
		measureView.addView(centerView);
		measureView.addView(leftView);
		measureView.addView(rightView);

		this.measureView = measureView;
	}

	/**
	 * Holds the scale from the last layoutViews call, or 0 before the first call.
	 */
	private double scale;

	public double getScale() {
		return scale;
	}

	public void setBitmap(Bitmap _bitmap) {
		bitmap = _bitmap;
		centerView.setImageBitmap(_bitmap);
	}

	public void layoutViews() {
		int left = 0;
		int right = 0;
		int top = 0;
		int buttom = 0;
		double zoomScale = measureView.zoomScale;
		String showflag = ImageTypes.ORIGINAL;
		ImageSize mImageSize = new ImageSize(bitmap.getWidth(),
				bitmap.getHeight());
		// 按高度适配
		if (GetInfoHelper.verticalOrhorizontal(measureView, Orientation.WHOLE,
				showflag)) {
			// Example: a 600-high host, a 1200x900 bitmap and zoom 2 give scale 600*2/900 ≈ 1.333
			// and a scaled width of 1600. In an 800-wide host, commonLeft is -400 and commonTop is
			// -(1200-600)/2 = -300.
			scale = (measureView.getHeight() * zoomScale)
					/ mImageSize.getHeight();
			int commonLeft = ((int) ((scale * mImageSize.getWidth()) - measureView
					.getWidth())) * -1 / 2;

			int commonTop = ((int) ((measureView.getHeight() * zoomScale) - measureView
					.getHeight())) * -1 / 2;

			left = commonLeft - (int) measureView.getOffsetX();
			right = (int) (left + scale * mImageSize.getWidth());

			top = commonTop - (int) measureView.getOffsetY();
			// The host height times zoom equals the scaled bitmap height in this branch, since
			// scale was derived from it.
			buttom = (int) (top + (measureView.getHeight() * zoomScale));

		}// 按宽度适配
		else if (!GetInfoHelper.verticalOrhorizontal(measureView,
				Orientation.WHOLE, showflag)) {
			scale = (measureView.getWidth() * zoomScale) / mImageSize.getWidth();

			int commonLeft = ((int) ((measureView.getWidth() * zoomScale) - measureView
					.getWidth())) * -1 / 2;

			int commonTop = ((int) ((scale * mImageSize.getHeight()) - measureView
					.getHeight())) * -1 / 2;

			left = commonLeft - (int) measureView.getOffsetX();
			right = (int) (left + (measureView.getWidth() * zoomScale));

			top = commonTop - (int) measureView.getOffsetY();
			buttom = (int) (top + (scale * mImageSize.getHeight()));

		}
		centerView.layout(left, top, right, buttom);
		// oLeft is the left view's right edge and rLeft its left edge. Both side views share the
		// centre's top and bottom.
		int oLeft = left - ConfigureUtils.imageinterval;
		int rLeft = (int) (oLeft - (scale * ConfigureUtils.offileimage.getWidth()));
		int cLeft = right + ConfigureUtils.imageinterval;
		int cRight = (int) (cLeft + (scale * ConfigureUtils.offileimage.getWidth()));
		leftView.layout((int) rLeft, top, (int) oLeft, buttom);
		rightView.layout((int) cLeft, top, (int) cRight, buttom);

	}

	public Bitmap getBitmap() {
		return bitmap;
	}

}
