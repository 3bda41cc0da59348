/*
 * Abstract screen that shows statistics as a chart or a table, with the statistic types and date
 * ranges supplied by subclasses through load(). createdLoadedView builds the chart, the table
 * adapter and the title selector, and registers one clone of each statistic for every date range
 * with StatisticUtil. Each clone is keyed by a combined index that getCombinedIdx rebuilds from
 * curStatisticIdx and curRangeIdx. Selector clicks and bundle restores change those two indices
 * and call loadCurrentStatistic. onShowStatistic redraws the chart and table only for the result
 * whose index matches the current selection.
 */
package com.qualelin.ma.model.app.statistic;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.chart.ChartData;
import com.qualelin.ma.model.app.ldview.chart.ChartStyle;
import com.qualelin.ma.model.app.ldview.chart.ChartType;
import com.qualelin.ma.model.app.ldview.chart.LDChart;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.ldview.table.CellTypeEnum;
import com.qualelin.ma.model.app.ldview.table.CustomeTableViewAdapter;
import com.qualelin.ma.model.app.ldview.table.HeadItemCell;
import com.qualelin.ma.model.app.ldview.table.ItemCell;
import com.qualelin.ma.model.app.statistic.bean.StatisticBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticCacheBean;
import com.qualelin.ma.model.app.statistic.bean.StatisticResult;
import com.qualelin.ma.model.app.statistic.event.OnStatisticTaskEvent;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class StatisticsFragment extends LoadPagerFragment
        implements OnStatisticTaskEvent {

    private LinearLayout headLayout;
    /**
     * Table rows for the adapter; after initTableData with data, index 0 is the header row and
     * each row maps column position strings ("0", "1", ...) to cells.
     */
    protected ArrayList<HashMap<String, Object>> lists;

    protected LDChart chart;
    protected ListView mLvTable;
    protected TextView mTvEmpty;
    protected View mHsvTable;
    protected CustomeTableViewAdapter mAdapter;
    protected DataSetObserver dataSetObserver;

    /**
     * The first changeState(0) call only clears this flag and leaves the chart and table
     * visibility as they are.
     */
    protected boolean isInit = true;// 用于第一次初始化是否要显示图表

    protected List<StatisticBean> statisticList;
    protected DateRange[] dateRanges;

    /**
     * Position in statisticList; the currently selected statistic.
     */
    protected int curStatisticIdx;
    /**
     * Position in dateRanges; the currently selected date range.
     */
    protected int curRangeIdx;

    protected ChartStyle chartStyle;
    protected TitleHolder titleHolder;

    protected abstract Bundle getBundle();

    protected abstract Class<?> getRealClass();

    protected abstract List<StatisticBean> getStatisticBeans();

    protected abstract DateRange[] getDateRanges();

    @Override
    protected LoadPager.LoadResult load() {
        // The list must exist before createdLoadedView hands it to the adapter, since
        // initTableData fills this same instance in place.
        lists = new ArrayList<HashMap<String, Object>>();
        statisticList = getStatisticBeans();
        dateRanges = getDateRanges();
        return LoadPager.LoadResult.SUCCEED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.setBackgroundResource(R.drawable.model_statistic_bg_statistics);
        return root;
    }

    @Override
    protected View createdLoadedView() {
        titleHolder = new TitleHolder(this, statisticList, dateRanges);
        chartStyle = ChartUtil.getChartStyle(false);
        View view = UIUtils.inflate(R.layout.model_statistic_frag_statistics);
        FrameLayout flTitle = (FrameLayout) view
                .findViewById(R.id.model_statistic_frag_statistics_flTitle);
        chart = (LDChart) view
                .findViewById(R.id.model_statistic_frag_statistics_ldchart);
        // With no statistics, an empty Column2D chart is shown instead of a loading state, and the
        // registration block below is skipped.
        if (statisticList == null || statisticList.size() == 0) {
            chart.showChart(ChartType.Column2D, null, chartStyle);
        } else {
            chart.showChartLoading(statisticList.get(curStatisticIdx).getChartType(), chartStyle);
        }
        mHsvTable = view.findViewById(R.id.model_statistic_frag_statistics_hsvTable);
        mLvTable = (ListView) view.findViewById(R.id.model_statistic_frag_statistics_lvTable);
        headLayout = (LinearLayout) view.findViewById(R.id.llStatisticsTableHead);
        mTvEmpty = (TextView) view.findViewById(R.id.model_statistic_frag_statistics_tvEmpty);
        if (flTitle != null) {
            flTitle.addView(titleHolder.getView());
        }
        mAdapter = new CustomeTableViewAdapter(UIUtils.getContext(), lists,
                headLayout, mLvTable, true);
        mAdapter.setColorHead(0x22ffffff);
        mAdapter.setColorEven(0x00000000);
        mAdapter.setColorOdd(0x00000000);
        mAdapter.setTextColorHead(Color.WHITE);
        mAdapter.setTextColorContent(Color.WHITE);
        mAdapter.setDividerColorHead(Color.WHITE);
        mAdapter.setMinTableWidth(MApp.screenWidth);
        // A non-null result always leaves at least the header row in lists, so the empty text
        // shows only when initTableData received null data. Otherwise the text's parent is pinned
        // top-left so the table does not float in the center.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((ViewGroup) mTvEmpty
                        .getParent()).getLayoutParams();
                if (lists == null || lists.isEmpty()) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    lp.gravity = Gravity.CENTER;
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                }
            }
        };
        // Registered here and again in onResume, and removed in onStop, so updates only toggle the
        // empty text while the fragment is active.
        mAdapter.registerDataSetObserver(dataSetObserver);

        // 注册统计监听器
        if (statisticList != null && statisticList.size() > 0) {
            if (dateRanges != null && dateRanges.length > 0) {
                StatisticUtil.registerListener(getRealClass(), this);
                StatisticBean tempBean = null;
                StatisticBean clone = null;
                // Each clone's index is i * dateRanges.length + j, the same formula getCombinedIdx
                // uses. For example, with 3 ranges, statistic 2 and range 1 give index 7. Beans
                // that have subStatistics get no clone, so no index is registered for them.
                for (int i = 0; i < statisticList.size(); i++) {
                    tempBean = statisticList.get(i);
                    if (tempBean.subStatistics == null || tempBean.subStatistics.isEmpty()) {
                        // 没有二级、三级分类才进行循环
                        for (int j = 0; j < dateRanges.length; j++) {
                            clone = tempBean.clone();
                            clone.setIdx(i * dateRanges.length
                                    + j);
                            clone.setRange(dateRanges[j]);
                            StatisticUtil.registerStatistic(clone);
                        }
                    }
                }
            }
        }

        titleHolder.setData(null);
        loadCurrentStatistic();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            restoreFromBundle();
        }
    }

    /**
     * Matches the bundle's "type" against getType and its "range" against the enum names, both
     * ignoring case. A "state" of "table" becomes 1, anything else 0. It reloads only when a type
     * or range matched, but returns true whenever a bundle and both lists exist, even if nothing
     * matched.
     */
    final boolean restoreFromBundle() {
        Bundle bundle = this.getBundle();
        if (bundle != null && statisticList != null && dateRanges != null) {
            String type = bundle.getString("type");
            String range = bundle.getString("range");
            String state = bundle.getString("state");
            boolean refresh = false;
            for (int i = 0; i < statisticList.size(); i++) {
                if (statisticList.get(i).getType().equalsIgnoreCase(type)) {
                    curStatisticIdx = i;
                    refresh = true;
                    break;
                }
            }

            for (int i = 0; i < dateRanges.length; i++) {
                if (dateRanges[i].name().equalsIgnoreCase(range)) {
                    curRangeIdx = i;
                    refresh = true;
                    break;
                }
            }
            int tmpState = 0;
            if ("table".equalsIgnoreCase(state)) {
                tmpState = 1;
            }
            if (refresh) {
                titleHolder.restoreSelection(curStatisticIdx, curRangeIdx, tmpState);
                loadCurrentStatistic();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The chart is released before the base class tears the fragment down.
        chart.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAdapter != null && dataSetObserver != null) {
                mAdapter.registerDataSetObserver(dataSetObserver);
            }
            // The restore is delayed 500 ms rather than run inline.
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreFromBundle();
                }
            }, 500);
        } catch (Exception e) {
            AppLog.error(this.getClass(), e.getMessage(), e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mAdapter != null && dataSetObserver != null) {
                mAdapter.unregisterDataSetObserver(dataSetObserver);
            }
        } catch (Exception e) {
            AppLog.error(this.getClass(), e.getMessage(), e);
        }
    }

    /**
     * Empty default; subclasses may override.
     */
    @Override
    public void onRefreshStatistic() {
    }

    /**
     * Default returns no server result.
     */
    @Override
    public StatisticResult onGetStatisticFromServer(StatisticBean bean) {
        return null;
    }

    /**
     * Only records the group position and does not load; a later item click triggers the load.
     */
    public void clickTopGroup(int pos) {
        this.curStatisticIdx = pos;
    }

    public void clickTypesItem(int pos) {
        this.curStatisticIdx = pos;
        loadCurrentStatistic();
    }

    /**
     * Empty hook for subclasses that handle second-level types.
     */
    public void clickSecondTypesItem(int firstPos, int pos,
            final StatisticBean bean) {
    }

    /**
     * Empty hook for subclasses that handle third-level types.
     */
    public void clickThirdTypesItem(int firstPos, int secondPos, int pos,
            final StatisticBean bean) {

    }

    public void clickTimesItem(int pos) {
        this.curRangeIdx = pos;
        loadCurrentStatistic();
    }

    /**
     * State 0 shows the chart and hides the table, 1 shows the table and hides the chart, and 2
     * shows the chart without hiding the table. These values match the 0 or 1 passed to
     * restoreSelection by restoreFromBundle. Any other value does nothing.
     */
    public void changeState(int state) {
        switch (state) {
            case 0:
                if (isInit) {
                    isInit = false;
                } else {
                    mHsvTable.setVisibility(View.GONE);
                    chart.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                mHsvTable.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
                break;
            case 2:
                chart.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Without date ranges, the statistic index is used alone. Otherwise, with 4 ranges, statistic
     * 1 and range 2 give 1 * 4 + 2 = 6.
     */
    private int getCombinedIdx() {
        return dateRanges == null || dateRanges.length == 0 ? curStatisticIdx
                : curStatisticIdx
                * dateRanges.length
                + curRangeIdx;
    }

    /**
     * Out-of-range indices are ignored; the message shown while loading names the selected
     * statistic.
     */
    private void loadCurrentStatistic() {
        if (statisticList != null && statisticList.size() > curStatisticIdx) {
            StatisticUtil.refreshStatistic(getRealClass(),
                    getCombinedIdx(), getParent(), "正在加载["
                            + statisticList.get(curStatisticIdx).getName() + "]...");
        }
    }

    /**
     * Rebuilds lists from the cached result. Data rows are added first, then the header row is
     * built from keyNameMap and inserted at position 0.
     */
    protected void initTableData(StatisticCacheBean statisticData) {
        lists.clear();
        if (statisticData != null) {
            try {
                HashMap<String, String> keyNameMap = statisticData.getKeyNameMap();
                List<String> colList = statisticData.getColList();
                List<HashMap<String, String>> dataList = statisticData.getDataList();
                int size = colList.size();
                int defMinLength = 0;
                String key = null, value = null;
                // The inner catch lets the header still be built after a failure part-way through
                // the rows; rows already added are kept.
                try {
                    for (HashMap<String, String> item : dataList) {
                        HashMap<String, Object> itemMap = new HashMap<String, Object>();
                        for (int i = 0; i < size; i++) {
                            key = colList.get(i);
                            value = item.get(key);
                            // An empty first-column value ends that row early, but the row is
                            // still added with no cells. Non-empty values feed defMinLength, the
                            // longest first-column text.
                            if (i == 0) {
                                if (TextUtils.isEmpty(value)) {
                                    break;
                                }
                                defMinLength = Math.max(defMinLength, value.length());
                            }
                            // rowNum is taken from lists.size() before the header is inserted, so
                            // the first data row gets rowNum 0 although it ends up at list
                            // position 1.
                            addItemCell(itemMap, 1, value, CellTypeEnum.LABEL);
                        }
                        itemMap.put("rowtype", null);
                        lists.add(itemMap);
                    }
                } catch (Exception e) {
                    AppLog.error(this.getClass(), e.getMessage(), e);
                }
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // Only the first column's header is padded, so it can be as wide as its longest
                // value.
                if (size > 0) {
                    value = keyNameMap.get(colList.get(0));
                    addPaddedHeadCell(hashMap, value, defMinLength);
                }
                // The remaining headers are sized by their own text.
                for (int i = 1; i < size; i++) {
                    value = keyNameMap.get(colList.get(i));
                    addHeadCell(hashMap, value);
                }
                lists.add(0, hashMap);
            } catch (Exception e) {
                AppLog.error(this.getClass(), e.getMessage(), e);
            }
        }
    }

    /**
     * colNum and the map key both come from the map's current size, so cells are numbered 0, 1, 2
     * in insertion order; the "rowtype" entry is put only after all cells.
     */
    private void addItemCell(HashMap<String, Object> itemMap, int width, String value, CellTypeEnum cellType) {
        ItemCell cell = new ItemCell(value, cellType, width);
        cell.colNum = itemMap.size();
        cell.rowNum = lists.size();
        itemMap.put(String.valueOf(itemMap.size()), cell);
    }

    /**
     * Width is the header text measured at 20sp with a fresh paint.
     */
    private void addHeadCell(HashMap<String, Object> itemMap, String value) {
        TextPaint paint = new TextPaint();
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        paint.setTextSize(sp);
        int width = (int) Layout.getDesiredWidth(value, paint);
        HeadItemCell headCell = new HeadItemCell(value, width);
        itemMap.put(itemMap.size() + "", headCell);
    }

    /**
     * Pads only the measured copy of the text, not the displayed label. For example, a 2-character
     * header with a longest value of 5 gets 3 placeholder characters appended before measuring,
     * while the cell still shows the original 2 characters.
     */
    private void addPaddedHeadCell(HashMap<String, Object> itemMap, String value, int defMinLength) {
        StringBuilder sb = new StringBuilder(value);
        if (defMinLength > value.length()) {
            int count = defMinLength - value.length();
            for (int i = 0; i < count; i++) {
                sb.append("测");
            }
        }
        TextPaint paint = new TextPaint();
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        paint.setTextSize(sp);
        int width = (int) Layout.getDesiredWidth(sb.toString(), paint);
        HeadItemCell headCell = new HeadItemCell(value, width);
        itemMap.put(itemMap.size() + "", headCell);
    }

    /**
     * Returns null when curStatisticIdx is out of range; otherwise the chart title comes from the
     * bean passed in, not from the current selection.
     */
    private ChartData buildChartData(StatisticBean bean, StatisticCacheBean cacheBean) {
        return statisticList != null
                && statisticList.size() > curStatisticIdx ? ChartUtil
                .getPointData(bean.getName(), cacheBean, null, null) : null;
    }

    @Override
    public void onShowStatistic(StatisticBean bean,
            StatisticCacheBean statisticData) {
        if (statisticList != null && statisticList.size() > 0) {
            // Results for other statistic or range combinations are only logged, so a late result
            // for an earlier selection cannot overwrite the current view.
            if (bean.getIdx() == getCombinedIdx()) {
                refreshView(bean, statisticData);
            } else {
                AppLog.debug(this.getClass(), "-----------统计数据[" + bean.getTRKey()
                        + "]已刷新----------");
            }
        }
    }

    /**
     * The chart is drawn first, then the table rows are rebuilt. The adapter is notified last so
     * the data observer sees the new rows.
     */
    protected void refreshView(StatisticBean bean,
            StatisticCacheBean statisticData) {
        AppLog.debug(this.getClass(), "-----------刷新统计图[" + bean.getTRKey() + "]----------");
        chart.showChart(bean.getChartType(), buildChartData(bean, statisticData),
                chartStyle);
        initTableData(statisticData);
        mAdapter.notifyDataSetChanged();
    }
}
