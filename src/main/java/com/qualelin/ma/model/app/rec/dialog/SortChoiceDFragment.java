/*
 * Shows a dialog with a single grid of sorters from a data source, and reports the chosen sorter
 * to a delegate when confirm is pressed with a different choice. The constructor records the
 * sorter list and the default position. onCreateDialog builds the alert shell, and onResume fills
 * its grid, whose item clicks update selectedIndex. SortAdapter reads that same field through the
 * outer instance to mark the checked cell, and also shows a direction tag. The delegate is cleared
 * after confirm or dismissal.
 */
package com.qualelin.ma.model.app.rec.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.superlist.BaseSorter;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.tool.anim.AnimTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.util.ArrayList;

public class SortChoiceDFragment extends DialogFragment {

    /**
     * 默认显示的排序器
     */
    int defaultIndex;

    /**
     * 排序器选择器
     */
    int selectedIndex;

    /**
     * 所有排序器
     */
    ArrayList<BaseSorter> sorters;

    /**
     * 代理对象
     */
    BaseSorter.BaseSorterDelegate delegate;
    /**
     * Created in onCreateDialog and read by onResume and by the confirm listener.
     */
    SweetAlertDialog dialog;
    /**
     * Number of grid columns; the two-argument constructor passes 3.
     */
    private int columCount;

    public SortChoiceDFragment(BaseSorter.BaseSorterDelegate delegate, BaseSorter.BaseSorterDataSource dataSource) {
        this(delegate, dataSource, 3);
    }

    public SortChoiceDFragment(BaseSorter.BaseSorterDelegate delegate, BaseSorter.BaseSorterDataSource dataSource, int columCount) {
        if (null == dataSource) {
            throw new IllegalStateException("[FilterChoiceDFragment] 缺少数据源。");
        }
        this.columCount = columCount;
        this.delegate = delegate;
        sorters = dataSource.getSorterData();
        // A default missing from the list gives indexOf -1, so position 0 is used instead.
        defaultIndex = Math.max(sorters.indexOf(dataSource.getDefulatSorter()), 0);
        selectedIndex = defaultIndex;
    }

    /**
     * Used by the system when it restores the dialog after the activity is recreated. The delegate
     * and data are not kept, so the restored dialog closes at once.
     */
    public SortChoiceDFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == sorters) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new SweetAlertDialog(getActivity());
        dialog.setTitleText("请选择排序方式")
              .setCancelText("取消")
              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                  @Override
                  public void onClick(final SweetAlertDialog sweetAlertDialog) {
                      sweetAlertDialog.dismiss();
                  }
              })
              .setConfirmText("排序")
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                      // Reports only when the choice differs from the last applied one, then
                      // records it as applied; confirming an unchanged choice just closes the
                      // dialog.
                      if (null != delegate && selectedIndex != defaultIndex) {
                          defaultIndex = selectedIndex;
                          delegate.onSorterPick(sorters.get(selectedIndex));
                      }
                      dialog.dismissWithAnimation();
                      // With the delegate cleared, this instance sends no further picks.
                      delegate = null;
                  }
              })
              .setSweetContentView(R.layout.model_rec_dialog_filter_and_sorter);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs a new adapter, so the cells are drawn again from the current
        // selectedIndex.
        GridView group = (GridView) dialog.getSweetContentView().findViewById(R.id.model_rec_gv);
        group.setNumColumns(columCount);
        group.setAdapter(new SortAdapter(sorters));
        group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedIndex) {
                    // Maps the previous selection's position to a visible child index; position 4
                    // with first visible position 2 gives child 2, and the result is null if that
                    // cell is off screen.
                    View old = parent.getChildAt(selectedIndex - parent.getFirstVisiblePosition());
                    if (null != old) {
                        View v = (View) old.getTag();
                        v.setSelected(false);
                    }
                }
                selectedIndex = position;
                View v = (View) view.getTag();
                v.setSelected(true);
                AnimTool.runScaleAnim(v, null);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        delegate = null;
    }

    /**
     * Non-static inner class, so getView reads the fragment's current selectedIndex directly.
     */
    public class SortAdapter extends BaseAdapter {
        private ArrayList<BaseSorter> list;

        public SortAdapter(ArrayList<BaseSorter> ss) {
            list = ss;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View.inflate(parent.getContext(), R.layout.model_rec_item_filter_sorter_grid, null);
            View v = UIUtils.inflate(R.layout.model_rec_item_filter_sorter_grid);
            TextView t = (TextView) v.findViewById(R.id.model_rec_tv_title);
            ImageView img = (ImageView) v.findViewById(R.id.model_rec_iv_check);
            TextView sortTag = (TextView) v.findViewById(R.id.model_rec_tv_arrow);
            // The check image is stored as the tag that the click listener reads.
            v.setTag(img);
            BaseSorter operation = list.get(position);
            if (null == operation) {
                t.setVisibility(View.INVISIBLE);
                img.setVisibility(View.INVISIBLE);
            } else {
                sortTag.setVisibility(View.VISIBLE);
                // The direction tag is shown only when the sorter asks for it, with a descending
                // or ascending marker chosen by isDesc; otherwise it is set to GONE and takes no
                // space.
                if (operation.isShowDesc()) {
                    sortTag.setVisibility(View.VISIBLE);
                    sortTag.setText(operation.isDesc() ? "(降)" : "(升)");
                } else {
                    sortTag.setVisibility(View.GONE);
                }
                t.setText(operation.getOperationDisplayValue());
                img.setSelected(position == selectedIndex);
            }
            return v;
        }
    }
}
