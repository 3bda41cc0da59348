/*
 * A compound header that shows a title beside an arrow image and toggles an open state when
 * tapped. Each tap flips isOpen and marks the view selected. It then rotates the arrow through 180
 * degrees and forwards the click to the listener stored by setOnClickListener. Taps and setOpen
 * calls are ignored while the arrow is rotating, or while a bound AnimShowView reports that it is
 * animating, so the arrow and that view stay in step. Styling comes from XML attributes read once
 * during construction.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.AppLog;

import java.lang.ref.WeakReference;

public class TextArrowView extends LinearLayout {
    private TextView           mTvTitle;
    ImageView                  mIvArrow;
    /**
     * Current toggle state, also copied into the view's selected state so selectors can react to
     * it.
     */
    boolean                    isOpen      = false;
    /**
     * True from the start of a toggle until the rotation ends, and blocks further toggles
     * meanwhile.
     */
    boolean                    isAnimating = false;

    /**
     * Held weakly so this header does not keep the bound view alive.
     */
    WeakReference<AnimShowView> animDownView;
    View.OnClickListener       mListener;
    Animation                  animOn;
    Animation                  animOff;

    public TextArrowView(Context context) {
        super(context);
        initSelf(context, null);
    }

    public TextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(context, attrs);
    }

    public TextArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelf(context, attrs);
    }

    /**
     * 初始化View
     */
    private void initSelf(Context context, AttributeSet attrs) {
        try {
            setGravity(Gravity.CENTER);
            inflate(context, R.layout.model_ldview_arrowtitle, this);

            mTvTitle = (TextView) findViewById(R.id.tv_title_title);
            mIvArrow = (ImageView) findViewById(R.id.iv_title_arrow);

            // Installed through super because the overridden setOnClickListener only stores the
            // caller's listener, which this handler calls after toggling.
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimating
                        || animDownView != null && animDownView.get() != null
                        && animDownView.get().isAnimating()) {
                        return;
                    }
                    isOpen = !isOpen;
                    setSelected(isOpen);

                    // Set here instead of waiting for onAnimationStart, so a second tap that
                    // arrives before the animation begins is also ignored.
                    isAnimating = true;
                    mIvArrow.startAnimation(isOpen ? animOn : animOff);
                    // The listener runs after isOpen has flipped, so it reads the new state.
                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });

            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextArrowView);

                // The size is read in pixels and applied with COMPLEX_UNIT_PX so it is not scaled
                // a second time. A value of 0 means the attribute is absent, and the layout's own
                // size stays.
                float textSize = typedArray.getDimensionPixelSize(R.styleable.TextArrowView_text_size, 0);
                if (textSize > 0) mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                ColorStateList textColor = typedArray.getColorStateList(R.styleable.TextArrowView_text_color);
                if (textColor != null) mTvTitle.setTextColor(textColor);

                String textTitle = typedArray.getString(R.styleable.TextArrowView_arrow_text);
                if (textTitle != null) mTvTitle.setText(textTitle);

                // arrowPadding
                int padding = typedArray.getDimensionPixelSize(R.styleable.TextArrowView_arrowPadding, 0);
                // The padding becomes the title's right margin. The cast expects margin-capable
                // layout params from the inflated layout.
                if (padding != 0) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();
                    layoutParams.rightMargin = padding;
                }

                // arrowIcon
                Drawable imageResource = typedArray.getDrawable(R.styleable.TextArrowView_arrowIcon);
                if (imageResource != null) mIvArrow.setImageDrawable(imageResource);

                // Returns the TypedArray to the framework, so it must not be read after this line.
                typedArray.recycle();
            }

            initAnim();
        } catch (Exception e) {
            // Any failure during inflation or attribute reading is logged and swallowed, so
            // construction itself does not throw.
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        // on
        animOn = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // off
        animOff = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Both rotations last 200 ms and pivot on the image centre. Fill-after keeps the arrow at
        // its final angle, -180 when open and 0 when closed.
        animOn.setDuration(200);
        animOn.setFillAfter(true);
        animOff.setDuration(200);
        animOff.setFillAfter(true);

        // One listener serves both animations and clears isAnimating when either one finishes.
        Animation.AnimationListener animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }
        };
        animOn.setAnimationListener(animListener);
        animOff.setAnimationListener(animListener);
    }

    public void setTitle(String str) {
        // Null or empty strings are ignored, and the current title stays.
        if (!TextUtils.isEmpty(str)) {
            mTvTitle.setText(str);
        }
    }

    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTitileSize(int size) {
        // The one-argument TextView.setTextSize takes the value in scaled pixels (sp).
        mTvTitle.setTextSize(size);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        // Acts only when the state actually changes and nothing is animating; otherwise the
        // request is dropped. Unlike a tap, it does not call the click listener.
        if (this.isOpen != isOpen
            && !isAnimating
            && (animDownView == null || animDownView.get() == null || !animDownView.get().isAnimating())) {
            this.isOpen = isOpen;
            setSelected(isOpen);
            mIvArrow.startAnimation(isOpen ? animOn : animOff);
        }
    }

    public void bindAnimDownView(AnimShowView view) {
        animDownView = new WeakReference<AnimShowView>(view);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored here; the internal listener set in initSelf calls it.
        mListener = l;
    }

}
