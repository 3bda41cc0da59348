/*
 * A GridView that ignores the height limit from its parent and measures against an AT_MOST spec of
 * 100000 pixels instead, so it reports a height tall enough for all its rows.
 */
package com.qualelin.ma.model.app.ldview.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FullHeightGridView extends GridView {

	public FullHeightGridView(Context context) {
		super(context);
	}

	public FullHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing AT_MOST with a very large size lets GridView add up the heights of every row
		// rather than filling or clipping to the parent's height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST));
	}
}
