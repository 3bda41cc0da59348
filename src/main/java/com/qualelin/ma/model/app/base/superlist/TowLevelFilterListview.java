/*
 * A two-column filter picker: the left list shows the parent filters, and the right list shows the
 * sub-filters of whichever parent is highlighted. Two index pairs are tracked. The selected pair
 * is what is highlighted now, and the confirmed pair is the last committed choice, which reset()
 * restores. init() must run before reset() or any click, because it sets the filters and both
 * adapters. Each adapter draws its highlighted row as a disabled TextView. Clicks go to the
 * delegate, and the return value of the parent-click callback decides whether a parent switch is
 * committed.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.app.ldview.list.FullHeightListView;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;

/**
 * @ClassName:TowLevelFilterListview
 * @Description:二级超级列表
 */
public class TowLevelFilterListview extends LinearLayout {
    private FullHeightListView lvParent;//一级列表

    FullHeightListView lvChildren;//二级列表

    int selectedParent = 0;   //一级列表中当前选中项

    int selectedChild = 0;    //二级列表中当前选中项 未选择为-1

    /**
     * Committed parent index. A child click always updates it, but a parent click updates it only
     * when the delegate accepts. reset() returns to this value.
     */
    int confirmedParent = 0;//确定的选中父项

    int confirmedChild = 0;//确定的选中子项

    /**
     * Null until init(). Each entry's getSubFilters() supplies the rows of the right-hand list.
     */
    ArrayList<BaseFilter> filters;

    TowLevelFilterListviewDelegate delegate;

