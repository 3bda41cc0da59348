/*
 * Shows a dialog where the user picks one filter from each group supplied by a data source, and
 * reports only the changed picks to a delegate. The constructor copies each group and its default
 * position into arrays that line up by group. onCreateDialog builds the alert shell, and onResume
 * fills its content with one grid per group that offers a real choice. Item clicks update the
 * shared selectedIndex array, which the adapters read to draw the check mark and which the confirm
 * listener compares against defaultIndex. The delegate is cleared after confirm or dismissal, so
 * no pick reaches it after that.
 */
package com.qualelin.ma.model.app.rec.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.tool.anim.AnimTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;

/**
 *
 * <b>功能描述</b><br>
 * 过滤器选择对话框
 */
@SuppressLint("InflateParams")
public class FilterChoiceDFragment extends DialogFragment {
    /**
     * 默认显示的过滤器
     */
    int[] defaultIndex;

    /**
     * 过滤器选择器
     */
    int[] selectedIndex;

    /**
     * 所有过滤器
     */
    ArrayList<ArrayList<BaseFilter>> filters;

    /**
     * 代理对象
     */
    BaseFilter.BaseFilterDelegate delegate;

    /**
     * Created in onCreateDialog; onResume reads its content view, so it relies on onCreateDialog
     * having run first.
     */
    private SweetAlertDialog dialog;

    public FilterChoiceDFragment(BaseFilter.BaseFilterDelegate delegate, BaseFilter.BaseFilterDataSource dataSource) {
        if (null == dataSource) {
            throw new IllegalStateException("[FilterChoiceDFragment] 缺少数据源。");
        }
        this.delegate = delegate;
        // One slot per group is made in filters, defaultIndex and selectedIndex, so all three stay
        // aligned by group index.
        int gorupLength = dataSource.getFilterGroupCount();
        filters = new ArrayList<ArrayList<BaseFilter>>(gorupLength);
        defaultIndex = new int[gorupLength];
        selectedIndex = new int[gorupLength];
        for (int i = 0; i < gorupLength; i++) {
            ArrayList<BaseFilter> filter = dataSource.getFilterDataByGroup(i);
            filter.trimToSize();
            filters.add(filter);
            // When the source's default is not in the group, indexOf gives -1 and the position
            // falls back to 0; a default found at position 2 gives 2.
            defaultIndex[i] = Math.max(filter.indexOf(dataSource.getDefaultFilterByGroup(i)), 0);
            selectedIndex[i] = defaultIndex[i];
        }
    }

