/*
 * Shows a three-level hierarchy of record types in a THierarchyView: top-level types as pages,
 * second-level types as groups, third-level types as selectable rows. The user picks one row and
 * gets it back as the result. onCreate reads the intent extras, loads and filters the types,
 * builds pagerData with one adapter per second-level type, and then builds the view. The current
 * choice lives in selectedPage, selectedGroup and selectedChild, which the click listener, the
 * adapters and onPickFinish all share. A selectedChild of -1 means nothing is picked.
 */
package com.qualelin.ma.model.app.rec.rectype;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.map.LayerHolder;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.ldview.THierarchyView;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目标类型分类页面
 */
public class RecTypePageActivity extends BaseActivity {
	public static final String KEY_SELECTED_RECTYPE = "type";
	public static final String KEY_IS_TR = "is_tr";
	public static final String KEY_IS_ENFORCE = "is_enforce";
	/**
	 * 执法是一个分类名称字头
	 */
	public static final String RECTYPE_NAME_ENFORCEMENT_PREFIX = "执法";
	public static final String KEY_INIT_REC = "init_rec";
	public static final String KEY_FILTER_SUBTYPES = "subtypes";

	protected ArrayList<RecTypeBean> allRecType;
	protected THierarchyView mPagerRelativelayout;
	protected RecTypeBean initRectype;
	protected int selectedPage = 0;
	protected int selectedGroup = 0;
	protected int selectedChild = -1;
	protected ArrayList<HashMap<String, ArrayList<HashMap<String, ListAdapter>>>> pagerData;

	private boolean isTR;
	private boolean isEnfroce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedPage = 0;
		selectedGroup = 0;
		selectedChild = -1;
		// Must run before initLocalData, because loading reads isTR and isEnfroce and uses
		// initRectype to find the preselected row.
		getInitRectype();
		initLocalData();
		// getContentView reads pagerData, so it must come after initLocalData; it also assigns
		// mPagerRelativelayout, which the next lines use.
		setContentView(getContentView());

