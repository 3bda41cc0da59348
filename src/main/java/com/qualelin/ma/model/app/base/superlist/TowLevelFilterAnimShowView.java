/*
 * Wraps a TowLevelFilterListview in an AnimShowView and relays its clicks to an outer delegate
 * that is set later. A parent-filter click is forwarded and its boolean returned, or false when no
 * delegate is set. A child-filter click first hides the content, then forwards. The list is reset
 * each time the view is dismissed. Filter data and the initial selection go to the list through
 * initTowLevelFilterListView.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.qualelin.ma.model.app.ldview.AnimShowView;

import java.util.ArrayList;

/**
 * 二级过滤的AnimShowView
 */
public class TowLevelFilterAnimShowView extends AnimShowView {
	TowLevelFilterListview.TowLevelFilterListviewDelegate delegate;

	public TowLevelFilterAnimShowView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		final TowLevelFilterListview listview = new TowLevelFilterListview(mContext);
		mContentView = listview;
		// Full width, height wrapping the list.
		addView(mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((TowLevelFilterListview) mContentView).setDelegate(new TowLevelFilterListview.TowLevelFilterListviewDelegate() {
			
			@Override
			public boolean onParentFilterClick(AdapterView<?> parent, View view, BaseFilter item, int position) {
				// Without a delegate, parent clicks report false.
				boolean result=false;
				if (delegate!=null) {
					result=delegate.onParentFilterClick(parent, view, item, position);
				}
				return result;
			}
			
			@Override
			public void onChildFilterClick(AdapterView<?> parent, View view, BaseFilter parentFilterItem, int parentFilterPosition,
					BaseFilter childFilterItem, int childFilterPosition) {
				// Hides first, so the delegate sees the panel already dismissing; the list resets
				// when onDismissed fires.
				showContent(false);
				if (delegate!=null) {
					delegate.onChildFilterClick(parent, view, parentFilterItem, parentFilterPosition, childFilterItem, childFilterPosition);
				}
			}
		});
		setOnStateChangedListener(new OnStateChangeListener() {
			@Override
			public void onShowed() {
			}
			
			@Override
			public void onDismissed() {
				// Runs on every dismissal, whether from a child pick or any other cause, so
				// reopening starts from a fresh list state.
				listview.reset();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		// 不执行父类的默认处理,内容视图已在构造中添加
	}

	/**
	 * 初始化二级过滤数据
	 */
	public void initTowLevelFilterListView(ArrayList<BaseFilter> filterData, int selectedFirstPositon, int selectedSecondPosition) {
		((TowLevelFilterListview) mContentView).init(filterData, selectedFirstPositon, selectedSecondPosition);
	}

	/**
	 * 设置代理
	 */
	public void setDelegate(TowLevelFilterListview.TowLevelFilterListviewDelegate delegate) {
		// The inner handler reads this field at click time, so the delegate can be set or replaced
		// at any point.
		this.delegate = delegate;
	}
	/**
	 * @return list Item
	 */
	public TowLevelFilterListview getTowLevelFilterListview() {
		return ((TowLevelFilterListview) mContentView);
	}

}
