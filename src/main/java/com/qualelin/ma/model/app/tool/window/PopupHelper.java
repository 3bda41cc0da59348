/*
 * Creates popups that close on outside touches and shows them above or below an anchor with a
 * matching grow or drop animation. Each show method sets an animation style and then delegates to
 * showAboveAnchor, which works in screen coordinates, or to showDownWrap, which drops the popup
 * under the anchor. The contentView passed to the show methods is measured to compute the offsets,
 * so it should be the view the popup actually displays.
 */
package com.qualelin.ma.model.app.tool.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qualelin.ma.model.app.tool.R;

public class PopupHelper {

	/**
	 * The touch interceptor closes the window on ACTION_OUTSIDE and consumes that event, and every
	 * other touch goes on to the content. The size wraps the content, and a transparent background
	 * completes the setup.
	 */
	public static PopupWindow newBasicPopupWindow(View contentView) {
		final PopupWindow window = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}

				return false;
			}
		});
		window.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return window;
	}

	/**
	 * Dismissal works the same way, but the window starts without content, so the caller has to
	 * set one with setContentView before showing it. An empty BitmapDrawable serves as the
	 * background.
	 */
	public static PopupWindow newBasicPopupWindow(Context context) {
		final PopupWindow window = new PopupWindow(context);

		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});

		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		return window;
	}

	/**
	 * Grows from the bottom-right corner. The position is computed the same way as in the other
	 * upward variants.
	 */
	public static void showUpFromBottomRight(PopupWindow window,
			View contentView, View anchor, WindowManager windowManager,
			int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_GrowFromBottomRight);
		showAboveAnchor(window, contentView, anchor, windowManager, offsetX,
				offsetY);
	}

	public static void showUpFromBottomLeft(PopupWindow window,
			View contentView, View anchor, WindowManager windowManager,
			int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_GrowFromBottomLeft);
		showAboveAnchor(window, contentView, anchor, windowManager, offsetX,
				offsetY);
	}

	public static void showUpFromBottom(PopupWindow window, View contentView,
			View anchor, WindowManager windowManager, int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		showAboveAnchor(window, contentView, anchor, windowManager, offsetX,
				offsetY);
	}

	public static void showDownFromTop(PopupWindow window, View contentView,
			View anchor, int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_GrowFromTop);
		showDownWrap(window, contentView, anchor, offsetX, offsetY);
	}

	public static void showDownWrap(PopupWindow window, View contentView,
			View anchor, int offsetX, int offsetY) {
		// A measured width of 0 is taken to mean the view has not been measured yet, so it is
		// measured once with an unconstrained width before the centring offset is computed.
		if (contentView.getMeasuredWidth() == 0) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = contentView.getMeasuredHeightAndState();
			contentView.measure(widthSpec, heightSpec);
		}

		// The x offset centres the content under the anchor. An anchor 200 px wide with content
		// 120 px wide adds 40 to offsetX.
		window.showAsDropDown(anchor,
				offsetX
						+ (anchor.getMeasuredWidth() - contentView
								.getMeasuredWidth()) / 2, offsetY);
	}

	public static void showDownFromLeft(PopupWindow window, View contentView,
			View anchor, int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_PopDownMenuLeft);
		showDownWrap(window, contentView, anchor, offsetX, offsetY);
	}

	public static void showDownFromRight(PopupWindow window, View contentView,
			View anchor, int offsetX, int offsetY) {
		window.setAnimationStyle(R.style.Animations_PopDownMenuRight);
		showDownWrap(window, contentView, anchor, offsetX, offsetY);
	}

	/**
	 * Centres the popup horizontally on the screen and puts its bottom edge at the anchor's top,
	 * then shifts it by paddingX and paddingY. On a screen 1080 px wide, with content of 400 x 300
	 * and an anchor whose top is at 1500, the window goes to (340, 1200) before padding.
	 */
	private static void showAboveAnchor(PopupWindow window, View contentView,
			View anchor, WindowManager windowManager, int paddingX, int paddingY) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		
		// The content is measured again on every call, so the size used reflects its current
		// children.
		contentView.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		int contentViewWidth = contentView.getMeasuredWidth();
		int contentViewHeight = contentView.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int xPos = (screenWidth - contentViewWidth) / 2;
		xPos += paddingX;

		int yPos = anchorRect.top - contentViewHeight;
		yPos += paddingY;

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
