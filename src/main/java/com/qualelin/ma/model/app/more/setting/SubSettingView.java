/*
 * A ListView that shows one titled group of setting rows. The constructor adds a title TextView as
 * a header view, so data row n sits at list position n + 1 in click callbacks. Rows are built from
 * a caller-owned list of SubSettingBean. A row with a listener shows a switch bound to its state,
 * otherwise it shows an arrow. Callers change bean fields directly and then call refresh to
 * redraw.
 */
package com.qualelin.ma.model.app.more.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.more.R;

import java.util.ArrayList;

public class SubSettingView extends ListView {

	public SubSettingView(Context context,AttributeSet attrs) {
		super(context,attrs);
		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		tvTitle.setTextColor(getResources().getColor(R.color.black_text));
		// Converts 4 dp to pixels, rounded to the nearest pixel: at density 2.0, 4 * 2.0 + 0.5 =
		// 8.5, which truncates to 8.
		int dip4 = (int) (4 * MApp.density + 0.5f);
		tvTitle.setPadding(0, 0, 0, dip4);
		addHeaderView(tvTitle);
		setSelector(R.drawable.model_more_selector_white_press);
	}

	private TextView tvTitle;
	private ArrayList<SubSettingBean> settingItems;
	private SubSettingAdapter adapter;

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	/**
	 * A null or empty list is ignored and the previous list is kept. The adapter is created only
	 * once, so later calls just swap the list the adapter reads, and the new rows appear on the
	 * next redraw.
	 */
	public void setSettingItems(ArrayList<SubSettingBean> settingItems) {
		if (settingItems == null || settingItems.size() == 0) {
			return;
		}
		this.settingItems = settingItems;
		if (adapter == null) {
			adapter = new SubSettingAdapter();
			setAdapter(adapter);
		}
	}

	public class SubSettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe only because the adapter is created after settingItems has been set to a
			// non-empty list.
			return settingItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so every row's
			// widgets come straight from its bean with no leftover state.
			convertView = View.inflate(getContext(), R.layout.model_more_item_setting_sub, null);
			SubSettingBean settingBean = settingItems.get(position);
			// type类型
			if (!TextUtils.isEmpty(settingBean.type)) {
				TextView tvType = (TextView) convertView.findViewById(R.id.model_more_item_setting_sub_tv_type);
				tvType.setText(settingBean.type);
			}
			// type value
			TextView tvValue = (TextView) convertView.findViewById(R.id.model_more_item_setting_sub_tv_value);
			if (!TextUtils.isEmpty(settingBean.value)) {
				tvValue.setVisibility(View.VISIBLE);
				tvValue.setText(settingBean.value);
			} else {
				tvValue.setVisibility(View.GONE);
			}
			// switch
			Switch switchView = (Switch) convertView.findViewById(R.id.model_more_item_setting_sub_switch);
			View ivRightArrow = convertView.findViewById(R.id.model_more_item_setting_sub_iv_arrow);
			if (settingBean.listener != null) {
				switchView.setVisibility(View.VISIBLE);
				// The checked state is set before the listener is attached, so showing the stored
				// state does not trigger the listener that saves it.
				switchView.setChecked(settingBean.state);
				ivRightArrow.setVisibility(View.GONE);
				switchView.setOnCheckedChangeListener(settingBean.listener);
			} else {
				switchView.setVisibility(View.GONE);
				ivRightArrow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static class SubSettingBean {
		public SubSettingBean(String type, String value, CompoundButton.OnCheckedChangeListener listener) {
			this.type = type;
			this.value = value;
			this.listener = listener;
		}

		public String type;
		public String value;
		public CompoundButton.OnCheckedChangeListener listener;
		/**
		 * A row that is never given a state shows its switch on.
		 */
		public boolean state = true;
		/**
		 * Index of the chosen entry for list-type rows.
		 */
		public int selected = 0;
	}
}
