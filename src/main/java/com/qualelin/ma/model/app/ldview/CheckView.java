/*
 * Checkable tile built from an inflated layout that holds a background image, an icon, a check
 * image and a label, all added as one full-size child. A click toggles the state through
 * setChecked. That method sets every part's enabled flag to the opposite of the checked value and
 * then notifies the listener. XML attributes from the CheckView and LDView styleables supply
 * resource IDs, text and a text size at construction, and the public setters can change them
 * later.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.tool.AppLog;

public class CheckView extends LinearLayout {

    /**
     * Package-private flag that the click handler reads in order to toggle it.
     */
    boolean isChecked;
    private TextView text;
    private ImageView cb;
    private ImageView bg;
    private ImageView icon;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CheckView(Context context) {
        super(context);
        initView(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        try {

            // Inflated without a parent and then added with MATCH_PARENT params, so the layout
            // fills this view.
            ViewGroup v = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.model_ldview_checkview, null);
            text = (TextView) v.findViewById(R.id.ldview_checkview_text);
            bg = (ImageView) v.findViewById(R.id.ldview_checkview_bg);
            icon = (ImageView) v.findViewById(R.id.ldview_checkview_icon);
            cb = (ImageView) v.findViewById(R.id.ldview_checkview_cb);

            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            addView(v, params);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(!isChecked);
                }
            });

            // Applies only when the view is inflated from XML; the code-only constructor skips it.
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs,
                        R.styleable.CheckView);
                TypedArray ta = context.obtainStyledAttributes(attrs,
                        R.styleable.LDView);
                // A missing attribute yields 0, which each setter treats as no change.
                int iconID = ta.getResourceId(R.styleable.LDView_iconResID, 0);
                int bgID = a.getResourceId(R.styleable.CheckView_bgResID, 0);
                int cbID = a.getResourceId(R.styleable.CheckView_cbResID, 0);
                int tvID = ta.getResourceId(R.styleable.LDView_tvResID, 0);
                String textStr = a.getString(R.styleable.CheckView_text);
                // Read as a plain integer and applied in sp units, and only when it is positive.
                int textSize = a.getInt(R.styleable.CheckView_textSize, 0);
                {
                    setIconResID(iconID);
                    setBgResID(bgID);
                    setCBBgResID(cbID);
                    setTvResID(tvID);
                    text.setText(textStr);
                    if (textSize > 0)
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }

                a.recycle();
                ta.recycle();
            }
        } catch (Exception e) {
            // Any failure is logged and construction continues; fields not yet assigned stay null.
            AppLog.error(getClass(), "[initView]" + e.getMessage(), e);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the parent's specs, but this view's own size comes from
        // resolveSize(0, spec). An exact spec gives its size, while an at-most or unspecified spec
        // gives 0, so the view needs an explicit or match-parent size.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE)
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(0, widthMeasureSpec),
                resolveSize(0, heightMeasureSpec));
    }

    public void setText(String str) {
        text.setText(str);
    }

    /**
     * Accepts positive IDs only. It sets the icon's background and makes it visible, whereas
     * setIcon uses the image drawable layer instead.
     */
    public void setIconResID(int iconID) {
        if (iconID > 0) {
            icon.setVisibility(VISIBLE);
            icon.setBackgroundResource(iconID);
        }
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(drawable);
        }
    }

    public void setBgResID(int bgID) {
        if (bgID > 0)
            bg.setBackgroundResource(bgID);
    }

    public void setCBBgResID(int cbID) {
        if (cbID > 0)
            cb.setBackgroundResource(cbID);
    }

    public void setTvResID(int tvID) {
        if (tvID > 0)
            text.setBackgroundResource(tvID);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The listener fires on every call, including calls from code and calls where the value does
     * not change.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        bg.setEnabled(!isChecked);
        icon.setEnabled(!isChecked);
        cb.setEnabled(!isChecked);
        text.setEnabled(!isChecked);
        if (mOnCheckedChangeListener != null)
            mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of the check view is set.
         *
         * @param checkView The check view whose state was set.
         * @param isChecked The new checked state of checkView.
         */
        void onCheckedChanged(CheckView checkView, boolean isChecked);
    }

}
