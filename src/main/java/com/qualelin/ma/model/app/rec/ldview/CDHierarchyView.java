package com.qualelin.ma.model.app.rec.ldview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.qualelin.ma.model.app.ldview.hierarchy.DHierarchyView;
import com.qualelin.ma.model.app.rec.rectype.RecTypeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 两级多选：左侧为分组，右侧为分组内的选项。每组第 0 行为“全选”，其余第 i 行对应适配器的 getItem(i)。
 * 点击内容行时切换其选中状态，点击第 0 行时全组一起切换。
 */
public class CDHierarchyView extends DHierarchyView {

	/** 每组一个列表，下标与内容列表的行号一致（0 为全选） */
	private final ArrayList<ArrayList<Boolean>> selection = new ArrayList<ArrayList<Boolean>>();

	public CDHierarchyView(Context context, ArrayList<HashMap<String, ListAdapter>> data) {
		super(context, data);
		for (HashMap<String, ListAdapter> group : mData) {
			ListAdapter adapter = group.values().iterator().next();
			int count = adapter == null ? 0 : adapter.getCount();
			ArrayList<Boolean> items = new ArrayList<Boolean>(count);
			boolean all = count > 1;
			items.add(false);
			for (int i = 1; i < count; i++) {
				boolean selected = ((RecTypeBean) adapter.getItem(i)).isSelected;
				items.add(selected);
				all &= selected;
			}
			if (count > 0) {
				items.set(0, all);
			}
			selection.add(items);
		}
		super.setOnContentItemClickListener(new OnContentItemClickListener() {
			@Override
			public void onContentItemClick(AdapterView<?> parent, View child, int groupPosition, int childPosition) {
				View cb = child.findViewWithTag(TAG_CHECKABLE_VIEW);
				boolean checked = cb instanceof Checkable ? ((Checkable) cb).isChecked()
						: !isItemSelected(groupPosition, childPosition);
				setItemSelected(groupPosition, childPosition, checked);
				if (parent.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	private void setItemSelected(int group, int item, boolean selected) {
		ArrayList<Boolean> items = selection.get(group);
		if (item == 0) {
			for (int i = 0; i < items.size(); i++) {
				items.set(i, selected);
			}
		} else {
			items.set(item, selected);
			boolean all = true;
			for (int i = 1; i < items.size(); i++) {
				all &= items.get(i);
			}
			items.set(0, all);
		}
	}

	/**
	 * @return 每组的选中状态（元素 0 为全选行）
	 */
	public ArrayList<ArrayList<Boolean>> getSelection() {
		return selection;
	}

	public boolean isItemSelected(int group, int item) {
		if (group < 0 || group >= selection.size()) {
			return false;
		}
		ArrayList<Boolean> items = selection.get(group);
		return item >= 0 && item < items.size() && items.get(item);
	}
}
