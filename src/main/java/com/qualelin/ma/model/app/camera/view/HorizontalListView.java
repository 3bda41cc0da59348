package com.qualelin.ma.model.app.camera.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：按适配器顺序从左到右排列各项，左右拖动滚动，点击项时回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** 已滚动的距离（像素） */
	private int offsetX;
	/** 各位置上次使用的 View，作为 convertView 复用 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final GestureDetector gesture;
	private final Rect hitRect = new Rect();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			itemViews.clear();
			offsetX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				offsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onTap((int) e.getX(), (int) e.getY());
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		itemViews.clear();
		offsetX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			View child = obtainView(0);
			measureItem(child, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight() + getPaddingTop()
					+ getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
		int count = adapter.getCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			View child = obtainView(i);
			measureItem(child, childHeightSpec);
			total += child.getMeasuredWidth();
		}
		// 滚动范围：0 到 内容宽度 - 可见宽度
		int maxOffset = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		offsetX = Math.max(0, Math.min(offsetX, maxOffset));

		int x = getPaddingLeft() - offsetX;
		for (int i = 0; i < count; i++) {
			View child = itemViews.get(i);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params, true);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 多余的缓存（数据减少后）丢弃
		for (int i = itemViews.size() - 1; i >= 0; i--) {
			if (itemViews.keyAt(i) >= count) {
				itemViews.removeAt(i);
			}
		}
	}

	private View obtainView(int position) {
		View child = adapter.getView(position, itemViews.get(position), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		itemViews.put(position, child);
		return child;
	}

	private void measureItem(View child, int heightSpec) {
		LayoutParams params = child.getLayoutParams();
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	final boolean onTap(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				performItemClick(child, i, adapter.getItemId(i));
				return true;
			}
		}
		return false;
	}
}
