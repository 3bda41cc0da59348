/*
 * An image button whose look follows a show mode and which reports taps and long presses to a
 * listener by its tag string. onTouch swaps between the normal and pressed bitmaps on down and up,
 * then passes every event to a gesture detector that calls back into this same object for
 * confirmed single taps and long presses. The scale, offset and size fields are only stored here,
 * and ControlBtnManager reads them to place the button.
 */
package com.qualelin.TV.Marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.TV.constants.ShowMode;
import com.qualelin.TV.listener.TouchViewListener;

public class ControlBtn extends ImageView implements GestureDetector.OnGestureListener, View.OnTouchListener,
		GestureDetector.OnDoubleTapListener {
	private Bitmap controlBm;
	private Bitmap disableBm;
	private Bitmap downBm;
	/**
	 * This object also implements OnDoubleTapListener, so the detector uses it for double taps as
	 * well, and single taps arrive only through onSingleTapConfirmed after the double-tap wait.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	private String controlTag;
	private int showMode;
	public TouchViewListener listener;
	// shared by all buttons so that taps in quick succession are ignored
	private static double lastTapTime;
	/**
	 * These are fractions of the parent's size: ControlBtnManager multiplies them by the parent
	 * width and height and adds offsetX and offsetY in pixels to get the top-left corner.
	 */
	private double xScale;
	private double yScale;
	private int showWidth;
	private int showHeight;
	private int offsetX;
	private int offsetY;

	
	public int getOffsetX() {
		return offsetX;
	}



	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}



	public int getOffsetY() {
		return offsetY;
	}



	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}



	public double getxScale() {
		return xScale;
	}



	public void setxScale(double xScale) {
		this.xScale = xScale;
	}



	public double getyScale() {
		return yScale;
	}



	public void setyScale(double yScale) {
		this.yScale = yScale;
	}



	public int getShowWidth() {
		return showWidth;
	}



	public void setShowWidth(int showWidth) {
		this.showWidth = showWidth;
	}



	public int getShowHeight() {
		return showHeight;
	}



	public void setShowHeight(int showHeight) {
		this.showHeight = showHeight;
	}

	public int getShowMode() {
		return showMode;
	}



	/**
	 * Bitmaps are read at call time, so they must be set before the first call, and a replaced
	 * bitmap shows only after the next call. A value other than the four modes is stored but
	 * changes nothing on screen.
	 */
	public void setShowMode(int showMode) {
		this.showMode = showMode;
		if (showMode == ShowMode.DOWN) {
			this.setVisibility(View.VISIBLE);
			setImageBitmap(downBm);
		} else if (showMode == ShowMode.DISABLED) {
			this.setVisibility(View.VISIBLE);
			setImageBitmap(disableBm);
		} else if (showMode == ShowMode.NORMAL) {
			this.setVisibility(View.VISIBLE);
			setImageBitmap(controlBm);
		} else if (showMode == ShowMode.HIDDEN) {
			this.setVisibility(View.INVISIBLE);
		}
	}



	public ControlBtn(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public Bitmap getControlBtnBm() {
		return controlBm;
	}

	public void setControlBtnBm(Bitmap bm) {
		this.controlBm = bm;
	}

	public Bitmap getDownBtnBm() {
		return downBm;
	}

	public void setDownBtnBm(Bitmap bm) {
		this.downBm = bm;
	}

	public Bitmap getDisableBtnBm() {
		return disableBm;
	}

	public void setDisableBtnBm(Bitmap bm) {
		this.disableBm = bm;
	}

	public String getControlBtnTag() {
		return controlTag;
	}

	public void setControlBtnTag(String tag) {
		this.controlTag = tag;
	}

	/**
	 * Returning true lets onTouch report the down as handled, so the view keeps getting the rest
	 * of the gesture, including the ACTION_UP that restores the normal image.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getShowMode() != ShowMode.HIDDEN) {
				if (listener != null) {
					listener.onBtnLongPress(getControlBtnTag());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getShowMode() == ShowMode.NORMAL) {
				setShowMode(ShowMode.DOWN);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getShowMode() == ShowMode.DOWN) {
				setShowMode(ShowMode.NORMAL);
			}
			break;
		}
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// DISABLED buttons still report clicks, and only HIDDEN is skipped. The time is stored
		// even when a tap is suppressed, so taps at 1000, 1300 and 1700 ms fire only the first,
		// because each gap to the previous tap is under 500 ms.
		if (getShowMode() != ShowMode.HIDDEN) {
			if ((System.currentTimeMillis() - lastTapTime) > 500) {
				if (listener != null) {
					listener.onBtnClick(getControlBtnTag());
				}
			}
			lastTapTime = System.currentTimeMillis();
		}
		return false;
	}
}
