/*
 * Base for fragments that list citizen-reported records, showing cached rows first and giving the
 * filter and sorter controls their data. The constructor builds both filter groups and the sorter
 * list, then makes entry 0 of each the starting selection. Filter and sorter lists are built
 * lazily on first request and then reused. getOperationState reads the current selections and the
 * loaded data so the title bar can reflect them. Each finished load posts a title-refresh event on
 * the default EventBus.
 */
package com.qualelin.ma.pi.citizen.reclist;

import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.base.superlist.BaseListFragmentShowCacheFirst;
import com.qualelin.ma.model.app.base.superlist.BaseSorter;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.CitizenTitleHolder;
import com.qualelin.ma.pi.citizen.RecHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 案件列表基类
 */

public abstract class BaseRecListFragmentPI extends BaseListFragmentShowCacheFirst<RecBeanPI> implements BaseFilter.BaseFilterDataSource, BaseSorter.BaseSorterDataSource {

    /**
     * Filled together on the first getFilterDataByGroup call; they have no initializers, so values
     * set while the constructor runs are kept.
     */
    protected ArrayList<BaseFilter> typeFilters;
    protected ArrayList<BaseFilter> timeFilters;
    protected ArrayList<BaseSorter> sorters;

    public BaseRecListFragmentPI() {
        super(false);
        // These calls run in the constructor and rely on the lazy getters, because no list exists
        // yet at this point.
        BaseFilter[] defaultFilters = new BaseFilter[getFilterGroupCount()];
        for (int i = 0; i < defaultFilters.length; i++) {
            // Entry 0 of each group is the non-null "no limit" option that FilterUtil builds
            // first.
            defaultFilters[i] = getFilterDataByGroup(i).get(0);
        }
        BaseSorter defulatSorter = getSorterData().get(0);
        setDefaultSorterFilter(defulatSorter, defaultFilters);
    }

    @Override
    public int getOperationState() {
        BaseFilter filter1 = getDefaultFilterByGroup(0);
        BaseFilter filter2 = getDefaultFilterByGroup(1);
        // Gives -1 when both filters are at their default and nothing is loaded, even if the
        // sorter was changed. Otherwise gives 1 if any filter or the sorter differs from its
        // default, and 0 when everything is default and data exists.
        if (filter1.isDefault && filter2.isDefault && (mDataAll == null || mDataAll.isEmpty())) {
            return -1;
        } else if (!filter1.isDefault || !filter2.isDefault || !getSorter().isDefault) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // The title holders that DraftActivity and ReclistActivity register in onResume listen on
        // this same bus.
        EventBus.getDefault().post(new CitizenTitleHolder.RefreshTitleEvent<Integer>(2));
    }

    @Override
    public BaseFilter getDefaultFilterByGroup(int groupPosition) {
        // Group 0 maps to the "type" filter, and every other group maps to "time".
        return groupPosition == 0 ? getFilter("type") : getFilter("time");
    }

    @Override
    public ArrayList<BaseSorter> getSorterData() {
        // Built once with four entries, and entry 0 (report time descending) is the constructor's
        // default. The two reporter-name sorters call setShowDesc(false).
        if (sorters == null) {
            sorters = new ArrayList<>();
            sorters.add(new BaseSorter("sorter", "上报时间", "ReportTime desc", "ReportTime desc", true, true));
            sorters.add(new BaseSorter("sorter", "上报时间", "ReportTime asc", "ReportTime asc", false));
            BaseSorter sorter3 = new BaseSorter("sorter", "用户名降序", "ReporterName desc", "ReporterName desc", true);
            sorter3.setShowDesc(false);
            sorters.add(sorter3);
            BaseSorter sorter4 = new BaseSorter("sorter", "用户名升序", "ReporterName asc", "ReporterName asc", false);
            sorter4.setShowDesc(false);
            sorters.add(sorter4);
        }
        return sorters;
    }

    @Override
    public ArrayList<BaseFilter> getFilterDataByGroup(int groupPosition) {
        // Both groups are rebuilt if either one is missing, so they always come from the same
        // FilterUtil pass.
        if (timeFilters == null || typeFilters == null) {
            FilterUtil filterUtil = new FilterUtil();
            typeFilters = filterUtil.getFilterDataByGroup(0);
            timeFilters = filterUtil.getFilterDataByGroup(1);
        }
        return groupPosition == 0 ? typeFilters : timeFilters;
    }

    @Override
    public BaseSorter getDefulatSorter() {
        // Returns the sorter in effect now, not the fixed first entry.
        return getSorter();
    }

    @Override
    protected BaseHolder<RecBeanPI> getMyHolder() {
        return new RecHolder(
                getParent());
    }

    @Override
    public int getFilterGroupCount() {
        // Must match the two groups that getFilterDataByGroup and getOperationState use.
        return 2;
    }
}
