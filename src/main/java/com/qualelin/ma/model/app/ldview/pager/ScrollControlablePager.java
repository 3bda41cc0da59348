/*
 * A CustomViewPager whose touch swiping can be turned off. While the flag is false, it neither
 * intercepts nor consumes touches, so child views still receive them. Page changes made in code go
 * through the unmodified parent methods.
 */
package com.qualelin.ma.model.app.ldview.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制是否滑动的viewpager
 */

public class ScrollControlablePager extends CustomViewPager {

    /**
     * Defaults to false, so swiping stays disabled until setScanScroll(true) is called.
     */
    private boolean isCanScroll = false;

    public ScrollControlablePager(Context context) {
        super(context);
    }

    public ScrollControlablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture unconsumed, so the pager never starts a drag.
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不可滑动时不拦截任何触摸事件
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }
}
