/*
 * A FrameLayout that stacks a full-size ListView, a thin dark line on its right edge and a
 * right-aligned arrow ImageView that marks the selected row. Selection lives in
 * mCurrentSelectedIndex and mOldSelectedindex and changes through taps, setSelection (which
 * simulates a tap on a visible row), setSelectedIndex and scroll settling; taps and settling call
 * mListener only when the selection really changes. onLayout animates the arrow to the centre of
 * the selected row, or hides it when that row has no child view. While the list is dragged a
 * GestureDetector moves the arrow with the finger, and when scrolling stops MyScrollListener snaps
 * the arrow to a row and may select that row.
 */
package com.qualelin.ma.model.app.ldview.list;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qualelin.ma.model.app.ldview.R;
import com.qualelin.ma.model.app.tool.AppLog;

/**
 * 滚动选择跟随的ListView
 */
public class IndicatorListView extends FrameLayout
{
	private ListView mLv;// 列表
	private ImageView mIvArrow;// 键头
	AdapterView.OnItemClickListener mListener;

	/**
	 * Adapter position of the row the arrow marks; it starts at 0, so the first row counts as
	 * selected before any tap.
	 */
	int mCurrentSelectedIndex;//当前选中的位置
	/**
	 * Copied from mCurrentSelectedIndex whenever the selection is set or changes; -1 until then.
	 */
	int mOldSelectedindex=-1;//上一次选中的位置
	/**
	 * In dp; it is converted to pixels and used as the list's divider height.
	 */
	private int mIndexItemMargin = 20;//item间距

	protected GestureDetector mTouchGesture;
	private OvershootInterpolator mArrowInterpolator;//键头动画
	
	public IndicatorListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchGesture = new GestureDetector(context, new TouchGesture());
		// The list is added first and the line and arrow after it, so FrameLayout draws them over
		// the list.
		initListview(context);
		initRightLine(context);
		initArrow(context);
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setListViewAdapter(ListAdapter adapter)
	{
			this.mLv.setAdapter(adapter);
	}
	
