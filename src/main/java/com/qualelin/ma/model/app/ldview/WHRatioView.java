/*
 * A RelativeLayout that forces its size to a fixed ratio. In width mode the height is the measured
 * width times the ratio. In height mode the width is the measured height times the ratio. Ratio
 * and mode come from XML or from the setters and apply at the next measure pass.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WHRatioView extends RelativeLayout {

    private float   ratio      = 1.0f;
    /**
     * False only when the mode attribute equals "height", ignoring case.
     */
    private boolean isBaseWidth = true;

    public WHRatioView(Context context) {
        super(context);
    }

    public WHRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public WHRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WHRatioView);
        ratio = typedArray.getFloat(R.styleable.WHRatioView_ratio, 1.0f);
        String model = typedArray.getString(R.styleable.WHRatioView_mode);
        if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase("height")) {
            isBaseWidth = false;
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative ratio turns the ratio off, and the layout measures normally.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST specs and 0 for
        // UNSPECIFIED, so the base dimension comes straight from the parent.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize;
        if (isBaseWidth) {
            childWidthSize = getMeasuredWidth();
        } else {
            childWidthSize = getMeasuredHeight();
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        if (ratio != 1.0f) {
            // Rounds to the nearest pixel: a width of 300 with ratio 0.5 gives a height of 150,
            // and with 0.333 gives 99.9 + 0.5, truncated to 100.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * ratio + 0.5f),
                                                            MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = widthMeasureSpec;
        }
        if (isBaseWidth) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // In height mode the specs swap. A measured height of 200 with ratio 0.5 passes an
            // exact width of 100 and an exact height of 200.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        }
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isBaseWidth() {
        return isBaseWidth;
    }

    public void setBaseWidth(boolean baseWidth) {
        isBaseWidth = baseWidth;
    }
}