    /**
     * The other two constructors chain into this one. setClickable(true) makes the layout consume
     * touches that land on it rather than letting them pass to views behind it.
     */
    public TowLevelFilterListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setClickable(true);
    }

    public TowLevelFilterListview(Context context) {
        this(context, null);
        // Only the single-argument constructor sets the default background, so instances inflated
        // from XML keep whatever their attributes give.
        setBackgroundColor(getResources().getColor(R.color.model_base_towlevel_filter_defualt_bgColor));
    }

    public TowLevelFilterListview(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.base_layout_towlevel_listview, this);
        lvParent = (FullHeightListView) findViewById(R.id.base_towlevel_filter_lv_parent);
        lvChildren = (FullHeightListView) findViewById(R.id.base_towlevel_filter_lv_children);
        // Both lists get half of MApp.screenHeight as their limit height.
        lvParent.setLimitHeight(MApp.screenHeight / 2);
        lvChildren.setLimitHeight(MApp.screenHeight / 2);
    }

    /**
     * @param type     类型
     * @param selected 选择项
     * @Title: reset
     * @Description: 修改已选中项，并更新列表
     */
    public void reset(int type, int selected) {
        // When type equals the current parent, nothing changes, including selectedChild.
        if (type != selectedParent) {
            selectedParent = type;
            selectedChild = selected;
            ((BaseAdapter) lvParent.getAdapter()).notifyDataSetChanged();
            ParentFilterAdapter adapter = (ParentFilterAdapter) lvChildren.getAdapter();
            // type must index into filters. The cast succeeds because ChildFilterAdapter extends
            // ParentFilterAdapter, and setData already notifies, so the next call redraws a second
            // time.
            adapter.setData(filters.get(type).getSubFilters());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @Title: reset
     * @Description: 恢复默认选中值
     */
    public void reset() {
        // Restores the committed pair after the user has browsed parents without committing.
        reset(confirmedParent, confirmedChild);
    }

    /** 获取一级列表(可以设置EmptyView) */
    public ListView getLvParent() {
        return lvParent;
    }

    /** 获取二级列表(可以设置EmptyView) */
    public ListView getLvChildren() {
        return lvChildren;
    }

    /**
     * @param filters   过滤器
     * @param parent    初试选择的父类
     * @param childFilterListview 初始选择的子类   必须不能越界
     * @Title: init
     * @Description: 初始化
     */
    public void init(final ArrayList<BaseFilter> filters, int parent, int childFilterListview) {
        // A negative parent is clamped to 0, but nothing checks the upper bound or the child
        // index. A child of -1 leaves every child row enabled.
        if (parent < 0) {
            parent = 0;
        }
        selectedParent = parent;

        selectedChild = childFilterListview;

        confirmedParent = parent;

        confirmedChild = childFilterListview;

        this.filters = filters;
        lvParent.setAdapter(new ParentFilterAdapter(this.filters));

        lvChildren.setAdapter(new ChildFilterAdapter(this.filters.get(parent).getSubFilters()));


        lvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the parent that is already highlighted does nothing.
                if (selectedParent != position) {
                /*
                 * 父列表切换是防止子列表不可点击
                 */
                    if (confirmedParent == position) {
                        // Returning to the committed parent re-highlights the committed child. Any
                        // other parent gets -1, because a leftover index would disable a row, and
                        // the child listener ignores a click equal to selectedChild.
                        selectedChild = confirmedChild;
                    } else {
                        selectedChild = -1;
                    }
                    selectedParent = position;
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    ParentFilterAdapter adapter = (ParentFilterAdapter) lvChildren.getAdapter();
                    BaseFilter f = filters.get(position);
                    adapter.setData(f.getSubFilters());
                    if (delegate != null) {
                        // Only a delegate that returns true commits the switch, together with the
                        // child chosen above. Without a delegate, parent clicks are never
                        // committed.
                        if (delegate.onParentFilterClick(parent, view, f, position)) {
                            confirmedParent = position;
                            confirmedChild = selectedChild;
                        }
                    }
                }
            }
        });


        lvChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A child click commits both indices at once, with no approval from the delegate.
                // Clicking the already highlighted child is ignored.
                if (selectedChild != position) {
                    selectedChild = position;
                    confirmedParent = selectedParent;
                    confirmedChild = position;
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    BaseFilter fParent = filters.get(selectedParent);
                    // The clicked sub-filter is looked up through selectedParent, so it comes from
                    // the parent currently shown on the left.
                    BaseFilter f = fParent.getSubFilters().get(selectedChild);
                    if (delegate != null) {
                        delegate.onChildFilterClick(parent, view, fParent, selectedParent, f, position);
                    }
                }
            }
        });
    }

    /**
     * @param FilterListviewDelegate
     * @Title: setDelegate
     * @Description: 设置点击回调
     */
    public void setDelegate(TowLevelFilterListviewDelegate FilterListviewDelegate) {
        this.delegate = FilterListviewDelegate;
    }

    /**
     * Supplies the parent rows and serves as the base class for the child list. A null list counts
     * as zero rows.
     */
    public class ParentFilterAdapter extends BaseAdapter {
        protected ArrayList<BaseFilter> list;

        public ParentFilterAdapter(ArrayList<BaseFilter> list) {
            this.list = list;
        }

        public void setData(ArrayList<BaseFilter> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
            TextView tv = null;
            if (convertView == null) {
                // Rows are plain TextViews built in code, and they are styled only when created.
                // Recycled rows keep that styling and only get new text and enabled state.
                tv = new TextView(UIUtils.getContext());
                tv.setBackgroundResource(R.drawable.model_base_selector_operation_item_bg);
                int paddingV = UIUtils.dip2px(10);
                tv.setPadding(0, paddingV, 0, paddingV);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(R.color.model_base_towlevel_filter_parent_text_color));
            } else {
                tv = (TextView) convertView;
            }
            BaseFilter item = list.get(position);
            tv.setText(item.getOperationDisplayValue());
            // The highlighted parent row is disabled. How it looks then comes from the selector
            // background.
            tv.setEnabled(TowLevelFilterListview.this.selectedParent != position);
            return tv;
        }
    }

    /**
     * Differs from its parent class only in row styling, which uses a color state list for the
     * text, and in comparing against selectedChild.
     */
    public class ChildFilterAdapter extends ParentFilterAdapter {

        public ChildFilterAdapter(ArrayList<BaseFilter> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(UIUtils.getContext());
                tv.setBackgroundResource(R.drawable.model_base_selector_towlevel_filter_child_item_bg);
                int paddingV = UIUtils.dip2px(10);
                tv.setPadding(0, paddingV, 0, paddingV);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColorStateList(R.color.model_base_selector_operation_text));
            } else {
                tv = (TextView) convertView;
            }
            BaseFilter item = list.get(position);
            tv.setText(item.getOperationDisplayValue());
            // With selectedChild at -1, every row stays enabled.
            tv.setEnabled(TowLevelFilterListview.this.selectedChild != position);
            return tv;
        }
    }

    /**
     * onParentFilterClick returns whether the new parent should become the committed one.
     * onChildFilterClick is called after the child has already been committed.
     */
    public interface TowLevelFilterListviewDelegate {

        public boolean onParentFilterClick(AdapterView<?> parent, View view, BaseFilter f, int position);

        public void onChildFilterClick(AdapterView<?> parent, View view, BaseFilter fParent, int parentPosition, BaseFilter f, int position);
    }

}
