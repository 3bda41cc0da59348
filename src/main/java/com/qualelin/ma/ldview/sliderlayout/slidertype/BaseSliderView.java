package com.qualelin.ma.ldview.sliderlayout.slidertype;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One slide of a SliderLayout: an image loaded from a URL, a bundle for the caller's extras and
 * a click listener.
 */
public abstract class BaseSliderView {
    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    private int mResId;
    private OnSliderClickListener mOnSliderClickListener;
    private View mView;

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    /** A picture of the app's own resources instead of a URL. */
    public BaseSliderView image(int resId) {
        mResId = resId;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    /** The slide's view, built once. */
    public View getView() {
        if (mView == null) {
            mView = createView();
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSliderClickListener != null) {
                        mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return mView;
    }

    protected abstract View createView();

    protected void bindImage(ImageView target) {
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        target.setBackgroundColor(0xffcccccc);
        if (mResId != 0) {
            target.setImageResource(mResId);
        } else if (mUrl != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(mUrl, target);
        }
    }
}
