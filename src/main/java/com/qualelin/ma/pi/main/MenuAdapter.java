/*
 * Supplies the left tab menu's rows, one per TabWidgetBean, and marks one row as active through
 * styling instead of ListView selection. LeftMenuHolder writes mActivePosition directly and calls
 * changeView on visible rows when the active tab changes, while getView applies the matching style
 * each time a row is bound.
 */
package com.qualelin.ma.pi.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.pi.R;

import java.util.List;

/**
 * 标签栏适配器
 */
public class MenuAdapter extends BaseAdapter{

	private Context mContext;
	private List<TabWidgetBean> mItems;
	/**
	 * Position of the highlighted row; starts at 0, the first tab.
	 */
	public int mActivePosition = 0;

	public MenuAdapter(Context context, List<TabWidgetBean> items) {
		mContext = context;
		mItems = items;
	}

	public void setActivePosition(int activePosition) {
		mActivePosition = activePosition;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TabWidgetBean bean = mItems.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.menu_row_item, parent, false);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		tv.setText(bean.name);
		iv.setImageResource(bean.iconRes);
		
		// Recycled rows may still carry the other style, so one of the two styles is always
		// applied.
		if (position == mActivePosition) {
			changeView(view, true);
		} else {
			changeView(view, false);
		}
		
		return view;
	}
	
	/**
	 * Selected rows get 24 sp text and the icon at full size; others get 18 sp text and the icon
	 * scaled to 80%.
	 */
	public void changeView(View view, boolean isSelect){
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		
		if (isSelect) {
			tv.setSelected(true);
			iv.setScaleX(1.0f);
			iv.setScaleY(1.0f);
			tv.setTextSize(24);
		} else {
			tv.setSelected(false);
			iv.setScaleX(0.8f);
			iv.setScaleY(0.8f);
			tv.setTextSize(18);
		}
	}

}
