/*
 * Full-size overlay that holds one content child, shows or hides it with a slide animation, and
 * dims the area behind it with a default background. showContent is the single entry point. It
 * updates isShowing at once and makes the overlay visible before a show. When animated, it leaves
 * hiding to the dismiss animation's end callback. isAnimating is set by the animation listeners;
 * it blocks further showContent calls and swallows touches until the current animation ends.
 * Touches that reach the overlay call the outside-touch listener, which by default dismisses the
 * content, and an optionally bound TextArrowView is told the new open state.
 */
package com.qualelin.ma.model.app.ldview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qualelin.ma.model.app.tool.AppLog;

import java.lang.ref.WeakReference;

public class AnimShowView extends FrameLayout {

    @SuppressLint("ClickableViewAccessibility")
    public AnimShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化值
        mListener = new OnContentOutsideTouchedListener() {
            @Override
            public void onContentOutsideTouched() {
                showContent(false);
            }
        };

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListener != null) {
                    if (isAnimating) return true;// 动画过程，不做响应
                    mListener.onContentOutsideTouched();
                }
                // Returning true in every case consumes the touch, so events handled here never
                // pass on, even while animating or with no listener.
                return true;
            }
        });

        // A background given in the layout XML is kept; the default colour is applied only when
        // none was set.
        if (getBackground() == null) setBackgroundColor(0x80000000);
        // The overlay starts hidden; showContent(true) is what first makes it visible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Only stores resource IDs. They are read when an animation is first loaded and cached in
     * animPopShow or animPopDismiss, so a change takes effect only for an animation not yet
     * loaded. Any value other than Up, Right or Left falls to the downward pair.
     */
    public void setAnimShowViewDirection(AnimShowViewDirection direction) {
        switch (direction) {
            case AnimShowViewDirection_Up:
                anim_show_resID = R.anim.model_ldview_animup_show;
                anim_dismiss_resID = R.anim.model_ldview_animup_dismiss;
                break;
            case AnimShowViewDirection_Right:
                anim_show_resID = R.anim.model_ldview_animright_show;
                anim_dismiss_resID = R.anim.model_ldview_animright_dismiss;
                break;
            case AnimShowViewDirection_Left:
                anim_show_resID = R.anim.model_ldview_animleft_show;
                anim_dismiss_resID = R.anim.model_ldview_animleft_dismiss;
                break;
            default:// AnimShowViewDirection_Down
                anim_show_resID = R.anim.model_ldview_animdown_show;
                anim_dismiss_resID = R.anim.model_ldview_animdown_dismiss;
                break;
        }
    }

    /**
     * Holds the target state, set at the start of showContent, not whether the animation has
     * finished.
     */
    protected boolean isShowing = false;
    /**
     * True from an animation's start callback to its end callback.
     */
    protected boolean isAnimating = false;
    protected Animation animPopShow;
    protected Animation animPopDismiss;
    private int anim_show_resID = R.anim.model_ldview_animdown_show;
    private int anim_dismiss_resID = R.anim.model_ldview_animdown_dismiss;
    protected View mContentView;
    /**
     * Weak reference, so this view does not keep the bound TextArrowView alive.
     */
    protected WeakReference<TextArrowView> txtArrowView;
    protected OnContentOutsideTouchedListener mListener;
    protected OnStateChangeListener mStateListener;

    @SuppressWarnings("deprecation")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A second child makes inflation fail. With no child, getChildAt returns null and
        // showContent then does nothing.
        if (getChildCount() > 1) throw new RuntimeException("AnimDownView should only have one child view.");
        mContentView = getChildAt(0);
    }

    public void showContent(boolean isShow) {
        showContent(isShow, true);
    }


    public void showContent(boolean isShow, boolean animation) {
        try {
            // Asking for the current state, calling during an animation, or having no content are
            // all no-ops, so rapid taps cannot stack animations.
            if (isShow == isShowing) return;
            if (isAnimating) return; // 处于动画过程，不做响应
            if (mContentView == null) return;

            isShowing = isShow;

            // Visibility must be set before a show animation starts, otherwise the animation would
            // run on an invisible view.
            if (isShow) setVisibility(View.VISIBLE);

            if (animation) {
                Animation anim = null;
                if (isShow) {
                    // Each animation is loaded once on first use and reused afterwards.
                    anim = animPopShow == null ? getAnimShow() : animPopShow;
                } else {
                    anim = animPopDismiss == null ? getAnimDismiss() : animPopDismiss;
                }
                mContentView.startAnimation(anim);
            } else {
                // The non-animated path hides at once and does not call the state listener, which
                // is notified only from the animation end callbacks.
                if (!isShow) setVisibility(View.INVISIBLE);
            }

            if (txtArrowView != null && txtArrowView.get() != null) {
                txtArrowView.get().setOpen(isShow);
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[showContent]" + e.getMessage(), e);
        }
    }


    protected Animation getAnimDismiss() {
        // Loads the dismiss animation from the current resource ID and caches it. The overlay
        // becomes invisible only when the animation ends, after which onDismissed fires and input
        // is accepted again.
        animPopDismiss = AnimationUtils.loadAnimation(getContext(), anim_dismiss_resID);
        animPopDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
                if (mStateListener != null) mStateListener.onDismissed();
                isAnimating = false;
            }
        });

        return animPopDismiss;
    }


    protected Animation getAnimShow() {
        animPopShow = AnimationUtils.loadAnimation(getContext(), anim_show_resID);
        animPopShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                // Gives the content focus as it starts appearing.
                mContentView.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mStateListener != null) mStateListener.onShowed();
                isAnimating = false;
            }
        });

        return animPopShow;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public View getContentView() {
        return mContentView;
    }

    @Deprecated
    public void setContentView(View contentView) {
        mContentView = contentView;
    }


    public void setOnContentOutsideTouchedListener(OnContentOutsideTouchedListener listener) {
        mListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    /**
     * 绑定TextArrowView，并将本布局绑定到该TextArrowView
     */
    public void bindTextArrowView(TextArrowView view) {
        txtArrowView = new WeakReference<TextArrowView>(view);
        view.bindAnimDownView(this);
    }

    /**
     * 内容区域外围被touch的回调接口
     */
    public interface OnContentOutsideTouchedListener {
        /**
         * 内容区域外围被touch时的回调
         */
        void onContentOutsideTouched();
    }

    /**
     * 显示、隐藏属性的监听接口
     */
    public interface OnStateChangeListener {
        /**
         * 完全显示后的回调
         */
        void onShowed();

        /**
         * 完全隐藏后的回调
         */
        void onDismissed();
    }

    public enum AnimShowViewDirection {
        /**
         * 向下划出效果
         */
        AnimShowViewDirection_Down,
        /**
         * 向上划出效果
         */
        AnimShowViewDirection_Up,
        /**
         * 向右划出效果
         */
        AnimShowViewDirection_Right,
        /**
         * 向左划出效果
         */
        AnimShowViewDirection_Left,
    }

}
