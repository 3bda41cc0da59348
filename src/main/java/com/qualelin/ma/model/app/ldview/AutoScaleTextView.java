/*
 * TextView that picks a pixel text size between the size it was created with and a minimum, so
 * that its text fits the view width minus padding. The resizing happens in refitText, which runs
 * when the text changes and when the width changes. It measures with a separate Paint copied from
 * the view's own, so the displayed paint changes only through setTextSize.
 */
package com.qualelin.ma.model.app.ldview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自适应文字大小的TextView
 */
public class AutoScaleTextView extends TextView {

    /**
     * Pixel size from the minTextSize attribute, or 10 px if the attribute is absent.
     */
    private float minTextSize;//最小的字体
    private float preferredTextSize;//优选的字体大小
    private Paint textPaint = new Paint();//用以进行测量的变量

    /**
     * 构造函数
     */
    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数此方法会在编辑时在布局管理器中调用
     *
     * @param context 上下文
     */
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = t.getDimension(
                R.styleable.AutoScaleTextView_minTextSize, 10f);
        t.recycle();

        // Captured once here; later setTextSize calls from refitText do not change it, so it stays
        // the upper bound.
        preferredTextSize = this.getTextSize();
    }

    /**
     * 设置最小的字体大小
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 重新进行适应计算
     */
    private void refitText(String text, int textWidth) {
        // Before layout getWidth is 0, so the call from onTextChanged does nothing and
        // onSizeChanged fits the text later.
        if (textWidth > 0) {
            if (text == null || text.length() == 0) {
                return;
            }

            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            textPaint.set(this.getPaint());
            textPaint.setTextSize(preferredTextSize);
            if (textPaint.measureText(text) <= availableWidth) {
                //如果文字长度小于控件长度，按最大的字体
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredTextSize);
            } else {
                textPaint.setTextSize(minTextSize);
                if (textPaint.measureText(text) >= availableWidth) {
                    //如果文字的最小字体还是长于控件，按最小字体
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                } else {
                    //二分法计算找到最合适的字体
                    float trySize = preferredTextSize;
                    float lowSize = minTextSize;
                    // Binary search that keeps lowSize fitting and trySize too wide, stopping once
                    // the two are within half a pixel. For example, 40 and 10 narrow through 25,
                    // then 32.5 or 17.5, and so on. lowSize is applied because it is the size
                    // known to fit.
                    while ((trySize - lowSize) > 0.5f) {
                        float middleSize = (trySize + lowSize) / 2;
                        textPaint.setTextSize(middleSize);
                        if (textPaint.measureText(text) >= availableWidth) {
                            trySize = middleSize;
                        } else {
                            lowSize = middleSize;
                        }
                    }
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowSize);
                }
            }
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }
}
