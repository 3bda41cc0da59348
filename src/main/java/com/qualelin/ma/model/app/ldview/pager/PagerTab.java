/*
 * A TabLayout that paints short vertical divider bars between its tabs. onDraw() runs after
 * TabLayout's own drawing, takes the single child as the tab strip, and draws a filled rectangle
 * centred on the right edge of every tab except the last. Each bar is dividerWidth wide and
 * dividerHeight tall, centred vertically. The setters change the paint and sizes but do not
 * invalidate, so changes appear on the next redraw.
 */
package com.qualelin.ma.model.app.ldview.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 有分隔条的 TabLayout
 */

public class PagerTab extends TabLayout {

    private int dividerHeight;
    private int dividerWidth;
    private Paint dividerPaint;
    private int dividerColor;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 0.8dp rounded to pixels; at density 2.0 this is 1.6, which rounds to 2px.
        dividerWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics()));
        dividerColor = 0xffbcbcbc;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // TabLayout keeps its tabs in one child strip; with any other child count, no dividers are
        // drawn.
        if (getChildCount() == 1) {
            int h = getMeasuredHeight();
            // The default of half the measured height is set on the first draw, when the height is
            // known, and then kept even if the view is resized; for h = 96 it gives 48.
            if(dividerHeight == 0){
                dividerHeight = h /2;
            }

            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            int size = tabStrip.getChildCount();
            for (int i = 0; i < size - 1; i++) {
                View v = tabStrip.getChildAt(i);

                if (v != null) {
                    // The bar spans the tab's right edge ± dividerWidth/2; with width 2, h = 96
                    // and height 48, a tab ending at x = 200 gets the rect (199, 24, 201, 72).
                    int x = v.getRight() - dividerWidth / 2;
                    int y = (h - dividerHeight) / 2;
                    canvas.drawRect(x, y, v.getRight() + dividerWidth / 2,y+dividerHeight, dividerPaint);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * 设置divider高度
     *
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * 设置divider的宽度
     *
     * @param dividerWidth
     */
    public void setDividerWidth(int dividerWidth) {
        // onDraw() sizes the bars from dividerWidth itself; the stroke width only matters if the
        // paint style is changed from fill.
        this.dividerWidth = dividerWidth;
        if (dividerPaint != null) {
            dividerPaint.setStrokeWidth(dividerWidth);
        }
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(@ColorInt int dividerColor) {
        this.dividerColor = dividerColor;
        if (dividerPaint != null) {
            dividerPaint.setColor(dividerColor);
        }
    }
}
