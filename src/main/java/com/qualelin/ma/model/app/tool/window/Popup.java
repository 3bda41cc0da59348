/*
 * Builds PopupWindows that animate in from the bottom or the right and hold either a caller's View
 * or a text fallback. Each show method works out a side padding, calls getPopUp to assemble the
 * window, sets the animation style and then places the window relative to the anchor view. The
 * static ResStyle array is shared by every call and supplies optional background resources for the
 * close button and the content area.
 */
package com.qualelin.ma.model.app.tool.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.R;

/**
 * 用于显示在左，右，底部
 * 
 * 
 */
public class Popup {
	/** 
	 * int[0]：关闭按钮背景
	 * int[1]：内容区域背景
	 * */
	public static int[] ResStyle = { -1, -1};

	/**
	 * customCancelBut decides whether a close button sits above the content. Zero side padding
	 * lets the content span the full width.
	 */
	public static PopupWindow showPopUpBottom(View aview,
			Object showContent,boolean customCancelBut) {
		Context context = aview.getContext();
		PopupWindow window = getPopUp(context, 0, showContent,customCancelBut);
		window.setAnimationStyle(R.style.PopupAnim_Bottom);
		window.showAtLocation(aview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return window;
	}

	/**
	 * 
	 * @param aview
	 * @param dip
	 *            距离左右边的距离
	 * @param showContent
	 */
	public static PopupWindow showPopUpBottom(View aview, int dip,
			Object showContent) {
		// The dip value goes straight to setPadding, which takes pixels, and a close button is
		// always added.
		Context context = aview.getContext();
		PopupWindow window = getPopUp(context, dip, showContent,true);
		window.setAnimationStyle(R.style.PopupAnim_Bottom);
		window.showAtLocation(aview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return window;
	}

	public static PopupWindow showPopUpRight(View aview, Object showContent,int right) {
		Context context = aview.getContext();
		int[] location = new int[2];
		aview.getLocationInWindow(location);
		// The padding equals the distance from the anchor's right edge to x = right. With right
		// 1080 and an anchor at x 800 that is 80 wide, dis is 200, so both sides are padded by 200
		// px.
		int dis = right - location[0]-aview.getWidth();
		PopupWindow window = getPopUp(context, dis, showContent,true);
		window.setAnimationStyle(R.style.PopupAnim_Right);
		// Offsets are measured from the anchor's bottom-left corner: -dis moves the window left by
		// the padding, and -height lifts its top to the anchor's top edge.
		window.showAsDropDown(aview,-dis,-aview.getHeight());
		return window;
	}
	
	public static PopupWindow showPopUpRightFull(View aview,Object showContent) {
		Context context = aview.getContext();
		// The padding and the vertical offset both come from the dip10 dimension. At 20 px, it
		// pads 20 px on each side and places the window 70 px from the top.
		int dis = (int)(context.getResources().getDimension(R.dimen.dip10));
		PopupWindow window = getPopUp(context, dis, showContent,true);
		window.setAnimationStyle(R.style.PopupAnim_Right);
		window.showAtLocation(aview, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (dis * 3.5));
		return window;
	}
	
	/**
	 * Builds the window but does not show it. The root is a transparent vertical LinearLayout
	 * padded by dis px on the left and right. The window is focusable, closes on outside touches,
	 * fills the width and wraps its height (-1, -2). A View in showContent is added as it is; any
	 * other value becomes red text, using the String itself or a placeholder for null and
	 * non-String values.
	 */
	public static PopupWindow getPopUp(final Context context, int dis,Object showContent,boolean customCancelBut) {
		final LinearLayout rootView = new LinearLayout(context);
		rootView.setBackgroundColor(Color.TRANSPARENT);
		rootView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp=new LayoutParams(-1,-1);
		rootView.setLayoutParams(lp);
		rootView.setPadding(dis, 0, dis, 0);

		final PopupWindow window = new PopupWindow(rootView);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowLayoutMode(-1, -2);
		if (customCancelBut) {
			// The close button is a square four times the dip10 size, held in a wrapper aligned to
			// the top right above the content.
			int cancelH = (int) (context.getResources().getDimension(R.dimen.dip10));
			LinearLayout cancelview = new LinearLayout(context);
			cancelview.setBackgroundColor(Color.TRANSPARENT);

			Button but = new Button(context);
			// ResStyle[0] is applied only when it holds a drawable id; a value of 0 or less counts
			// as unset and keeps the button's default background.
			if (ResStyle[0] > 0)
				but.setBackgroundResource(ResStyle[0]);
			but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking isShowing keeps repeated taps from dismissing the window twice.
					if (window.isShowing())
						window.dismiss();
				}
			});
			LinearLayout.LayoutParams lab = new LinearLayout.LayoutParams(
					cancelH * 4, cancelH * 4);
			cancelview.addView(but, lab);

			LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lap.gravity = Gravity.RIGHT | Gravity.TOP;
			rootView.addView(cancelview, lap);

			final LinearLayout contentView = new LinearLayout(context);
			// A ResStyle[1] of 0 or less counts as unset, so a light grey fill is used instead.
			if(ResStyle[1]<=0)
				contentView.setBackgroundColor(Color.LTGRAY);
			else
				contentView.setBackgroundResource(ResStyle[1]);
			contentView.setOrientation(LinearLayout.VERTICAL);
			if(showContent==null||!(showContent instanceof View)){
				String content="";
				if(showContent==null||!(showContent instanceof String)){
					content="这是一个PopupWindow.........................................";
				}else{
					content=showContent.toString();
				}
				
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setText(content);
				textView.setTextColor(Color.RED);
				contentView.addView(textView);
			}else {
				contentView.addView(((View) showContent), new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// Dismissing clears the content container, which detaches the caller's View so it
				// can be added to another popup later.
				window.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						contentView.removeAllViews();
					}
				});
			}
			rootView.addView(contentView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			// Without a close button, the text or the View goes directly into the padded root.
			if(showContent==null||!(showContent instanceof View)){
				String content="";
				if(showContent!=null&&(showContent instanceof String)){
					content=showContent.toString();
				}else{
					content="这是一个PopupWindow.........................................";
				}
				
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setText(content);
				textView.setTextColor(Color.RED);
				rootView.addView(textView);
			}else {
				rootView.addView(((View) showContent), new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// Here the whole root is cleared on dismiss, which again frees the caller's View
				// for reuse.
				window.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						rootView.removeAllViews();
					}
				});
			}
			
		}

		return window;
	}
}
