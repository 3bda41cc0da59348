package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of icon, top-left text, top-right text and arrow, with a divider line at the bottom.
 * XML attributes (styleable ITAView): itaIcon, itaTopLeftText, itaTopRightText, itaShowBottom.
 */
public class ITAView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTopLeft;
    private TextView tvTopRight;
    private View vBottom;

    public ITAView(Context context) {
        this(context, null);
    }

    public ITAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setClickable(true);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(10), dp(10), dp(10), dp(10));

        ivIcon = new ImageView(context);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivIcon.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(dp(30), dp(30));
        iconLp.rightMargin = dp(8);
        row.addView(ivIcon, iconLp);

        tvTopLeft = new TextView(context);
        tvTopLeft.setTextSize(16);
        tvTopLeft.setTextColor(Color.DKGRAY);
        tvTopLeft.setSingleLine(true);
        tvTopLeft.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(tvTopLeft, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tvTopRight = new TextView(context);
        tvTopRight.setTextSize(14);
        tvTopRight.setTextColor(Color.GRAY);
        tvTopRight.setSingleLine(true);
        row.addView(tvTopRight, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextSize(20);
        arrow.setTextColor(Color.GRAY);
        arrow.setPadding(dp(6), 0, 0, 0);
        row.addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        vBottom = new View(context);
        vBottom.setBackgroundColor(0xffdddddd);
        addView(vBottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ITAView);
            int icon = a.getResourceId(R.styleable.ITAView_itaIcon, 0);
            if (icon > 0) {
                setIconResID(icon);
            }
            String left = a.getString(R.styleable.ITAView_itaTopLeftText);
            if (left != null) {
                setTopLeftText(left);
            }
            String right = a.getString(R.styleable.ITAView_itaTopRightText);
            if (right != null) {
                setTopRightText(right);
            }
            setBottomVisible(a.getBoolean(R.styleable.ITAView_itaShowBottom, true));
            a.recycle();
        }
    }

    public void setIcon(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
        ivIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setIconResID(int resID) {
        ivIcon.setImageResource(resID);
        ivIcon.setVisibility(resID > 0 ? VISIBLE : GONE);
    }

    /** Size in dp. */
    public void setIconSize(int width, int height) {
        ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
        lp.width = dp(width);
        lp.height = dp(height);
        ivIcon.setLayoutParams(lp);
    }

    public void setTopLeftText(CharSequence text) {
        tvTopLeft.setText(text);
    }

    /** sizeSp in sp. */
    public void setTopLeftText(String text, int sizeSp, int color) {
        tvTopLeft.setText(text);
        tvTopLeft.setTextSize(sizeSp);
        tvTopLeft.setTextColor(color);
    }

    public void setTopRightText(CharSequence text) {
        tvTopRight.setText(text);
    }

    public void setTopRightText(String text, int sizeSp, int color) {
        tvTopRight.setText(text);
        tvTopRight.setTextSize(sizeSp);
        tvTopRight.setTextColor(color);
    }

    public void setBottomVisible(boolean visible) {
        vBottom.setVisibility(visible ? VISIBLE : GONE);
    }
}
