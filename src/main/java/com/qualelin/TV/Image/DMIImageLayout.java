/*
 * Holds three ImageViews (centre, left and right) as children of the DMIOnline host and lays them
 * out in one horizontal row from the host's zoom scale and offsets. The centre tile is scaled to
 * fit either the host's height or its width, as GetInfoHelper.verticalOrhorizontal decides for the
 * TILED orientation and the current image type. A side view is laid out only when its bitmap is
 * set, and it sits one imageinterval away from the centre. Each layout pass stores the centring
 * origin in layoutX/layoutY for other code to read. The three displayed bitmaps and three more
 * held bitmaps are released together by recycleBitmaps.
 */
package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;
import com.qualelin.TV.constants.ImageTypes;
import com.qualelin.TV.constants.Orientation;

public class DMIImageLayout {

	DMIOnline dmiView;

	private Bitmap mainBitmap;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;

	public ImageView centerView;
	public ImageView leftView;
	public ImageView rightView;

	/**
	 * Recycles each non-null bitmap and clears its reference, so calling this a second time does
	 * nothing.
	 */
	public void recycleBitmaps() {
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		if (bufferBitmap != null) {
			bufferBitmap.recycle();
			bufferBitmap = null;
		}
		if (backupBitmap != null) {
			backupBitmap.recycle();
			backupBitmap = null;
		}
		if (mainBitmap != null) {
			mainBitmap.recycle();
			mainBitmap = null;
		}
		if (leftBitmap != null) {
			leftBitmap.recycle();
			leftBitmap = null;
		}
		if (rightBitmap != null) {
			rightBitmap.recycle();
			rightBitmap = null;
		}
	}

	/**
	 * The views are built with the host's context and added to the host at once, so they exist
	 * before any layout pass.
	 */
	public DMIImageLayout(DMIOnline trueVisionOnline) {
		Context context = trueVisionOnline.getContext();
		centerView = new ImageView(context);
		leftView = new ImageView(context);
		rightView = new ImageView(context);

		dmiView = trueVisionOnline;
		attachViews();
	}

	public void setMainBitmap(Bitmap bitmap) {
		mainBitmap = bitmap;
		centerView.setImageBitmap(bitmap);

	}

	private int layoutX;
	private int layoutY;

