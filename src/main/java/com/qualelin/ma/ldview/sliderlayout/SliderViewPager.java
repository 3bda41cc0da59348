package com.qualelin.ma.ldview.sliderlayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * Pager of the SliderLayout; swiping can be switched off (e.g. while there is only one slide).
 */
public class SliderViewPager extends ViewPager {
    private boolean scrollAble = true;

    public SliderViewPager(Context context) {
        super(context);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollAble && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollAble && super.onInterceptTouchEvent(ev);
    }
}
