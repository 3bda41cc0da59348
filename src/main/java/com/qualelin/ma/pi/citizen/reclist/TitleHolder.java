/*
 * Builds the report list header and its dropdown of case states, each row showing the state's name
 * and its count. Tapping the type arrow opens a popup list. Picking a different state updates the
 * title and calls the delegate's onStateChange, which the list fragment uses to reload. Anonymous
 * users get Reported and Draft with the type view disabled, and named users get four states.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.TextArrowView;
import com.qualelin.ma.model.app.ldview.list.WrapWidthListView;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.PopupHelper;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.RecBeanPI.ReportState;
import com.qualelin.ma.pi.base.beans.RecBeanPI.ReportState.RecState;
import com.qualelin.ma.pi.citizen.CitizenTitleHolder;

/**
 * 上报列表标题
 */
public class TitleHolder extends CitizenTitleHolder<TitleHolder.TitleHolderDelegate> {
	/**
	 * Set in initView; the array order is the row position used in the click handler and the
	 * adapter.
	 */
	ReportState.RecState[] recStates;
	TextArrowView mTavType;
	RecState selectState;
	PopupWindow mPopTypes;
	interface TitleHolderDelegate extends CitizenTitleHolder.CitizenTitleHolderDelegate{
		void onStateChange(RecState state);
	}
	private ListView lvTypes;

	public TitleHolder(FragmentActivity activity,TitleHolderDelegate delegate) {
		super(activity,delegate);
	}

	/**
	 * initPop must run before the adapter is set, because it creates lvTypes.
	 */
	protected View initView() {
		selectState = RecState.Reported;
		View view = UIUtils.inflate(R.layout.layout_reclist_title);

		mTavType = (TextArrowView) view.findViewById(R.id.atv_type);
		mTavType.setOnClickListener(this);

		mIvOperate = (ImageView) view.findViewById(R.id.iv_reclist_operate);
		mIvOperate.setOnClickListener(this);
		initPop();
		//当前显示的类型
		mTavType.setTitle(selectState.getName());
		if(MyUserConfig.isAnonymousLogin){
			mTavType.setEnabled(false);
			recStates = new RecState[]{RecState.Reported,RecState.Draft};
		}else{
			recStates = new RecState[]{RecState.Reported,RecState.Processing,RecState.Processed,RecState.UnProcess};
		}
		adapter = new MyAdapter(UIUtils.getColor(R.color.orange),recStates);
		lvTypes.setAdapter(adapter);
		return view;
	}
	private MyAdapter adapter;

	@Override
	public void refreshView() {
		// A value of 1 re-reads the selected state's name and all row counts, any other non-null
		// value is handled by the parent, and null does nothing.
		Integer integer = getData();
		if (integer != null) {
			if (integer == 1) {
				mTavType.setTitle(selectState.getName());
				adapter.notifyDataSetChanged();
			} else {
				super.refreshView();
			}
		}
	}

	private void initPop() {
		lvTypes = new WrapWidthListView(UIUtils.getContext());
		int padding = UIUtils.getDimens(R.dimen.dip_common);
		lvTypes.setDivider(new ColorDrawable(UIUtils.getColor(R.color.orange)));
		lvTypes.setDividerHeight(UIUtils.dip2px(1));
		lvTypes.setBackgroundResource(R.drawable.shape_rect_black_bg_orange_border);
		lvTypes.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvTypes.setPadding(padding,0,padding,0);

		lvTypes.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopTypes.dismiss();
				RecState state = null;
				// The anonymous mapping of position 0 to Reported and anything else to Draft
				// matches the anonymous recStates order; named users index recStates directly.
				if (MyUserConfig.isAnonymousLogin) {
					state = position == 0 ? RecState.Reported
							: RecState.Draft;
				} else {
					state = recStates[position];
				}
				// Choosing the state that is already selected only closes the popup and does not
				// notify the delegate.
				if(state!=selectState){
					selectState = state;
					mTavType.setTitle(state.getName());
					if(delegate!=null){
						((TitleHolderDelegate)delegate).onStateChange(state);
					}
				}
			}
		});
		mPopTypes = PopupHelper.newBasicPopupWindow(lvTypes);
		// Resets the arrow on every dismissal, including the dismiss called after an item is
		// picked.
		mPopTypes.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTavType.setOpen(false);
			}
		});

	}

	/**
	 * Changes the header only; the delegate is not notified and the list does not reload.
	 */
	public void setShowState(RecState state) {
		selectState = state;
		mTavType.setTitle(selectState.getName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.atv_type:
				// The popup is anchored to the parent of the type view with no offset.
				PopupHelper.showDownFromTop(mPopTypes, lvTypes, (View) mTavType.getParent(), 0, 0);
				break;

		}
	}

	private class MyAdapter extends BaseAdapter {
		private int color;
		private ReportState.RecState[] states;

		public MyAdapter(int color, ReportState.RecState[] states) {
			super();
			this.color = color;
			this.states = states;

		}


		@Override
		public int getCount() {
			return states.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView. The text is the
			// name and count separated by a space, so a state named X with count 3 shows "X 3".
			TextView view = (TextView) UIUtils.inflate(R.layout.model_statistic_item_statistics_pop);
			RecState state = states[position];
			int count = state.getCount();
			view.setText(String.format("%s %d",state.getName(), count));
			view.setTextColor(color);
			return view;
		}
	}
}
