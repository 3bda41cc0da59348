/*
 * A TextView that sets itself up as a small corner ribbon and overlays it on a target view,
 * rotated 45 degrees across its top-left or top-right corner. replaceLayout inserts the label next
 * to the target, either straight into a FrameLayout parent or by wrapping the target in a new
 * FrameLayout that takes the target's place and layout params. calcOffset then computes an angle,
 * pivot and translation into shared fields, which the inner Animation reads to build its matrix.
 * remove undoes the wrapping, using _labelViewContainerID to restore the parent and any
 * RelativeLayout rules.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class LabelView extends TextView {

    /**
     * Next ID handed out by generateViewId; it starts at 1 and is advanced with compare-and-set,
     * so two callers racing on it cannot both receive the same value before it wraps.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public enum Gravity {
        LEFT_TOP, RIGHT_TOP
    }

    /**
     * Rotation in degrees, plus pivot point and translation in pixels; calcOffset writes them and
     * _animation reads them each time it applies its matrix.
     */
    float _angel;
    float _anchorx;
    float _anchory;
    float _offsetx;
    float _offsety;
    /**
     * -1 while the label has not wrapped its target in a new container; otherwise the generated ID
     * of that container, which remove uses to find sibling rules to restore.
     */
    private int _labelViewContainerID;
    /**
     * postRotate is applied after postTranslate, so the anchor is given in the already shifted
     * coordinates.
     */
    private Animation _animation = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            matrix.postTranslate(_offsetx, _offsety);
            matrix.postRotate(_angel, _anchorx, _anchory);
        }
    };

    // run on main thread
    public LabelView(Context context) {
        this(context, null);
    }

    // run on main thread
    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    // run on main thread
    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        // Keeps the transform in effect before and after the run, so the rotated position persists
        // instead of snapping back when the animation ends.
        _animation.setFillBefore(true);
        _animation.setFillAfter(true);
        _animation.setFillEnabled(true);
    }

    @SuppressWarnings("deprecation")
    // run on main thread
    private void init() {
        // Layout params are still null during construction, so this installs full-width,
        // wrap-height FrameLayout params.
        if (!(getLayoutParams() instanceof ViewGroup.LayoutParams)) {
            this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this._labelViewContainerID = -1;
        setGravity(android.view.Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setBackgroundColor(Color.BLUE);

    }

    // convert Dip to px
    // run on main thread
    private int dip2Px(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dip at density
        // 1.75 gives 17.5 + 0.5, which truncates to 18.
        return (int) (dip * scale + 0.5f);
    }

    // run on main thread
    public void setTargetView(final View view, int centerDip, final Gravity gravity) {
        // The layout listener is attached only when the label was actually placed; it removes
        // itself, so the offset is computed once from the measured widths of the label and the
        // target.
        if (replaceLayout(view)) {
            // calc center x,as original anchor at center,we need update anchor
            // point once the label has been laid out. calcOffset converts dip to px itself.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calcOffset((int) getMeasuredWidth(), centerDip, gravity, (int) view.getMeasuredWidth(), false);

                }
            });

        }
    }

    // for views in an adapter: the offset is computed right away instead of
    // waiting for layout.
    // run on main thread
    public void setTargetViewInBaseAdapter(View view, int centerDip, int centerPosition, Gravity gravity) {
        // Unlike setTargetView, this passes isDip as true, so calcOffset converts its fourth
        // argument to pixels.
        if (replaceLayout(view)) {
            int centerPx = dip2Px(centerDip);
            calcOffset(centerPx, centerPosition, gravity, centerDip, true);
        }
    }

    // run on main thread
    public void remove() {
        // Acts only when the label was inserted through the wrapping path; a label added straight
        // into a FrameLayout parent keeps ID -1 and stays in place.
        if (getParent() != null && this._labelViewContainerID != -1) {
            ViewGroup innerViewContainer = (ViewGroup) getParent();
            assert (innerViewContainer.getChildCount() == 2);
            View targetView = innerViewContainer.getChildAt(0);
            ViewGroup outerContainer = (ViewGroup) innerViewContainer.getParent();
            int index = outerContainer.indexOfChild(innerViewContainer);
            // Sibling rules that replaceLayout pointed at the wrapper are pointed back at the
            // target's own ID; reassigning the params makes the siblings lay out again.
            if (innerViewContainer.getParent() instanceof RelativeLayout) {
                for (int i = 0; i < outerContainer.getChildCount(); i++) {
                    if (i != index) {
                        View ep = outerContainer.getChildAt(i);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ep.getLayoutParams();
                        for (int j = 0; j < lp.getRules().length; j++) {
                            if (lp.getRules()[j] == this._labelViewContainerID) {
                                lp.getRules()[j] = targetView.getId();
                            }
                        }

                        ep.setLayoutParams(lp);
                    }
                }
            }

            // The target takes back the params the wrapper inherited from it, and it is detached
            // from the wrapper before being re-added, because a view that still has a parent
            // cannot be added to another.
            targetView.setLayoutParams(innerViewContainer.getLayoutParams());
            outerContainer.removeViewAt(index);
            innerViewContainer.removeView(targetView);
            innerViewContainer.removeView(this);
            outerContainer.addView(targetView, index);
            _labelViewContainerID = -1;

        }
    }

    private boolean replaceLayout(View view) {
        boolean fromNullParent = false;
        // Goes on only when the label is detached, the target is attached and no wrapper exists
        // yet; any other state returns false with nothing changed.
        if (!(this.getParent() == null && view != null && view.getParent() != null && this._labelViewContainerID == -1)) {
            return false;
        }

        fromNullParent = true;
        ViewGroup originalContainer = (ViewGroup) view.getParent();
        // A FrameLayout parent already stacks its children, so the label is added on top of the
        // target with no wrapper and no generated ID.
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).addView(this);
        } else if (view.getParent() instanceof ViewGroup) {
            int originalContainerIndex = originalContainer.indexOfChild(view);
            this._labelViewContainerID = generateViewId();

            // Before the target leaves the RelativeLayout, sibling rules that reference its ID are
            // retargeted to the wrapper's new ID so the positions stay the same; the NO_ID check
            // skips a target that has no ID.
            if (view.getParent() instanceof RelativeLayout) {
                for (int i = 0; i < originalContainer.getChildCount(); i++) {
                    if (i != originalContainerIndex) {
                        View ep = originalContainer.getChildAt(i);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ep.getLayoutParams();
                        for (int j = 0; j < lp.getRules().length; j++) {
                            if (view.getId() != View.NO_ID && lp.getRules()[j] == view.getId()) {
                                lp.getRules()[j] = _labelViewContainerID;
                            }
                        }

                        ep.setLayoutParams(lp);
                    }
                }
            }

            // The target must have no parent before it can go into the wrapper.
            originalContainer.removeView(view);

            FrameLayout container = new FrameLayout(getContext());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // add container where the targetView is
            container.setLayoutParams(lp);
            // The wrapper takes over the target's original params, and the target fills the
            // wrapper, so the label overlays the target's whole area.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
            // add label to target view parent
            container.addView(this);
            container.setId(this._labelViewContainerID);
            // Reinserting at the original index keeps the target's place among its siblings.
            originalContainer.addView(container, originalContainerIndex, lp);

        }
        // True for both the FrameLayout case and the wrapping case.
        return fromNullParent;
    }

    // run on main thread
    final void calcOffset(int widthPx, int centerDip, Gravity gravity, int parentWidth, boolean isDip) {

        // convert dip to px,as all offset and anchor is px value.
        int centerPx = dip2Px(centerDip);

        if (isDip) {
            parentWidth = dip2Px(parentWidth);
        }

        // Example: a 200px-wide label with centerPx 20 gives ln = 160 / 2.828, about 56.6;
        // LEFT_TOP then sets the x anchor and offset to -56.6, while RIGHT_TOP with parentWidth
        // 400 gives offset 256.6 and anchor 456.6.
        float ln = (float) ((widthPx - 2 * centerPx) / 2.828);

        if (gravity == Gravity.LEFT_TOP) {
            _anchorx = -ln;
            _offsetx = _anchorx;
            _angel = -45f;
        } else if (gravity == Gravity.RIGHT_TOP) {
            _offsetx = parentWidth + ln - widthPx;
            _anchorx = parentWidth + ln;
            _angel = 45f;
        }

        // Continuing the example, anchory = 56.6 + 1.414 * 20, about 84.9, and the y offset uses
        // the same value.
        _anchory = (float) (ln + 1.414 * centerPx);
        _offsety = _anchory;

        // Clearing first makes the animation restart, so the new field values take effect even if
        // an earlier run is still attached.
        clearAnimation();
        startAnimation(_animation);
    }

    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range
            // under that.
            int newValue = result + 1;
            // When the stored value is 0x00FFFFFF, that value is returned and the counter restarts
            // at 1, so IDs stay positive and below the high-byte range.
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
