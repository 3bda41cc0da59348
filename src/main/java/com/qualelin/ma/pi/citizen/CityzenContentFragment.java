/*
 * Supplies pages of RecBeanPI citizen reports to the list base class: getNewData fetches them from
 * the server and getLocalData reads them from local storage. Both go through RecReq with the same
 * "type" and "time" filters and the current sorter's true value. Both ignore the filters and
 * sorter passed in and read them through getFilter and getSorter.
 */
package com.qualelin.ma.pi.citizen;

import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.base.superlist.BaseSorter;
import com.qualelin.ma.model.javatool.common.bean.PageData;
import com.qualelin.ma.pi.base.beans.RecBeanPI;
import com.qualelin.ma.pi.citizen.reclist.BaseRecListFragmentPI;

import java.util.Collection;

public class CityzenContentFragment extends BaseRecListFragmentPI
        implements CitizenTitleHolder.CitizenTitleHolderDelegate
{

    @Override
    protected PageData<RecBeanPI> getNewData(Collection<BaseFilter> filters, BaseSorter sorter, int startIndex,
                                             int count)
    {
        // Stays null if the server request throws, so the caller receives null rather than an
        // exception.
        PageData<RecBeanPI> rec = null;
        try
        {
            rec = RecReq.getInstance().getDataFromServer(null, startIndex, count, getFilter("type"), 0, 0,
                    getFilter("time"), getSorter().getOperationTrueValue(), false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rec;
    }

    @Override
    protected PageData<RecBeanPI> getLocalData(Collection<BaseFilter> filters, BaseSorter sorter, int startIndex,
                                               int count)
    {
        PageData<RecBeanPI> rec;
        // Unlike getNewData, there is no try block, so any exception from the local read
        // propagates to the caller.
        rec = RecReq.getInstance().getDataFromLocal(null, startIndex, count, getFilter("type"), 0, 0,
                getFilter("time"), getSorter().getOperationTrueValue(), true);
        return rec;
    }

}