		mPagerRelativelayout.setCurrentPager(selectedPage);
		mPagerRelativelayout.setOnPageContentItemClickListener(new MyOnPageContentItemClickListener());
	}

	protected View getContentView() {
		mPagerRelativelayout = new THierarchyView(this, pagerData);
		return mPagerRelativelayout;
	}

	/**
	 * 获取初始选择的分类型
	 *
	 */
	private void getInitRectype() {
		Intent intent = getIntent();
		if (intent.hasExtra(KEY_INIT_REC)) {
			int init_rec = intent.getIntExtra(KEY_INIT_REC, 0);
			// A zero or negative ID leaves initRectype null, so nothing is preselected.
			if (init_rec > 0) {
				initRectype = new RecTypeBean();
				initRectype.setRecTypeID(init_rec);
			}
		}

		isTR = intent.getBooleanExtra(KEY_IS_TR, false);

		isEnfroce = intent.getBooleanExtra(KEY_IS_ENFORCE, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_menu_ok, menu);
		MenuItem item = menu.findItem(R.id.base_menu_action_ok);
		setCustomeActionView(this, item, R.drawable.base_selector_actionbar_menuitem_bg,
				R.color.base_selector_actionbar_menuitem_text);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.base_menu_action_ok) {
			try {
				if (selectedChild != -1) {
					onPickFinish();
				} else {
					Toast.makeText(this, "没选", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				AppLog.error(this.getClass(), "[onOptionsItemSelected]" + e.getMessage(), e);
			}
		}

		// The OK item still falls through to the superclass handler after it is processed.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Changes the beans held in allRecType so the returned top-level bean carries exactly one
	 * path. For page 1, group 2, child 0, allRecType[1].children becomes [its child 2], and that
	 * child's children becomes [its own child 0].
	 */
	protected void onPickFinish() {
		//单选
		RecTypeBean currRecType = allRecType.get(selectedPage);
		ArrayList<RecTypeBean> top = new ArrayList<>();
		RecTypeBean second = currRecType.children.get(selectedGroup);
		top.add(second);
		currRecType.children = top;
		ArrayList<RecTypeBean> root = new ArrayList<>();
		RecTypeBean rec = second.children.get(selectedChild);
		root.add(rec);
		second.children = root;
		Intent intent = new Intent();
		// putExtra accepts the bean, so RecTypeBean must be Serializable or Parcelable for this to
		// compile.
		intent.putExtra(KEY_SELECTED_RECTYPE, currRecType);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initLocalData() {
		try {
			// Created before the null check, so a null type list still leaves the view an empty,
			// non-null pagerData.
			pagerData = new ArrayList<>();
			allRecType = getRecTypes();
			if (allRecType == null) {
				return;
			}

			// group counts top-level pages and child counts second-level types within a page,
			// despite their names.
			int group = 0;
			for (RecTypeBean each : allRecType) {
				//二级
				ArrayList<HashMap<String, ListAdapter>> list = new ArrayList<>();
				int child = 0;
				for (RecTypeBean recType : each.children) {
					//类型
					HashMap<String, ListAdapter> map = new HashMap<>();
					// The adapter gets the page index, not the second-level index.
					PagerOtherClassContentAdapter adapter = new PagerOtherClassContentAdapter(recType.children, group);
					map.put(recType.getRecTypeName(), adapter);
					list.add(map);
					if (initRectype != null && recType.children != null) {
						// indexOf compares with RecTypeBean.equals against a bean that has only
						// its ID set. The first match wins, because initRectype is nulled right
						// after.
						int position = recType.children.indexOf(initRectype);
						if (position != -1) {
							initRectype = null;
							selectedChild = position;
							selectedGroup = child;
							selectedPage = group;
						}
					}
					child++;
				}
				//一级
				HashMap<String, ArrayList<HashMap<String, ListAdapter>>> map = new HashMap<>();
				map.put(each.getRecTypeName(), list);
				pagerData.add(map);
				group++;
			}
		} catch (Exception e) {
			AppLog.error(this.getClass(), "[initLocalData]" + e.getMessage(), e);
		}
	}

	/**
	 * 获取所有分类对象
	 *
	 * @return
	 */
	protected ArrayList<RecTypeBean> getRecTypes() {
		ArrayList<RecTypeBean> recTypes = null;

		ArrayList<Integer> filterTypes = null;
		if (getIntent().hasExtra(KEY_FILTER_SUBTYPES)) {
			filterTypes = getIntent().getIntegerArrayListExtra(KEY_FILTER_SUBTYPES);
		}
		if (isTR) {
			String layerName = LayerHolder.getMqnbLayerName();
			// The keyword is the layer name's last two characters. A shorter name makes substring
			// throw, which initLocalData catches and logs.
			String keyword = layerName.substring(layerName.length() - 2);
			recTypes = RecTypeDB.getTopParentsWithNameLike(keyword, filterTypes);
		} else {
			recTypes = RecTypeDB.getAll(filterTypes);
		}

		if (recTypes != null) {
			filterRecTypes(recTypes);
		}
		return recTypes;
	}

	/**
	 * 过滤掉某些分类
	 *
	 * @param recTypes
	 */
	protected void filterRecTypes(ArrayList<RecTypeBean> recTypes) {
		// Lists loaded for TR are returned unfiltered.
		if (isTR) {
			return;
		}

		if (recTypes == null || recTypes.isEmpty()) {
			return;
		}

		// Runs backwards so removals don't shift unvisited indices. Empty names are always
		// dropped. In enforce mode only names with the prefix stay, and otherwise those names are
		// removed.
		for (int i = recTypes.size() - 1; i >= 0; i--) {
			String name = recTypes.get(i).getRecTypeName();
			if (TextUtils.isEmpty(name)) {
				recTypes.remove(i);
			} else if (name.startsWith(RECTYPE_NAME_ENFORCEMENT_PREFIX)) {
				if (!isEnfroce) {
					recTypes.remove(i);
				}
			} else if (isEnfroce) {
				recTypes.remove(i);
			}
		}
	}

	/**
	 * pager页面的listener
	 */
	public class MyOnPageContentItemClickListener implements THierarchyView.OnPagerContentItemClickListener {
		@Override
		public void onPagerContentItemClick(int page, AdapterView<?> parent, View view, int group, int child) {
			try {
				// A tap in the current page and group clears the old row's highlight, and a second
				// tap on the same row cancels the choice.
				if (selectedGroup != -1 && selectedChild != -1 && group == selectedGroup && page == selectedPage) {
					// 清除上一次选中项的状态, 再次点击同一项则取消选择
					View lastView = parent.getChildAt(selectedChild - parent.getFirstVisiblePosition());
					if (lastView != null) {
						lastView.findViewById(R.id.background).setSelected(false);
						if (selectedChild == child) {
							selectedChild = -1;
							return;
						}
					}
				}
				if (page != selectedPage) {// 切换一级页面时重置上一页的选中项
					// When leaving a page whose expanded group holds the choice, the view is asked
					// to reset that row before the new choice replaces it.
					int selected = mPagerRelativelayout.getSelectedIndexAtPage(selectedPage);
					if (selected != -1 && selected == selectedGroup) {
						mPagerRelativelayout.resetLastSelected(selectedPage, selectedChild);
					}
				}
				selectedPage = page;
				selectedGroup = group;
				selectedChild = child;
				View background = view.findViewById(R.id.background);
				background.setSelected(true);
			} catch (Exception e) {
				AppLog.error(this.getClass(), "[onPagerContentItemClick]" + e.getMessage(), e);
			}
		}
	}

	/**
	 * pager页面的adapter
	 */
	public class PagerOtherClassContentAdapter extends BaseAdapter {
		private ArrayList<RecTypeBean> data;
		private int index = -1;//当前展开的二级
		private int mPage = -1;//所属的一级

		public PagerOtherClassContentAdapter(ArrayList<RecTypeBean> data, int page) {
			super();
			this.data = data;
			mPage = page;
		}

		@Override
		public int getCount() {
			// Caches the view's expanded group index for getView to use, which relies on the list
			// calling getCount before getView.
			index = mPagerRelativelayout.getSelectedIndex();
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null || position > data.size() - 1 ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_title = null;
			// A recycled row keeps its title TextView as its tag.
			View v = convertView;
			if (v == null) {
				v = View.inflate(getApplicationContext(), R.layout.model_rec_item_otherclasses_pager, null);
				tv_title = (TextView) v.findViewById(R.id.tv_title);
				v.setTag(tv_title);
			} else {
				tv_title = (TextView) v.getTag();
			}

			tv_title.setText(data.get(position).getRecTypeName());
			// A row is highlighted only when its page, the expanded group and its position all
			// match the current choice.
			if (mPage == selectedPage && index == selectedGroup && position == selectedChild) {
				v.findViewById(R.id.background).setSelected(true);
			} else {
				v.findViewById(R.id.background).setSelected(false);
			}

			return v;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static fragment cache so the next launch builds fresh fragments.
		THierarchyView.FragmentFactory.mFragmentCache.clear();
	}
}
