/*
 * A ScrollView for use inside another ScrollView that decides, gesture by gesture, which of the
 * two scrolls. On attach it finds the nearest ScrollView ancestor. While a gesture is on this
 * view, it asks that ancestor not to intercept touches. During a move it hands scrolling back to
 * the ancestor once this view is already at its top and the finger drags down, or at its bottom
 * and the finger drags up. On release the ancestor may intercept again.
 */
package com.qualelin.ma.model.app.rec.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {
    private int currentY;
    private ScrollView mParentScrollView;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ancestor is looked up only once per attach; onDetachedFromWindow clears it, so a
        // later re-attach searches again.
        if (this.mParentScrollView == null) {
            ViewParent parent = getParent();
            while (parent != null) {
                // The walk stops at the first parent that is not a View, such as the view root, so
                // only views in this window are considered.
                if (!(parent instanceof View)) {
                    break;
                }
                if (parent instanceof ScrollView) {
                    this.mParentScrollView = ((ScrollView) parent);
                    break;
                }
                parent = parent.getParent();
            }
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mParentScrollView = null;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean intercepted;
        if (this.mParentScrollView == null) {
            intercepted = super.onInterceptTouchEvent(event);
        } else if (action == 0) {
            this.currentY = ((int) event.getY());
            setParentScrollAble(false);
            intercepted = super.onInterceptTouchEvent(event);
        } else {
            // Action 1 is ACTION_UP, which returns interception rights to the ancestor after the
            // gesture.
            if (action == 1) {
                setParentScrollAble(true);
            } else if (action == 2) {

            }
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        View childView = getChildAt(0);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.mParentScrollView != null) {
                // This is the largest scroll offset. For example, a child measured at 1200 px in a
                // 400 px view gives 800.
                int maxScrollY = childView.getMeasuredHeight() - getMeasuredHeight();
                int scrollY = getScrollY();
                int y = (int) event.getY();
                // A smaller stored Y means the finger moved down. At scrollY 0 the content cannot
                // go further up, so the gesture is released to the ancestor and false is returned
                // without calling super.
                if (this.currentY < y) {
                    if (scrollY <= 0) {
                        setParentScrollAble(true);
                        return handled;
                    }
                    setParentScrollAble(false);
                } else if (this.currentY > y) {
                    // The finger moved up. At or past maxScrollY this view is at its bottom, so
                    // the ancestor takes over instead.
                    if (scrollY >= maxScrollY) {
                        setParentScrollAble(true);
                        return handled;
                    }
                    setParentScrollAble(false);
                }
                // The reference point advances only while this view keeps the gesture. Returning
                // early leaves the previous Y in place.
                this.currentY = y;
            }
        }

        handled = super.onTouchEvent(event);
        return handled;
    }

    private void setParentScrollAble(boolean enable) {
        // Passing true stops the ancestor, and the ancestors above it, from intercepting this
        // touch stream.
        this.mParentScrollView.requestDisallowInterceptTouchEvent(!enable);
    }
}