	public void layoutViews(boolean isleft) {
		int tileWidth;
		int tileHeight;
		// 图像片的大小
		attachViews();
		// The offsets are subtracted from the centred origin below, so a positive offset moves the
		// image left or up.
		double xOffset = dmiView.getOffsetX();
		double yOffset = dmiView.getOffsetY();
		double zoomScale = dmiView.getZoomScale();
		tileWidth = ConfigureUtils.imagePixPart.getWidth();
		tileHeight = ConfigureUtils.imagePixPart.getHeight();
		String imageType = dmiView.getImageType();
		// oriWidth and oriHeight stay 0 for any image type other than ORIGINAL or COMPARE.
		int oriWidth = 0;
		int oriHeight = 0;
		if (imageType == ImageTypes.ORIGINAL) {
			oriWidth = ConfigureUtils.imagePixOri.getWidth();
			oriHeight = ConfigureUtils.imagePixOri.getHeight();
		} else if (imageType == ImageTypes.COMPARE) {
			oriWidth = ConfigureUtils.imageComparaPixOri.getWidth();
			oriHeight = ConfigureUtils.imageComparaPixOri.getHeight();
		}
		// 按高度适配
		if (GetInfoHelper.verticalOrhorizontal(dmiView, Orientation.TILED,
				imageType)) {
			// mRate is the tile height that keeps the full image's aspect ratio at the tile's
			// width: a 512-wide tile of a 4000x3000 image gives 512*3000/4000 = 384.
			double mRate = tileWidth * 1.0d * oriHeight / oriWidth;
			// This fits that height to the host and then applies the zoom: host height 768, mRate
			// 384 and zoom 1 give scale 2.0.
			double scale = (dmiView.getHeight() / mRate) * zoomScale;
			// layoutX is minus half the horizontal overflow, which centres the scaled tile: a
			// scaled width of 1024 in an 800-wide host gives -(224)/2 = -112.
			layoutX = ((int) (scale * tileWidth - dmiView.getWidth())) * -1 / 2;
			layoutY = ((int) (scale * mRate - dmiView.getHeight())) * -1 / 2;

			int curleft = layoutX - (int) xOffset;

			int curtop = layoutY - (int) yOffset;

			int curRight = (int) (curleft + scale * tileWidth);

			int curButtom = (int) (curtop + scale * tileHeight);

			centerView.layout(curleft, curtop, curRight, curButtom);
			// The left neighbour ends imageinterval pixels before the centre's left edge, has the
			// same scaled width and shares the centre's top and bottom. bringToFront raises it
			// above its siblings.
			if (leftBitmap != null) {
				int oLeft = (int) (curleft - ConfigureUtils.imageinterval
						- (scale * tileWidth));
				int oRight = (int) (curleft - ConfigureUtils.imageinterval);
				leftView.layout((int) oLeft, curtop, (int) oRight, curButtom);
				leftView.bringToFront();
			}
			if (rightBitmap != null) {
				// The right neighbour starts imageinterval pixels after the centre's right edge.
				int cLeft = curRight + ConfigureUtils.imageinterval;
				int cRight = (int) (cLeft + (scale * tileWidth));

				rightView.layout((int) cLeft, curtop, (int) cRight, curButtom);
				rightView.bringToFront();
			}

		}// 按宽度适配
		else if (!GetInfoHelper.verticalOrhorizontal(dmiView, Orientation.TILED,
				imageType)) {
			// Width fit makes the tile exactly as wide as the host at zoom 1, so layoutX is
			// non-zero only when zoomed: host 800, tile 512 and zoom 1.5 give a scaled width of
			// 1200 and a layoutX of -200.
			double scale = (dmiView.getWidth() * 1.0 / tileWidth) * zoomScale;
			layoutX = ((int) (scale * tileWidth - dmiView.getWidth())) * -1 / 2;
			// The height being centred is the tile height scaled by the full image's aspect ratio,
			// not by the tile's own aspect ratio.
			layoutY = ((int) (tileHeight * scale * oriHeight / oriWidth - dmiView
					.getHeight())) * -1 / 2;

			int curtop = layoutY - (int) yOffset;
			int curButtom = (int) (curtop + scale * tileHeight);

			int curleft = layoutX - (int) xOffset;

			int curRight = (int) (curleft + scale * tileWidth);
			centerView.layout(curleft, curtop, curRight, curButtom);

			if (leftBitmap != null) {
				int oLeft = (int) (curleft - ConfigureUtils.imageinterval
						- (scale * tileWidth));
				int oRight = (int) (curleft - ConfigureUtils.imageinterval);

				leftView.layout((int) oLeft, curtop, (int) oRight, curButtom);
				leftView.bringToFront();
			}
			if (rightBitmap != null) {
				int cLeft = curRight + ConfigureUtils.imageinterval;
				int cRight = (int) (cLeft + (scale * tileWidth));
				rightView.layout((int) cLeft, curtop, (int) cRight, curButtom);
				rightView.bringToFront();
			}
		}

	}

	public void setLeftBitmap(Bitmap leftBitmap) {
		this.leftBitmap = leftBitmap;
		leftView.setImageBitmap(leftBitmap);

	}

	public Bitmap getMainBitmap() {
		return mainBitmap;
	}

	public void setRightBitmap(Bitmap rightBitmap) {
		this.rightBitmap = rightBitmap;
		rightView.setImageBitmap(rightBitmap);
	}

	public Bitmap getLeftBitmap() {
		return leftBitmap;
	}

	/**
	 * The cache, buffer and backup bitmaps are only held here and never shown in a view, but
	 * recycleBitmaps still releases them.
	 */
	public void setCacheBitmap(Bitmap cacheBitmap) {
		this.cacheBitmap = cacheBitmap;
	}

	public Bitmap getRightBitmap() {
		return rightBitmap;
	}

	public void setBufferBitmap(Bitmap bufferBitmap) {
		this.bufferBitmap = bufferBitmap;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	public void setBackupBitmap(Bitmap backupBitmap) {
		this.backupBitmap = backupBitmap;
	}

	public Bitmap getBufferBitmap() {
		return bufferBitmap;
	}

	public Bitmap getBackupBitmap() {
		return backupBitmap;
	}

	private Bitmap cacheBitmap;
	private Bitmap bufferBitmap;
	private Bitmap backupBitmap;

	public void reset() {

	}

	/**
	 * Each view is added only when the host is not already its parent, so repeated calls and every
	 * layout pass leave a single copy of each view.
	 */
	public void attachViews() {
		if (centerView.getParent() != dmiView) {
			dmiView.addView(centerView);
		}
		if (leftView.getParent() != dmiView) {
			dmiView.addView(leftView);
		}
		if (rightView.getParent() != dmiView) {
			dmiView.addView(rightView);
		}
	}

	/**
	 * Gives the centring origin from the last layoutViews call, or 0 before the first call.
	 */
	public int getLayoutX() {
		return layoutX;
	}

	public int getLayoutY() {
		return layoutY;
	}

}
