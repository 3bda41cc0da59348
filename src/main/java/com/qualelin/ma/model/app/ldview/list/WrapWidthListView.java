/*
 * A ListView whose width is its widest row plus the left and right padding. With an adapter set,
 * onMeasure builds every row through the adapter, measures each one under a loose width cap and
 * forces the largest width with EXACTLY. Without an adapter it measures like a plain ListView.
 */
package com.qualelin.ma.model.app.ldview.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WrapWidthListView extends ListView {
	public WrapWidthListView(Context context) {
		super(context);
	}

	public WrapWidthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapWidthListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int
					width = getMaxWidth(adapter) + getPaddingLeft() + getPaddingRight();
			int widthSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			super.onMeasure(widthSpec, heightMeasureSpec);
		}
	}

	private int getMaxWidth(ListAdapter adapter) {
		int size = adapter.getCount();
		int
				maxWidth = 0;
		View view = null;
		int widthSpec = MeasureSpec.makeMeasureSpec(100000,
				MeasureSpec.AT_MOST);
		// The height is fixed at 1 px, since only each row's measured width is read.
		int heightSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
		for (int i = 0; i < size; i++) {
			// No convertView is passed, so every row is built fresh on each measure pass, and the
			// cost grows with the item count.
			view = adapter.getView(i, null, this);
			if (view != null) {
				view.measure(widthSpec, heightSpec);
				int w = view.getMeasuredWidth();
				if (w > maxWidth) {
					maxWidth = w;
				}
			}
		}
		return maxWidth;
	}
}
