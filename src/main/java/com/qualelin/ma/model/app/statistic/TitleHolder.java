/*
 * Builds a statistics title bar with a top-level type selector, optional second and third type
 * rows filled from nested StatisticBean children, a date range selector and a state switch. Each
 * selector opens a popup list, and its item listener updates the stored position fields and
 * titles, then reports the choice to the StatisticsFragment through its click methods. The switch
 * forwards state changes to the fragment's changeState. initView must run before refreshView,
 * because it creates the views and the reused type and date lists that refreshView fills.
 * setDefaultState must come before refreshView if it is to change the initial selection. The
 * second and third popups are rebuilt on each open from the current topTypePos and secondTypePos.
 */
package com.qualelin.ma.model.app.statistic;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.StateButton;
import com.qualelin.ma.model.app.ldview.TextArrowView;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.list.WrapWidthListView;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.PopupHelper;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.List;

public class TitleHolder extends BaseHolder<Void> implements OnClickListener {

    /**
     * One entry per top-level type, in the same order as typeNames; each entry's subStatistics
     * list supplies the second level, and those entries' subStatistics supply the third.
     */
    List<StatisticBean> statistics;
    String[]            typeNames;
    String[]            dateNames;
    StatisticsFragment  fragment;

    /**
     * Both stay -1 until a top type with children is chosen, when selectTopItem resets them to 0.
     * They stay public so other code can read the current sub-selection.
     */
    public int secondTypePos = -1;
    public int thirdTypePos  = -1;
    /**
     * Starting at -1 means the first selection of any index, 0 included, differs from the stored
     * value and so is processed rather than ignored by the listeners' equality checks.
     */
    int        topTypePos    = -1;
    int        datePos       = -1;

    TextArrowView typeView;
    TextArrowView secondTypeView;
    TextArrowView thirdTypeView;
    TextArrowView dateView;
    PopupWindow   typePopup;
    PopupWindow   datePopup;
    private StateButton           switchButton;
    /**
     * Indices used by refreshView for the initial titles and the simulated type tap;
     * setDefaultState replaces them only with values below the matching names array's length.
     */
    private int defaultTypePos = 0;
    private int defaultDatePos = 0;
    private ListView              typeListView;
    private ListView              dateListView;
    private DateRange[]           dateRanges;

    /**
     * Derives display names index for index, so three beans give a typeNames array of length 3 in
     * list order. An absent or empty input leaves the names array null, which makes onClick ignore
     * taps on that selector and refreshView skip it.
     */
    TitleHolder(StatisticsFragment fragment, List<StatisticBean> statisticBeanList, DateRange[] dateRanges) {
        super(false);
        this.fragment = fragment;
        this.statistics = statisticBeanList;
        this.dateRanges = dateRanges;
        String[] typeNames = null;
        if (statistics != null && statistics.size() > 0) {
            typeNames = new String[statistics.size()];
            for (int i = 0; i < statistics.size(); i++) {
                typeNames[i] = statistics.get(i).getName();
            }
        }
        String[] dateNames = null;
        if (dateRanges != null && dateRanges.length > 0) {
            dateNames = new String[dateRanges.length];
            for (int i = 0; i < dateRanges.length; i++) {
                dateNames[i] = dateRanges[i].getLabel();
            }
        }
        this.typeNames = typeNames;
        this.dateNames = dateNames;

        if (this.dateNames == null || this.dateNames.length == 0) {
            dateView.setVisibility(View.GONE);
        }

    }

