/*
 * Wraps a LinearLayout so that touches within 20dp of either screen edge still reach the children
 * but are reported as not consumed. Android stops sending the rest of a gesture to a view that
 * returns false for its down event, so the parent gets the later events of an edge gesture.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.qualelin.ma.model.app.tool.app.UIUtils;

/**
 * 侧边栏layout：屏幕左右边缘20dp内的触摸事件仍会分发，但不报告为已消费。
 */
public class SideBlockLinearLayout extends LinearLayout {
    public SideBlockLinearLayout(Context context) {
        super(context);
    }

    public SideBlockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBlockLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBlockLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean returnValue;

        // Converted on every call, so at density 2 the band is 40px; the right-edge test uses the
        // display width, while getX() is relative to this view, so the bands match the screen
        // edges only when the view spans the full width.
        final int FILTER_PIXEL = UIUtils.dip2px(20);

        if (event.getX() <= FILTER_PIXEL
                || event.getX() >= UIUtils.getContext().getResources().getDisplayMetrics().widthPixels - FILTER_PIXEL) {
            // Children still receive the event, but their result is discarded.
            super.dispatchTouchEvent(event);
            returnValue = false;
        } else {
            returnValue = super.dispatchTouchEvent(event);
        }
        return returnValue;
    }

}
