/*
 * Builds a two-level list: an IndicatorListView shows one title per element of mData, and a
 * content ListView shows the ListAdapter paired with the selected title. Each element is read
 * through its first map entry by iterator order, with the key as the title and the value as the
 * adapter. Clicking an index row recolours the new and old title views and swaps the content
 * adapter. The empty TextView is shown when the content adapter is null or has no items. The
 * private constructor inflates the layout first, because the public one looks up child views right
 * after.
 */
package com.qualelin.ma.model.app.ldview.hierarchy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.R;
import com.qualelin.ma.model.app.ldview.list.IndicatorListView;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class DHierarchyView extends RelativeLayout {

	/**
	 * A content row's child carrying this tag is clicked before the listener runs, so tapping
	 * anywhere on the row toggles it.
	 */
	public static final String TAG_CHECKABLE_VIEW = "cb";

	public interface OnContentItemClickListener{
		/**
		 * 内容listview单击事件调用
		 *
		 * @param parent
		 * @param child	 列表项
		 * @param groupPosition 父项序号
		 * @param childPosition 子项序号
		 */
		public void onContentItemClick(AdapterView<?> parent, View child, int groupPosition, int childPosition);
	}

	// layout parameters
	private int mWidthIndexLV;			// index列表的宽度
	/**
	 * Kept in dip; setContentListViewDividerHeight converts it to pixels.
	 */
	private int mDividerHeightContentLV;// 内容列表项之间分割线的高度

	protected int	 mColorIndexNormal ;    // 索引项正常样式字体颜色
	protected int	 mColorIndexSelected;    // 索引项选中样式字体颜色
	/**
	 * Applied in dip by getIndexView; the two paddings below are passed to setPadding, which takes
	 * pixels.
	 */
	private int		 mSizeIndexTitle = 19;    // 索引项字体大小
	protected int    mPaddingLeftOfIndex = 10;    // 索引项左内边距
	protected int    mPaddingTopBottomOfIndex = 10;    // 索引项上下内边距

	private BaseIndexListViewAdapter mAdapter;
	/**
	 * Only the first entry of each map is ever read, and HashMap iteration order is not defined,
	 * so a map with several entries yields an arbitrary title and adapter pair.
	 */
	protected ArrayList<HashMap<String, ListAdapter>> mData;// 基本数据
	OnContentItemClickListener mContentListener;		// 内容listview listener

	protected Context mContext;
	public ListView mLvContent;  // 内容listview
	protected IndicatorListView mIndexLv;		// index listview

	TextView mTvEmpty;

	private DHierarchyView(Context context){
		super(context);
		View.inflate(context, R.layout.model_ldview_rectype, this);
	}

	public DHierarchyView(Context context,  ArrayList<HashMap<String,ListAdapter>> data) {
		this(context);
		mTvEmpty=(TextView)findViewById(R.id.tv_empty);
		mContext = context;
		// A null argument becomes an empty list, so the size checks in the init methods do not
		// throw.
		mData = (null == data) ? new ArrayList<HashMap<String, ListAdapter>>() : data;
		initIndexListView();
		initContentListView();
		// These colours are read in getIndexView and the index click handler, not during the init
		// calls above.
		mColorIndexNormal=Color.BLACK;
		mColorIndexSelected=getResources().getColor(R.color.blue);
	}

	/**
	 * 设置index listview宽度
	 * @param width
	 */
	public void setIndexListViewWidth(int width) {
		mWidthIndexLV = width;
		// The cast holds only while the index list's params are RelativeLayout.LayoutParams; the
		// width is in pixels.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndexLv.getLayoutParams();
		params.width = mWidthIndexLV;
		mIndexLv.setLayoutParams(params);
	}

	/**
	 * 设置index listview索引项字体大小
	 * @param size
	 */
	public void setIndexTitleSize(int size) {
		// Affects only rows built or rebound afterwards; call notifyIndexListViewChanged to
		// restyle rows already shown.
		mSizeIndexTitle = size;
	}

	/**
	 * 设置index listview索引项列表项上下边距
	 * @param size padding top bottom size
	 */
	public void setIndexPaddingTopBottom(int size) {
		mPaddingTopBottomOfIndex = size;
	}

	/**
	 * 设置index listview索引项列表项左边距
	 * @param size padding left size
	 */
	public void setIndexPaddingLeft(int size) {
		mPaddingLeftOfIndex = size;
	}

	/**
	 * 设置所有索引项中,指定序号的项为首项(可见项)
	 * @param index	指定项的序号
	 */
	public void setSelection(int index) {
		// Only scrolls the index list; which item is selected does not change.
		mIndexLv.setSelection(index);
	}
	/**
	 * 设置所有索引项中(外层列表项中),指定序号的项为选中项
	 * @param index	指定项的序号
	 */
	public void setSelectedIndex(int index) {
		// Changes only the index list's selection; the content list keeps its current adapter.
		mIndexLv.setSelectedIndex(index);
	}

	/**
	 * 设置index listview 背景
	 * @param back
	 */
	public void setIndexListViewBack(Drawable back) {
		mIndexLv.setBackgroundDrawable(back);
	}

	/**
	 * 设置content listview 背景
	 * @param back
	 */
	public void setContentListViewBack(Drawable back) {
		mLvContent.setBackgroundDrawable(back);
	}

	/**
	 * 在数据为空时候显示的文字
	 * @param back
	 */
	public void setEmptyText(String back) {
		// Null or empty text is ignored and the previous text stays.
		if (!TextUtils.isEmpty(back)) {
			mTvEmpty.setText(back);
		}
	}

	public void setShowEmpty(boolean show) {
		mTvEmpty.setVisibility(show ? View.VISIBLE:View.GONE);
	}

	/**
	 * 外层listview图标textview属性(显示样式)
	 * @param title
	 * @param convertView
	 * @param index
	 * @return
	 */
	public View getIndexView(String title, View convertView, int index) {
		TextView tv = null;
		if (null == convertView) {
			// A recycled convertView is cast straight to TextView, which holds because this method
			// only ever builds TextViews.
			tv = new TextView(mContext);
		} else {
			tv = (TextView) convertView;
		}

		tv.setText(title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSizeIndexTitle);
		// For example, with index 2 selected, row 2 gets the selected colour and selected state,
		// and rows 0 and 1 get the normal colour.
		tv.setTextColor((index == mIndexLv.getSelectedIndex()) ? mColorIndexSelected
				: mColorIndexNormal);
		tv.setSelected((index == mIndexLv.getSelectedIndex()));
		// The right padding is always 0.
		tv.setPadding(mPaddingLeftOfIndex, mPaddingTopBottomOfIndex, 0, mPaddingTopBottomOfIndex);
		tv.setIncludeFontPadding(false);
		return tv;
	}

	/**
	 * 设置内容listview单击事件调用
	 *
	 * @param l
	 */
	public void setOnContentItemClickListener (OnContentItemClickListener l) {
		mContentListener = l;
	}

	/**
	 * 设置长点击事件
	 * @param listener
	 */
	public void setOnContentItemLongClickListener (AdapterView.OnItemLongClickListener listener) {
		if (mLvContent != null) {
			mLvContent.setOnItemLongClickListener(listener);
		}
	}

	public void setOnIndexItemLongClickListener (AdapterView.OnItemLongClickListener listener) {
		if (mIndexLv != null) {
			mIndexLv.setOnItemLongClickListener(listener);
		}
	}

	/**
	 * 设置外层listview字体正常颜色
	 * @param color
	 */
	public void setIndexNormalColor(int color) {
		mColorIndexNormal = color;
	}

	public ListAdapter getAdapterAtCurrentIndex(){
		if(null != mData && mData.size()>0){
			// Reads the selected group's first adapter; this assumes the selected index lies
			// within mData.
			return mData.get(mIndexLv.getSelectedIndex()).values().iterator().next();
		}else{
			return null;
		}
	}

	/**
	 * 设置外层listview字体选中颜色
	 * @param color
	 */
	public void setIndexSelectedColor(int color) {
		mColorIndexSelected = color;
	}

	/**
	 * 设置内容listview分割线高度
	 * @param height
	 */
	public void setContentListViewDividerHeight(int height) {
		mDividerHeightContentLV = height;
		if (mLvContent != null) {
			// Converts dip to pixels and rounds half up: 1 dip at density 1.5 gives 1.5 + 0.5 =
			// 2.0, so 2 px.
			mLvContent.setDividerHeight((int) (TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mDividerHeightContentLV,
					getResources().getDisplayMetrics()) + 0.5f));
		}
	}

	/**
	 * 重置选中
	 */
	public void resetSelection() {
		// Always returns to the first group. The empty view's visibility is not updated on either
		// branch.
		if (mData.size() > 0) {
			mIndexLv.setSelectedIndex(0);
			mLvContent.setAdapter(mData.get(0).values().iterator().next());
			notifyIndexListViewChanged();
		} else {
			mLvContent.setAdapter(null);
		}
	}

	/**
	 * 数据刷新
	 */
	public void notifyDatasetChanged() {
		// Exceptions are logged, not thrown; for example, a ClassCastException when the content
		// adapter is not a BaseAdapter.
		try {
			notifyIndexListViewChanged();

			if (null != mLvContent && null != mLvContent.getAdapter()) {
				((BaseAdapter) mLvContent.getAdapter()).notifyDataSetChanged();
				// The empty view follows the adapter's count; with no adapter its visibility is
				// left unchanged.
				if(mLvContent.getAdapter().getCount() > 0){
					mTvEmpty.setVisibility(View.GONE);
				}else{
					mTvEmpty.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[notifyDatasetChanged]"+e.getMessage(), e);
		}
	}

	/**
	 * 刷新外层Adapter数据
	 */
	public void notifyIndexListViewChanged() {
		if (mIndexLv != null) {
			mIndexLv.notifyDatasetChanged();
		}
	}

	/**
	 * 刷新内层Adapter数据
	 */
	public void notifyContentListViewChanged() {
		try {
			// An existing adapter is refreshed in place. Otherwise the selected group's adapter is
			// looked up by its title, which getIndexTitle takes from the same first entry.
			if (null != mLvContent.getAdapter()) {
				((BaseAdapter) mLvContent.getAdapter()).notifyDataSetChanged();
			} else {
				int index = getSelectedIndex();
				BaseAdapter adapter = (BaseAdapter) mData.get(index).get(getIndexTitle(index));
				if (null != adapter) {
					mLvContent.setAdapter(adapter);
				}
			}
			// Here, unlike notifyDatasetChanged, a missing adapter also shows the empty view.
			if (null !=  mLvContent.getAdapter() && mLvContent.getAdapter().getCount()>0) {
				mTvEmpty.setVisibility(View.GONE);
			} else {
				mTvEmpty.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

			AppLog.error(getClass(), "[notifyContentListViewChanged]"+e.getMessage(), e);
		}
	}

	/**
	 * 获得当前选中外层列表项的序号
	 * @return
	 */
	public int getSelectedIndex() {
		return mIndexLv.getSelectedIndex();
	}

	/**
	 * 获取指定选中的外层列表(索引)项的title
	 * @param index
	 * @return
	 */
	public String getIndexTitle(int index) {
		// getItem returns the group's first map key, hence the cast to String.
		return (String) mAdapter.getItem(index);
	}

	/**
	 * 设置所有的数据(外层和内层)
	 * @param data
	 */
	public void setData(ArrayList<HashMap<String, ListAdapter>> data) {
		this.mData = data;
		// For null or empty data, the content list is cleared and the empty view is shown.
		if (null != this.mData && this.mData.size() > 0) {
			// 选中序号超出新数据范围时改为最后一项
			if (getSelectedIndex() > mData.size()-1) {
				// For example, with index 4 selected and new data of size 3, the selection moves
				// to 2.
				setSelectedIndex(mData.size()-1);
			}
			// The content list always takes the selected group's adapter, replacing whatever was
			// shown.
			mLvContent.setAdapter(this.mData.get(getSelectedIndex()).entrySet().iterator().next().getValue());
			if (!(null == mLvContent.getAdapter()) && mLvContent.getAdapter().getCount() > 0) {
				mTvEmpty.setVisibility(View.GONE);
			} else {
				mTvEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			mLvContent.setAdapter(null);
			mTvEmpty.setVisibility(View.VISIBLE);
		}
		// The index list is refreshed last so its titles and highlight match the new data.
		notifyIndexListViewChanged();
	}

	/**
	 * Sets the content adapter without touching mData, so the next index click replaces it.
	 */
	public void setContentListViewAdapter(ListAdapter adapter) {
		mLvContent.setAdapter(adapter);
		if (!(null == adapter) && adapter.getCount() > 0) {
			mTvEmpty.setVisibility(View.GONE);
		} else {
			mTvEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化内容列表
	 */
	private void initContentListView() {
		mLvContent=(ListView)findViewById(R.id.lv_content);
		if (null != mData && mData.size() > 0) {
			ListAdapter adapter = mData.get(0).entrySet().iterator().next().getValue();
			mLvContent.setAdapter(adapter);
			// The empty view is only ever made visible here; otherwise it keeps its layout
			// default.
			if (adapter == null || adapter.getCount() == 0){
				mTvEmpty.setVisibility(View.VISIBLE);
			}
		}else{
			mTvEmpty.setVisibility(View.VISIBLE);
		}
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					// The tag is searched within the clicked row's own view tree only.
					View cb = view.findViewWithTag(TAG_CHECKABLE_VIEW);
					if (cb != null) {
						cb.performClick();
					}

					if (mContentListener != null) {
						// position is the row within the content list; the group comes from the
						// index list's selection.
						mContentListener.onContentItemClick(parent, view,
								mIndexLv.getSelectedIndex(), position);
					}
				} catch (Exception e) {
					AppLog.error(getClass(), "[onItemClick]"+e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 初始化索引(外层)列表
	 */
	private void initIndexListView() {
		try {
			mIndexLv = (IndicatorListView)findViewById(R.id.ilv_items);
			// Index rows sit with no gap between them.
			mIndexLv.setIndexItemMargin(0);
			mAdapter = new BaseIndexListViewAdapter();
			mIndexLv.setListViewAdapter(mAdapter);
			mIndexLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// getIndexView takes a position relative to the first visible row. For
					// example, with row 5 first visible and row 7 previously selected, child 2 is
					// recoloured.
					int start = mIndexLv.getFirstVisiblePosition();
					// Rows built by getIndexView are plain TextViews; the else branch handles rows
					// that hold their title in a child with id tv_title.
					if (view != null && view instanceof TextView) {
						TextView tv = (TextView) view;
						tv.setTextColor(mColorIndexSelected);
						// -1 is treated as no earlier selection, so only the new row is
						// recoloured.
						int oldSelectedIndex = mIndexLv.getOldSelectedIndex();
						if(oldSelectedIndex!= -1){
							View oldView = mIndexLv.getIndexView(oldSelectedIndex - start);
							if (oldView != null && oldView instanceof TextView) {
								final TextView otv = (TextView) oldView;
								otv.setTextColor(mColorIndexNormal);
							}
						}
					}else{
						View tv = view.findViewById(R.id.tv_title);
						if(tv!= null && tv instanceof TextView){
							TextView textV = (TextView) tv;
							textV.setTextColor(mColorIndexSelected);

							int oldSelectedIndex = mIndexLv.getOldSelectedIndex();
							if(oldSelectedIndex!= -1){
								View oldView = mIndexLv.getIndexView(oldSelectedIndex - start);
								if(oldView!= null){
									tv = oldView.findViewById(R.id.tv_title);
									if(tv!= null && tv instanceof TextView) {
										textV = (TextView) tv;
										textV.setTextColor(mColorIndexNormal);
									}
								}
							}
						}
					}

					// position indexes mData directly, matching BaseIndexListViewAdapter's count.
					ListAdapter adapter = mData.get(position).entrySet().iterator().next().getValue();
					mLvContent.setAdapter(adapter);

					if (!(null == adapter) && adapter.getCount() > 0) {
						mTvEmpty.setVisibility(View.GONE);
					} else {
						mTvEmpty.setVisibility(View.VISIBLE);
					}

				}
			});
		} catch (Exception e) {

			// Setup failures are logged, and later calls on the index list may then meet a null
			// mIndexLv.
			AppLog.error(getClass(), "[initIndexListView]"+e.getMessage(), e);
		}
	}

	// 索引(外层列表项)适配器
	public class BaseIndexListViewAdapter extends BaseAdapter {
		// 外层列表项总数目
		@Override
		public int getCount() {
			// The count tracks mData, giving 0 when setData stored null.
			return (mData != null) ? mData.size() : 0;
		}
		// 外层列表项指定序号项
		@Override
		public Object getItem(int position) {
			return mData.get(position).keySet().iterator().next();
		}
		// 外层列表项指定序号项Id (指定序号值)
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the same first entry as getItem, so the title shown matches getIndexTitle.
			String key = mData.get(position).entrySet().iterator().next().getKey();
			return getIndexView(key, convertView, position);
		}
	}

}