    @Override
    protected View initView() {
        View view = UIUtils.inflate(R.layout.model_statistic_layout_statistics_title);
        typeView = (TextArrowView) view.findViewById(R.id.model_statistic_tavType);
        secondTypeView = (TextArrowView) view.findViewById(R.id.model_statistic_tavSecondType);
        thirdTypeView = (TextArrowView) view.findViewById(R.id.model_statistic_tavThirdType);
        dateView = (TextArrowView) view.findViewById(R.id.model_statistic_tavDate);
        switchButton = (StateButton) view.findViewById(R.id.model_statistic_sbSwitch);

        // One listener handles all four title views; onClick tells them apart by view id.
        typeView.setOnClickListener(this);
        secondTypeView.setOnClickListener(this);
        thirdTypeView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        switchButton.setOnStateChangeListener(new StateButton.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (fragment != null) {
                    fragment.changeState(state);
                }
            }
        });
        // Runs after the title views are found, because the popup listeners and dismiss callbacks
        // set their titles and arrow state, and refreshView later needs typeListView.
        setupPopups();

        view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    public void refreshView() {
        // Indexing with defaultTypePos is within bounds because setDefaultState accepts only
        // values below typeNames.length and the field otherwise stays 0.
        if (typeNames != null) {
            typeView.setTitle(typeNames[defaultTypePos]);

            MyAdapter adapter = new MyAdapter(typeNames, UIUtils.getColor(R.color.model_statistic_blue));
            typeListView.setAdapter(adapter);

            // This runs the type list's click listener for defaultTypePos as if the user had tapped
            // it. Because topTypePos starts at -1, it picks the default top-level type and notifies
            // the fragment. It also sets the title to that entry's name.
            typeListView.performItemClick(null, defaultTypePos, -1);

        }
        // The date list gets no simulated click, so datePos stays -1 and the fragment receives no
        // clickTimesItem until the user picks a date or restoreSelection sets one.
        if (dateNames != null) {
            dateView.setTitle(dateNames[defaultDatePos]);

            MyAdapter adapter = new MyAdapter(dateNames, UIUtils.getColor(R.color.model_statistic_orange));
            dateListView.setAdapter(adapter);
        }
    }

    private void setupPopups() {
        int typePopupListColor = UIUtils.getColor(R.color.model_statistic_blue);
        typeListView = createListView(typePopupListColor, R.drawable.model_statistic_shape_rect_black_bg_blue_border);
        int datePopupListColor = UIUtils.getColor(R.color.model_statistic_orange);
        dateListView = createListView(datePopupListColor, R.drawable.model_statistic_shape_rect_black_bg_orange_border);

        typeListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The popup closes first, so even re-tapping the current entry dismisses it before
                // the unchanged position is ignored.
                typePopup.dismiss();
                if (position != topTypePos) {
                    topTypePos = position;
                    typeView.setTitle(typeNames[topTypePos]);
                    // 默认选中第一个
                    StatisticBean statisticBean = statistics.get(position);
                    // A top type without children hides both lower rows and reports
                    // clickTypesItem. A group reports clickTopGroup, then selectTopItem reports a
                    // default deeper selection, so a group tap sends two fragment calls in that
                    // order.
                    if (statisticBean.subStatistics == null || statisticBean.subStatistics.isEmpty()) {
                        ((View) secondTypeView.getParent()).setVisibility(View.GONE);
                        ((View) thirdTypeView.getParent()).setVisibility(View.GONE);
                        fragment.clickTypesItem(position);
                    } else {
                        fragment.clickTopGroup(position);
                        selectTopItem(statisticBean);
                    }
                }
            }
        });

        dateListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                datePopup.dismiss();

                if (position != datePos) {
                    datePos = position;
                    dateView.setTitle(dateNames[position]);
                    if (fragment != null)
                        fragment.clickTimesItem(position);
                }
            }
        });

        // The type and date popups wrap list views created once here and reused on every open.
        typePopup = PopupHelper.newBasicPopupWindow(typeListView);

        datePopup = PopupHelper.newBasicPopupWindow(dateListView);

        // Closing a popup by any means, by item tap or otherwise, resets the title's arrow to
        // closed.
        typePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                typeView.setOpen(false);
            }
        });

        datePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dateView.setOpen(false);
            }
        });

    }

    /**
     * Requires bean.subStatistics to be non-empty, which the type listener checks before calling.
     * It selects the first second-level entry. If that entry has no children, clickSecondTypesItem
     * is reported. Otherwise the third row is shown with the first grandchild and
     * clickThirdTypesItem is reported. For a group whose children are [A, B], with A holding [A1,
     * A2], the second title becomes A, the third title becomes A1, and the call is
     * clickThirdTypesItem(topTypePos, 0, 0, A1).
     */
    final void selectTopItem(StatisticBean bean) {
        secondTypePos = 0;
        thirdTypePos = 0;
        List<StatisticBean> statisticBeanList = bean.subStatistics;
        ((View) secondTypeView.getParent()).setVisibility(View.VISIBLE);
        StatisticBean secStatisticBean = statisticBeanList.get(secondTypePos);
        secondTypeView.setTitle(secStatisticBean.getName());

        if (secStatisticBean.subStatistics == null || secStatisticBean.subStatistics.isEmpty()) {
            fragment.clickSecondTypesItem(topTypePos, secondTypePos, secStatisticBean);
        } else {
            ((View) thirdTypeView.getParent()).setVisibility(View.VISIBLE);
            StatisticBean thridStatisticBean = secStatisticBean.subStatistics.get(thirdTypePos);
            thirdTypeView.setTitle(thridStatisticBean.getName());

            fragment.clickThirdTypesItem(topTypePos, secondTypePos, thirdTypePos, thridStatisticBean);
        }
    }

    /**
     * Builds a popup list with a 1dp divider in the given color, the given background drawable,
     * and 10dp horizontal padding. The fully transparent selector draws no highlight on pressed
     * rows.
     */
    private WrapWidthListView createListView(int dividerColor, int backId) {
        WrapWidthListView listView = new WrapWidthListView(UIUtils.getContext());
        int padding = UIUtils.dip2px(10);

        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(UIUtils.dip2px(1));
        listView.setBackgroundResource(backId);
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setPadding(padding, 0, padding, 0);
        return listView;
    }

    /**
     * Only titles, stored indices and, for a top type without children, the visibility of the
     * lower rows change here; the fragment is not notified. Indices must be
     * non-negative, since only the upper bound is checked. After a restore, tapping the same top
     * or date entry again is ignored by the equality checks in the listeners.
     */
    void restoreSelection(int topTypePos, int datePos, int defaultPos) {
        if (typeNames != null && topTypePos < typeNames.length) {
            this.topTypePos = topTypePos;
            typeView.setTitle(typeNames[this.topTypePos]);
            StatisticBean statisticBean = statistics.get(this.topTypePos);
            if (statisticBean.subStatistics == null || statisticBean.subStatistics.isEmpty()) {
                ((View) secondTypeView.getParent()).setVisibility(View.GONE);
                ((View) thirdTypeView.getParent()).setVisibility(View.GONE);
            }
        }
        if (dateNames != null && datePos < dateNames.length) {
            this.datePos = datePos;
            dateView.setTitle(dateNames[this.datePos]);
        }
        switchButton.setCurState(defaultPos);
    }

    /**
     * The bounds checks reject too-large indices and keep the previous default (initially 0). The
     * switch's default state is passed through unchecked.
     */
    public void setDefaultState(int typePos, int timePos, int defaultPos) {
        if (typeNames != null && typePos < typeNames.length) {
            defaultTypePos = typePos;
        }
        if (dateNames != null && timePos < dateNames.length) {
            defaultDatePos = timePos;
        }
        switchButton.setDefualtState(defaultPos);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Type and date taps reuse the popups built in setupPopups and do nothing while their
        // names array is null. Second and third taps build a fresh popup each time.
        if (id == R.id.model_statistic_tavType) {
            if (typeNames == null)
                return;
            View parent = (View) typeView.getParent();
            PopupHelper.showDownFromTop(typePopup, typeListView, parent, 0, 0);
        } else if (id == R.id.model_statistic_tavDate) {
            if (dateNames == null)
                return;
            View parent = (View) dateView.getParent();
            PopupHelper.showDownFromTop(datePopup, dateListView, parent, 0, 0);
        } else if (id == R.id.model_statistic_tavSecondType) {
            showSecondTypePopup();
        } else if (id == R.id.model_statistic_tavThirdType) {
            showThirdTypePopup();
        }
    }

    /**
     * Reads the children of the current topTypePos, so it needs a valid top selection whose bean
     * has children; the second row is only made visible in that case.
     */
    private void showSecondTypePopup() {
        int typePopupListColor = UIUtils.getColor(R.color.model_statistic_blue);
        WrapWidthListView listView = createListView(typePopupListColor, R.drawable.model_statistic_shape_rect_black_bg_blue_border);
        final List<StatisticBean> statisticBeanList = statistics.get(topTypePos).subStatistics;
        String[] typeNames = new String[statisticBeanList.size()];
        for (int i = 0; i < statisticBeanList.size(); i++) {
            typeNames[i] = statisticBeanList.get(i).getName();
        }
        MyAdapter adapter = new MyAdapter(typeNames, UIUtils.getColor(R.color.model_statistic_blue));
        listView.setAdapter(adapter);
        final PopupWindow window = PopupHelper.newBasicPopupWindow(listView);
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                secondTypeView.setOpen(false);
            }
        });
        PopupHelper.showDownFromTop(window, listView, (View) secondTypeView.getParent(), 0, 0);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                // Choosing a different second-level entry resets the third level to 0. It then
                // hides the third row and reports clickSecondTypesItem for a leaf, or shows the
                // first grandchild and reports clickThirdTypesItem.
                if (secondTypePos != position) {
                    secondTypePos = position;
                    thirdTypePos = 0;
                    StatisticBean secStatisticBean = statisticBeanList.get(secondTypePos);
                    secondTypeView.setTitle(secStatisticBean.getName());
                    if (secStatisticBean.subStatistics == null || secStatisticBean.subStatistics.isEmpty()) {
                        ((View) thirdTypeView.getParent()).setVisibility(View.GONE);
                        fragment.clickSecondTypesItem(topTypePos, secondTypePos, secStatisticBean);
                    } else {
                        ((View) thirdTypeView.getParent()).setVisibility(View.VISIBLE);
                        StatisticBean thridStatisticBean = secStatisticBean.subStatistics.get(thirdTypePos);
                        thirdTypeView.setTitle(thridStatisticBean.getName());

                        fragment.clickThirdTypesItem(topTypePos, secondTypePos, thirdTypePos, thridStatisticBean);
                    }
                }
            }
        });
    }

    private void showThirdTypePopup() {
        int typePopupListColor = UIUtils.getColor(R.color.model_statistic_orange);
        WrapWidthListView listView = createListView(typePopupListColor,
                R.drawable.model_statistic_shape_rect_black_bg_orange_border);
        // Walks top then second position, so both stored indices must point at entries with
        // children; this matches the state in which selectTopItem or the second popup made the
        // third row visible.
        final List<StatisticBean> statisticBeanList = statistics.get(topTypePos).subStatistics.get(secondTypePos).subStatistics;
        String[] typeNames = new String[statisticBeanList.size()];
        for (int i = 0; i < statisticBeanList.size(); i++) {
            typeNames[i] = statisticBeanList.get(i).getName();
        }
        MyAdapter adapter = new MyAdapter(typeNames, UIUtils.getColor(R.color.model_statistic_orange));
        listView.setAdapter(adapter);
        final PopupWindow window = PopupHelper.newBasicPopupWindow(listView);
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                thirdTypeView.setOpen(false);
            }
        });
        PopupHelper.showDownFromTop(window, listView, (View) thirdTypeView.getParent(), 0, 0);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                // Only the third index changes; topTypePos and secondTypePos are passed to the
                // fragment unchanged.
                if (thirdTypePos != position) {
                    thirdTypePos = position;
                    StatisticBean thridStatisticBean = statisticBeanList.get(thirdTypePos);
                    thirdTypeView.setTitle(thridStatisticBean.getName());

                    fragment.clickThirdTypesItem(topTypePos, secondTypePos, thirdTypePos, thridStatisticBean);
                }
            }
        });
    }

    public void setShowTimePicker(boolean show) {
        // dateView is only assigned in initView, so a call made earlier changes nothing.
        if (dateView != null) {
            dateView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so the item listeners rely only on the
     * position argument. Every getView call inflates a new row TextView and ignores convertView.
     */
    private class MyAdapter extends BaseAdapter {
        private String[] items;
        private int      textColor;

        MyAdapter(String[] items, int textColor) {
            this.items = items;
            this.textColor = textColor;
        }

        @Override
        public int getCount() {
            return items.length;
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
            TextView view = (TextView) UIUtils.inflate(R.layout.model_statistic_item_statistics_pop);
            view.setText(items[position]);
            view.setTextColor(textColor);
            return view;
        }
    }
}
