/*
 * A single-choice list of operations whose selection lives in its adapter's selectedPosition. The
 * constructor installs the only item-click handler, and the override of setOnItemClickListener
 * ignores any other. A click compares its position with selectedPosition, updates and redraws when
 * they differ, and then reports the bean and the change flag to the OnOperationItemClickListener.
 * setOperations replaces the stored list and the adapter, and that resets the selection.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.ldview.list.FullHeightListView;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;

/**
 * 单选的操作选择listview
 */
public class SingleOperationSelectorListView extends FullHeightListView {

	/**
	 * 条目被点击的回调
	 */
	public interface OnOperationItemClickListener {
		/**
		 * 当某个条目被点击的时候。 此回调一般 配合父容器一起使用可以过滤数据
		 * 
		 * @param operationBean
		 *            当前的单选操作
		 * @param isChangedOperation
		 *            当前操作是否已经发生改变
		 */
		void onOperationItemClick(BaseOperationBean operationBean, boolean isChangedOperation);
	}

	/**
	 * The click handler reads beans from this list by position, so it must be the list the adapter
	 * shows; setOperations sets both.
	 */
	ArrayList<BaseOperationBean> operations;// 数据
	/**
	 * item点击监听
	 */
	OnOperationItemClickListener itemClickListener;

	/**
	 * 构造 高度受父容器限制
	 */
	public SingleOperationSelectorListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLimitByParent(true);

		// Calls super directly because this class's own setOnItemClickListener is empty.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SingleOperationSelectAdapter adapter = (SingleOperationSelectAdapter) parent.getAdapter();
				// For example, with selectedPosition -1, a click on row 2 gives true and selects
				// row 2; a second click on row 2 gives false and no redraw, but the listener is
				// still called.
				boolean isChangedOperation = adapter.selectedPosition != position;
				// 改变了操作
				if (isChangedOperation) {
					adapter.selectedPosition = position;
					adapter.notifyDataSetChanged();
				}
				// Uses the list set by setOperations, not the adapter, to get the bean.
				BaseOperationBean item = operations.get(position);
				if (itemClickListener!=null) {
					itemClickListener.onOperationItemClick(item, isChangedOperation);
				}
			}
		});
	}

	public SingleOperationSelectorListView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public SingleOperationSelectorListView(Context context) {
		this(context, null);
		// Only this constructor sets the one-pixel divider; instances built through the two- or
		// three-argument constructors keep their default divider.
		setDivider(new ColorDrawable(getResources().getColor(R.color.model_base_operation_list_divider_color)));
		setDividerHeight(1);
	}

	/**
	 * @return 当前的operation数据
	 */
	public ArrayList<BaseOperationBean> getOperations() {
		return operations;
	}

	/**
	 * 设置操作选择
	 */
	public void setOperations(ArrayList<BaseOperationBean> operations) {
		setOperations(operations, -1);
	}

	/**
	 * 设置操作选择
	 * 
	 * @param defaultOperationPositon
	 *            默认操作为第( defaultOperationPosition + 1)。 小于0则没有选中
	 */
	public void setOperations(ArrayList<BaseOperationBean> operations, int defaultOperationPositon) {
		this.operations = operations;
		// A new adapter on each call, so the previous selection is dropped and replaced by
		// defaultOperationPositon.
		setAdapter(new SingleOperationSelectAdapter(operations, defaultOperationPositon));
	}

	/**
	 * 设置条目点击监听
	 */
	public void setOnOperationItemClickListener(OnOperationItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 此list 在构造中已设置了点击监听，外部设置的监听会被忽略，
	 * 应使用 setOnOperationItemClickListener( OnOperationItemClickListener )
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener l) {
	}

	/**
	 * 单选操作的adapter
	 */
	static class SingleOperationSelectAdapter extends BaseAdapter {
		/**
		 * The initial 0 is always overwritten by the constructor argument.
		 */
		int selectedPosition = 0;// 默认值
		protected ArrayList<BaseOperationBean> list;

		public SingleOperationSelectAdapter(ArrayList<BaseOperationBean> list, int selectedPosition) {
			this.list = list;
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem and getView are not asked for any position.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;

			if (convertView == null) {
				// Built with UIUtils' context rather than the parent's; recycled rows are reused
				// as TextViews.
				textView = new TextView(UIUtils.getContext());
				textView.setBackgroundResource(R.drawable.model_base_selector_operation_item_bg);
				int padding = UIUtils.dip2px(10);
				// Left padding is three times the others; if dip2px(10) returned 20 px, the
				// padding would be 60, 20, 20, 20.
				textView.setPadding(padding * 3, padding, padding, padding);
				textView.setTextSize(16);
				textView.setTextColor(UIUtils.getResources().getColorStateList(R.color.model_base_selector_operation_text));
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(list.get(position).getOperationDisplayValue());
			// The selected row is drawn disabled, so the state-list background and text colors can
			// mark it; with -1, every row is enabled.
			textView.setEnabled(selectedPosition != position);

			return textView;
		}
	}
}