    /**
     * Used by the system when it restores the dialog after the activity is recreated. The delegate
     * and data are not kept, so the restored dialog closes at once.
     */
    public FilterChoiceDFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == filters) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请选择过滤条件")
              .setCancelText("取消")
              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                  @Override
                  public void onClick(final SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismissWithAnimation();
                  }
              })
              .setConfirmText("过滤")
              .setConfirmClickListener(getConfirmClickListener())
              .setSweetContentView(R.layout.model_rec_dialog_filter_and_sorter);
        return dialog;
    }

    /**
     * 确定按钮点击事件
     *
     * @return 监听对象
     */
    private SweetAlertDialog.OnSweetClickListener getConfirmClickListener() {
        return new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Builds one filter per group whose selection differs from the last applied
                // position; with defaults {0,1} and selections {0,3}, only group 1's entry at
                // position 3 is sent.
                if (null != delegate) {
                    int len = filters.size();
                    ArrayList<BaseFilter> operations = new ArrayList<BaseFilter>(len);
                    for (int lop = 0; lop < len; lop++) {
                        int selected = selectedIndex[lop];
                        if (defaultIndex[lop] != selected) {
                            BaseFilter operation = filters.get(lop).get(selected);
                            operations.add(operation);
                            // Recording the applied position means a later confirm on this
                            // instance reports only changes made since.
                            defaultIndex[lop] = selected;
                        }
                    }
                    // When nothing changed, the delegate is not called at all.
                    if (!operations.isEmpty()) {
                        delegate.OnFilterPick(operations.toArray(new BaseFilter[operations.size()]));
                    }
                }
                sweetAlertDialog.dismissWithAnimation();
                // Clearing the delegate stops any later confirm on this instance from reaching the
                // caller.
                delegate = null;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup container = (ViewGroup) dialog.getSweetContentView();
        int len = filters.size();
        // Finds the first group with more than one entry; a group with a single entry offers no
        // choice and gets no grid here.
        int lop = 0;
        for (; lop < len; lop++) {
            if (filters.get(lop).size() > 1) {
                break;
            }
        }
        // With no such group, the content view is left empty.
        if (lop == len) {
            return;
        }
        // That group uses the grid already in the content layout; later groups get grids inflated
        // and appended to the same container.
        GridView group = (GridView) container.findViewById(R.id.model_rec_gv);
        // On a later resume the grid already has an adapter, so only its adapter is replaced, and
        // the extra grids, which stay in the container, are not appended a second time.
        boolean built = null != group.getAdapter();
        group.setAdapter(new FilterAdapter(filters.get(lop), selectedIndex, lop));
        group.setOnItemClickListener(getOnItemClickListener(lop));
        if (!built && len > lop + 1) {
            LayoutInflater li = LayoutInflater.from(getActivity());
            for (lop += 1; lop < filters.size(); lop++) {
                // Groups with exactly one entry are skipped here as well.
                if (filters.get(lop).size() != 1) {
                    group = (GridView) li.inflate(R.layout.model_rec_filter_and_sorter_gridview, null);
                    group.setAdapter(new FilterAdapter(filters.get(lop), selectedIndex, lop));
                    group.setOnItemClickListener(getOnItemClickListener(lop));
                    container.addView(group);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(final int group) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFilter operation = (BaseFilter) parent.getAdapter().getItem(position);
                if (null != operation) {
                    if (position != selectedIndex[group]) {
                        // Converts the previous selection's adapter position to a child index;
                        // with selection 5 and first visible position 3 it reads child 2. The
                        // result is null when that cell is scrolled away, and getView then draws
                        // it from selectedIndex when it returns.
                        View cell = parent.getChildAt(selectedIndex[group] - parent.getFirstVisiblePosition());
                        if (null != cell) {
                            ((View) cell.getTag()).setSelected(false);
                        }
                    }
                    selectedIndex[group] = position;
                    // The tag is the check ImageView stored by FilterAdapter.getView.
                    View v = (View) view.getTag();
                    v.setSelected(true);
                    AnimTool.runScaleAnim(v, null);
                }
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also clears the delegate when the dialog closes by cancel or back, so nothing is
        // delivered after closing.
        delegate = null;
    }

    /**
     *
     * <b>功能描述：</b>过滤器适配器<br>
     */
    @SuppressLint("ViewHolder")
    private static class FilterAdapter extends BaseAdapter {
        private ArrayList<BaseFilter> list;
        /**
         * The fragment's own array, so each grid reads the live selection of its group at index
         * group.
         */
        private int[] selectedIndex;
        private int group;

        public FilterAdapter(ArrayList<BaseFilter> filter, int[] selectedIndex, int group) {
            this.list = filter;
            this.group = group;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, and its check ImageView is stored as the
            // tag that the click listener reads.
            View v = UIUtils.inflate(R.layout.model_rec_item_filter_sorter_grid);
            TextView t = (TextView) v.findViewById(R.id.model_rec_tv_title);
            ImageView img = (ImageView) v.findViewById(R.id.model_rec_iv_check);
            v.setTag(img);
            BaseFilter operation = list.get(position);
            int selected = selectedIndex[group];
            // Null entries are drawn as blank cells, and the click listener ignores them.
            if (null == operation) {
                t.setVisibility(View.INVISIBLE);
                img.setVisibility(View.INVISIBLE);
            } else {
                t.setText(operation.getOperationDisplayValue());
                img.setSelected(position == selected);
            }
            return v;
        }
    }
}
