/*
 * A ListView that measures its height against its own AT_MOST cap instead of the height spec its
 * parent passes, which it ignores in every case, so it can grow to fit its rows up to that cap.
 * The cap is the parent's inner height when isLimitByParent is set, else limitHeight when it is
 * positive, else 10000 px.
 */
package com.qualelin.ma.model.app.ldview.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class FullHeightListView extends ListView
{
	private boolean isLimitByParent = false;
	private int limitHeight =-1;
	public FullHeightListView(Context context)
	{
		super(context);
	}
	
	public FullHeightListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public FullHeightListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measureHeight=10000;
		if (isLimitByParent)
		{
			ViewGroup parent = (ViewGroup)getParent();
			// A parent that has not been laid out yet reports height 0, so the screen height in
			// pixels is used instead.
			measureHeight = parent.getHeight() > 0 ? parent.getHeight()
					- parent.getPaddingBottom() - parent.getPaddingTop()
					: getContext().getResources().getDisplayMetrics().heightPixels;
		}else if (limitHeight>0)
		{
			measureHeight=limitHeight;
		}
		int expandSpec = MeasureSpec.makeMeasureSpec(measureHeight,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public boolean isLimitByParent()
	{
		return isLimitByParent;
	}

	public void setLimitByParent(boolean isLimitByParent)
	{
		this.isLimitByParent = isLimitByParent;
	}

	public int getLimitHeight()
	{
		return limitHeight;
	}

	/**
	 * 当isLimitByParent为false时才有效
	 * @param limitHeight
	 */
	public void setLimitHeight(int limitHeight)
	{
		this.limitHeight = limitHeight;
	}
}