    /**
     * 设置点击滚动监听
     * @param listener
     */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
			// Kept here rather than set on the list, because the internal click handler and the
			// scroll listener call it only when the selection actually changes.
			this.mListener = listener;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l)
    {
	    if(this.mLv!=null){
	    	this.mLv.setOnItemLongClickListener(l);
	    }
    }

	public int getSelectedIndex()
	{
		return mCurrentSelectedIndex;
	}
	
	public int getFirstVisiblePosition()
    {
	    return mLv.getFirstVisiblePosition();
    }

	public int getLastVisiblePosition()
    {
	    return mLv.getLastVisiblePosition();
    }

	public int getOldSelectedIndex()
	{
		return this.mOldSelectedindex;
	}

	/**
     * item间距
     * @param margin
     */
	public void setIndexItemMargin(int margin)
	{
		this.mIndexItemMargin = margin;
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and adding 0.5 before the int cast rounds to the
		// nearest pixel, e.g. 20 dp at density 1.5 gives 30.5, stored as 30.
		this.mLv.setDividerHeight((int) (TypedValue.applyDimension(1, this.mIndexItemMargin, getResources().getDisplayMetrics()) + 0.5F));
	}

	/**
     * 获取自定义Item
     * @param index
     * @return
     */
	public View getIndexView(int index)
	{
		// The index counts the currently attached child views, not adapter positions.
		return this.mLv != null ? this.mLv.getChildAt(index) : null;
	}

	/**
     * 数据发生变化
     */
	public void notifyDatasetChanged()
    {
			// The adapter must be a BaseAdapter, or this cast throws.
			if ((this.mLv != null) && (this.mLv.getAdapter() != null))
				((BaseAdapter) this.mLv.getAdapter()).notifyDataSetChanged();
	}
	
	public void setSelectedIndex(int i)
    {
	    // Only the fields change: no listener is called, and the arrow moves at the next layout
	    // pass.
	    this.mOldSelectedindex=this.mCurrentSelectedIndex;
		this.mCurrentSelectedIndex = i;
    }

    public void setSelection(int position)
	{
			 // Positions outside the adapter are ignored. The others are clamped to the visible
			 // rows, because performItemClick is given an attached child view.
			 if ((position < 0) || (position >= this.mLv.getAdapter().getCount()))
				 return;
			 int i = position - this.mLv.getFirstVisiblePosition();
			 // For example, with rows 5 to 9 visible, position 12 becomes position 9 at child
			 // index 4, and position 2 becomes position 5 at child index 0.
			 if (position < this.mLv.getFirstVisiblePosition())
			 {
				 i = 0;
				 position = this.mLv.getFirstVisiblePosition();
			 }
			 else if (position > this.mLv.getLastVisiblePosition())
			 {
				 i = this.mLv.getLastVisiblePosition() - this.mLv.getFirstVisiblePosition();
				 position = this.mLv.getLastVisiblePosition();
			 }
			 // The click goes through the list's item click listener set in initListview, so the
			 // selection and mListener change only if the clamped position differs from the
			 // current one.
			 this.mLv.performItemClick(this.mLv.getChildAt(i), position, this.mLv.getItemIdAtPosition(position));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		try
		{
			// The child index is the selected position minus the first visible position; null
			// means the selected row is scrolled out of view, so the arrow is hidden.
			View localView = this.mLv.getChildAt(this.mCurrentSelectedIndex - this.mLv.getFirstVisiblePosition());
			if (localView == null)
			{
				if (this.mIvArrow.getVisibility() == View.VISIBLE)
					this.mIvArrow.setVisibility(View.INVISIBLE);
			} else
			{
				if (this.mIvArrow.getVisibility() == View.INVISIBLE)
					this.mIvArrow.setVisibility(View.VISIBLE);
				// The shift binds looser than the subtraction, so this is the row top plus half
				// the height difference: a row at top 100 with height 60 and a 20 px arrow gives
				// 120.
				int centerY = localView.getTop() + (localView.getHeight() - this.mIvArrow.getHeight() >> 1);
				// A new 200 ms animation toward this centre starts on every layout pass, so the
				// arrow follows the selected row whenever the list lays out again.
				ObjectAnimator scrollAnimator = ObjectAnimator.ofFloat(this.mIvArrow, "Y", new float[]{ centerY});//键头跟随
				scrollAnimator.setDuration(200L);
				scrollAnimator.setInterpolator(this.mArrowInterpolator);
				scrollAnimator.start();
			}
		} catch (Exception e)
		{
			AppLog.error(getClass(), "[onLayout]" + e.getMessage(), e);
		}
	}

	/**
	 * 右边的线
	 * @param context
	 */
	private void initRightLine(Context context)
	{
		View localView = new View(context);
		localView.setBackgroundColor(0xAA000000);
		// The width is 1 dp rounded to pixels; a height of -1 is MATCH_PARENT.
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
				(int) (TypedValue.applyDimension(1, 1.0F, context.getResources().getDisplayMetrics()) + 0.5F), -1);
		// Gravity 5 is Gravity.RIGHT, which pins the line to the right edge.
		localLayoutParams.gravity = 5;
		addView(localView, localLayoutParams);
	}
	/**
	 * 键头
	 * @param context
	 */
	private void initArrow(Context context)
	{
		// A tension of 2 makes the arrow run slightly past its target and settle back.
		this.mArrowInterpolator = new OvershootInterpolator(2.0F);
		this.mIvArrow = new ImageView(context);
		this.mIvArrow.setBackgroundResource(R.drawable.model_ldview_left_arrow);
		// -2 is WRAP_CONTENT; the 1 dp right margin keeps the arrow just left of the line.
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
		localLayoutParams.rightMargin = ((int) (TypedValue.applyDimension(1, 1.0F, getResources().getDisplayMetrics()) + 0.5F));
		localLayoutParams.gravity = 5;
		addView(this.mIvArrow, localLayoutParams);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initListview attaches it. It hands every list touch to mTouchGesture and consumes the event
	 * whenever the detector returns true.
	 */
	private OnTouchListener mOnListViewTouchListener=new OnTouchListener()
	{
				public boolean onTouch(View view, MotionEvent event)
				{
					return mTouchGesture.onTouchEvent(event);
				}
	};
	/**
	 * listview
	 * @param context
	 */
	private void initListview(Context context)
	{
		try
		{
			this.mLv = new ListView(context);
			FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
			this.addView(this.mLv, localLayoutParams);
			// These are raw pixel values, unlike the divider height, which is converted from dp.
			this.mLv.setPadding(10, 0, 0, 0);
			this.mLv.setBackgroundColor(0xFFEBEBEB);
			// With no divider drawable, the divider height still spaces the rows apart, leaving
			// gaps that show the list's background.
			this.mLv.setDivider(null);
			this.mLv.setDividerHeight((int) (TypedValue.applyDimension(1, this.mIndexItemMargin, context.getResources().getDisplayMetrics()) + 0.5F));
			this.mLv.setSelector(android.R.color.transparent);
			this.mLv.setVerticalScrollBarEnabled(false);
			this.mLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Tapping the row that is already selected changes nothing and does not call
					// mListener.
					if (mCurrentSelectedIndex != position)
					{
						mOldSelectedindex=mCurrentSelectedIndex;
						mCurrentSelectedIndex = position;
						if (mListener != null)
							mListener.onItemClick(parent, view, position,id);
					}
				}
			});
			this.mLv.setOnTouchListener(this.mOnListViewTouchListener);
			this.mLv.setOnScrollListener(new MyScrollListener());
		} catch (Exception e)
		{
			AppLog.error(getClass(), "[initListview]" + e.getMessage(), e);
		}
	}
	
	/**
	 * Moves the arrow directly while the list is dragged. Its return values decide, through
	 * mOnListViewTouchListener, whether the list also receives each event.
	 */
	public class TouchGesture extends GestureDetector.SimpleOnGestureListener
	{
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)
			{
				// Because onFling returns true, the final event is consumed before the list sees
				// it, so the list is given the start event rewritten as ACTION_UP.
				e1.setAction(MotionEvent.ACTION_UP);
				mLv.onTouchEvent(e1);
				return true;
			}
			

			/**
			 * 右边图标移动
			 * e1 开始
			 * e2 结束
			 */
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY)
			{
				boolean firstStop = false;
				try
				{
					// With no children, returning true consumes the drag event.
					if (mLv.getChildCount() <= 0)
						return true;
		          // When the first row's top or the last row's bottom sits exactly on an edge of
		          // this view, the arrow is left where it is.
		          if ((mLv.getChildAt(0).getTop() == 0)
							|| (mLv.getChildAt(mLv.getChildCount() - 1).getBottom() == getHeight()))  return firstStop;
					// distanceY is the previous position minus the current one, so subtracting it
					// moves the arrow with the finger. The result is clamped to the range 0 to
					// height minus arrow height, e.g. with height 500 and a 20 px arrow, 490
					// becomes 480.
					float newY = mIvArrow.getY() - distanceY;
					if (newY < 0) newY =0;
					else if (mIvArrow.getHeight() + newY >= getHeight())
						newY = getHeight() - mIvArrow.getHeight();
					mIvArrow.setY(newY);
				} catch (Exception e)
					{
						AppLog.error(getClass(), "[onScroll]" + e.getMessage(),
								e);
					}
				// Returning false leaves the event to the list, so the list keeps scrolling under
				// the moving arrow.
				return firstStop;
			}
	}
	
	/**
	 * When scrolling settles, snaps the arrow to the centre of a row and makes that row the
	 * selection.
	 */
	private class MyScrollListener implements AbsListView.OnScrollListener
	{
		
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				try
				{
					// Only the change to idle is handled, so the arrow stays where the drag left
					// it until scrolling stops.
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						 return;
					float y = mIvArrow.getY();
					int firstPosition = mLv.getFirstVisiblePosition();
					int lastPosition = mLv.getLastVisiblePosition();
					// one_dp holds 6 dp in pixels; a row with less than this much showing at an
					// edge is treated as hidden, and its neighbour is used instead.
					float one_dp = TypedValue.applyDimension(1,6.0F,getResources().getDisplayMetrics());
					int childIndex = 0;
					// The arrow is at the top edge: snap to the first row that is mostly visible.
					// If that row's centre is at or above the top, setSelection scrolls the first
					// visible row to the top.
					if (y == 0)
					{
						View firstView = mLv.getChildAt(childIndex);
						if (firstView == null)
							return;
						else if (firstView.getBottom() - firstView.getPaddingBottom() < one_dp)
						{
							firstView = mLv.getChildAt(++childIndex);
						}
						y = firstView.getTop()
								+ (firstView.getHeight() - mIvArrow.getHeight() >> 1);
						if (y <= 0)
							mLv.setSelection(firstPosition);
					} else if (y >= getHeight()-mIvArrow.getHeight())
					{
						// The arrow is at the bottom edge: snap to the last row that is mostly
						// visible. If that row's centre is not above the arrow,
						// setSelection(firstPosition + 1) scrolls the list by one row.
						childIndex = mLv.getChildCount() - 1;
						View lastView = mLv.getChildAt(childIndex);
						if (lastView == null)
							return;
						if (lastView.getTop() + lastView.getPaddingTop()+ one_dp > getHeight())
							lastView = mLv.getChildAt(--childIndex);
						y = lastView.getTop()
								+ (lastView.getHeight() - mIvArrow.getHeight() >> 1);
						if (y >= mIvArrow.getY())
							mLv.setSelection(firstPosition+1);
					}else
					{
						// Otherwise snap to the selected row when it has a child view, or to the
						// edge row nearest to it when it has scrolled out.
						childIndex=mCurrentSelectedIndex - firstPosition;
						View findView = mLv.getChildAt(childIndex);
						if (findView==null)
						{
							if ( mCurrentSelectedIndex<firstPosition)
							{
								childIndex = 0;
								findView = mLv.getChildAt(childIndex);
								if (findView == null) return;
								else if (findView.getBottom() - findView.getPaddingBottom() < one_dp)
								{
									findView = mLv.getChildAt(++childIndex);
								}
								y = findView.getTop()
										+ (findView.getHeight() - mIvArrow.getHeight() >> 1);
								if (y <= 0)
									mLv.setSelection(firstPosition);
							}else if (mCurrentSelectedIndex>lastPosition)
							{
								childIndex = mLv.getChildCount() - 1;
								findView = mLv.getChildAt(childIndex);
								if (findView == null)
									return;
								if (findView.getTop() + findView.getPaddingTop()+ one_dp > getHeight())
									findView = mLv.getChildAt(--childIndex);
								y = findView.getTop()
										+ (findView.getHeight() - mIvArrow.getHeight() >> 1);
								if (y >= mIvArrow.getY())
									mLv.setSelection(firstPosition+1);
							}else
							{
								// The selected position lies within the visible range but has no
								// child view, so the arrow goes to the top and childIndex keeps
								// its offset.
								y = 0;
							}
						}else
						{
							// A visible selected row that is mostly hidden at either edge gives
							// way to its neighbour. A centre at or past an edge scrolls the list
							// to bring the row back.
							if (findView.getBottom() - findView.getPaddingBottom() < one_dp)
							{
								findView = mLv.getChildAt(++childIndex);
							}else if ((findView.getTop() + findView.getPaddingTop()+ one_dp) > getHeight())
							{
								findView = mLv.getChildAt(--childIndex);
							}
							y = findView.getTop()+ (findView.getHeight() - mIvArrow.getHeight() >> 1);
							if (y <= 0)
								mLv.setSelection(mCurrentSelectedIndex);
							else if (y >= getHeight()-mIvArrow.getHeight())
								mLv.setSelection(firstPosition+1);
						}
					}

					// At 100 ms, this snap is faster than the 200 ms follow animation in onLayout.
					ObjectAnimator animator = ObjectAnimator.ofFloat(mIvArrow,
							"Y", new float[] { y });
					animator.setDuration(100L);
					animator.setInterpolator(mArrowInterpolator);
					animator.start();

					// This uses firstPosition read before any setSelection call above, so the
					// result is the position of the row the arrow was snapped to; e.g. first
					// visible 3 and childIndex 1 select position 4.
					int newSelectedIndex = firstPosition + childIndex;
					if (newSelectedIndex != mCurrentSelectedIndex)
					{
						mOldSelectedindex=mCurrentSelectedIndex;
						mCurrentSelectedIndex = newSelectedIndex;
						// The listener receives the new row's child view, position and id, the
						// same arguments a tap would give.
						if (mListener != null)
							mListener.onItemClick(view, mLv.getChildAt(childIndex),
									newSelectedIndex,
									mLv.getItemIdAtPosition(newSelectedIndex));
					}
				} catch (Exception e)
				{
					AppLog.error(getClass(), "[onScrollStateChanged]"
							+ e.getMessage(), e);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
	}
}
