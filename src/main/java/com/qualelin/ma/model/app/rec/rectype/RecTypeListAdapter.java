/*
 * Adapts one group of level-3 rec types for the hierarchy view, with an extra select-all row at
 * position 0 ahead of the beans. Check states are read from the activity's CDHierarchyView by
 * group and position, not from the beans.
 */
package com.qualelin.ma.model.app.rec.rectype;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.rec.R;

import java.util.ArrayList;

public class RecTypeListAdapter extends BaseAdapter {
	/**
	 * Uses the list passed in as it is, or an empty list when it is null.
	 */
	private ArrayList<RecTypeBean> data;
	private int group;
	private RecTypeActivity context;

	public RecTypeListAdapter(RecTypeActivity context,
			ArrayList<RecTypeBean> allSubbutts, int index) {
		super();
		data = allSubbutts != null ? allSubbutts
				: new ArrayList<RecTypeBean>();
		group = index;
		this.context = context;
	}

	// 第0项为全选项
	public int getCount() {
		// Position 0 always has view type 1, so a list of n beans shows n+1 rows and an empty list
		// shows none.
		return data.size() > 0 ? getItemViewType(0) == 1 ? data.size() + 1
				: data.size() : 0;
	}

	public Object getItem(int position) {
		// Positions are shifted by one for the select-all row, so position 1 is bean 0.
		return data.get(position - 1);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the holder kept in its tag instead of looking up its views again.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.model_rec_item_otherclasses, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			holder.cbSelect.setTag("cb");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.setAll();
		} else {
			holder.setView(data.get(position - 1), group, position);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 1 : 0;
	}

	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvTitle;
		public CheckBox cbSelect;

		public void setView(RecTypeBean bean, int group, int item) {
			ivIcon.setSelected(false);
			tvTitle.setText(bean.getRecTypeName());
			tvTitle.setTextColor(Color.BLACK);
			cbSelect.setChecked(context.getContent().isItemSelected(group,
					item));
		}

		public void setAll() {
			ivIcon.setSelected(true);
			tvTitle.setText("全选");
			tvTitle.setTextColor(Color.RED);
			cbSelect.setChecked(context.getContent().isItemSelected(group, 0));
		}

	}
}
