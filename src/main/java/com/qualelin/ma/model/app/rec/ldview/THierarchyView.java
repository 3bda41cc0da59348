package com.qualelin.ma.model.app.rec.ldview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.hierarchy.DHierarchyView;
import com.qualelin.ma.model.app.rec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 三级单选：顶部为一级分页（标签），每页左侧为二级分组，右侧为所选分组的三级选项。
 * 各页为 support Fragment，所在的 Activity 须为 FragmentActivity。
 */
public class THierarchyView extends LinearLayout {

	public interface OnPagerContentItemClickListener {
		/**
		 * @param page   一级分页序号
		 * @param parent 内容列表
		 * @param view   被点击的行
		 * @param group  二级分组序号
		 * @param child  三级选项序号
		 */
		void onPagerContentItemClick(int page, AdapterView<?> parent, View view, int group, int child);
	}

	/**
	 * 分页 Fragment 的缓存（按页序号），宿主 Activity 销毁时清空。
	 */
	public static class FragmentFactory {
		public static Map<Integer, Fragment> mFragmentCache = new HashMap<Integer, Fragment>();

		static Fragment createFragment(THierarchyView owner, int page) {
			PageFragment fragment = (PageFragment) mFragmentCache.get(page);
			if (fragment == null) {
				fragment = new PageFragment();
				mFragmentCache.put(page, fragment);
			}
			fragment.owner = owner;
			fragment.page = page;
			return fragment;
		}
	}

	/**
	 * 一页：二级分组 + 三级选项
	 */
	public static class PageFragment extends Fragment {
		THierarchyView owner;
		int page;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (owner == null) {
				return new View(getActivity());
			}
			return owner.createPageView(page);
		}
	}

	private final ArrayList<HashMap<String, ArrayList<HashMap<String, ListAdapter>>>> pages;
	private final SparseArray<DHierarchyView> pageViews = new SparseArray<DHierarchyView>();
	private final LinearLayout tabs;
	private final ViewPager viewPager;
	private OnPagerContentItemClickListener pagerContentListener;
	private final int colorNormal = Color.BLACK;
	private final int colorSelected;

	public THierarchyView(Context context,
			ArrayList<HashMap<String, ArrayList<HashMap<String, ListAdapter>>>> pages) {
		super(context);
		this.pages = pages == null ? new ArrayList<HashMap<String, ArrayList<HashMap<String, ListAdapter>>>>()
				: pages;
		setOrientation(VERTICAL);
		colorSelected = getResources().getColor(R.color.blue);

		HorizontalScrollView tabScroll = new HorizontalScrollView(context);
		tabScroll.setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(HORIZONTAL);
		tabScroll.addView(tabs);
		addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int i = 0; i < this.pages.size(); i++) {
			final int page = i;
			TextView tab = new TextView(context);
			tab.setText(this.pages.get(i).keySet().iterator().next());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentPager(page);
				}
			});
			tabs.addView(tab);
		}

		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return FragmentFactory.createFragment(THierarchyView.this, position);
			}

			@Override
			public int getCount() {
				return THierarchyView.this.pages.size();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		markTab(0);
	}

	final View createPageView(final int page) {
		ArrayList<HashMap<String, ListAdapter>> groups = pages.get(page).values().iterator().next();
		DHierarchyView view = new DHierarchyView(getContext(), groups);
		view.setOnContentItemClickListener(new DHierarchyView.OnContentItemClickListener() {
			@Override
			public void onContentItemClick(AdapterView<?> parent, View child, int groupPosition, int childPosition) {
				if (pagerContentListener != null) {
					pagerContentListener.onPagerContentItemClick(page, parent, child, groupPosition, childPosition);
				}
			}
		});
		pageViews.put(page, view);
		return view;
	}

	private void markTab(int page) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == page);
			tab.setTextColor(i == page ? colorSelected : colorNormal);
		}
	}

	public void setCurrentPager(int page) {
		viewPager.setCurrentItem(page, false);
		markTab(page);
	}

	public void setOnPageContentItemClickListener(OnPagerContentItemClickListener listener) {
		pagerContentListener = listener;
	}

	/**
	 * @return 当前页展开的二级分组序号
	 */
	public int getSelectedIndex() {
		int selected = getSelectedIndexAtPage(viewPager.getCurrentItem());
		return selected == -1 ? 0 : selected;
	}

	/**
	 * @return 指定页展开的二级分组序号，该页尚未创建时为 -1
	 */
	public int getSelectedIndexAtPage(int page) {
		DHierarchyView view = pageViews.get(page);
		return view == null ? -1 : view.getSelectedIndex();
	}

	/**
	 * 清除指定页中某个三级选项行的选中背景
	 */
	public void resetLastSelected(int page, int child) {
		DHierarchyView view = pageViews.get(page);
		if (view == null) {
			return;
		}
		ListView list = view.mLvContent;
		View row = list.getChildAt(child - list.getFirstVisiblePosition());
		if (row != null) {
			row.findViewById(R.id.background).setSelected(false);
		}
	}
}
