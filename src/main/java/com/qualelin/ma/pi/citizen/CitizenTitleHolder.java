/*
 * Builds the title bar of the citizen report list. An operate icon opens a popup with a filter
 * entry and a sort entry, and each entry opens a choice dialog fed by the delegate. Everything
 * shown is read from the delegate: the operation state, the current sorter, and the default
 * filters of groups 0 and 1. Labels are redrawn in refreshView. onEvent passes the Integer from a
 * RefreshTitleEvent to setData.
 */
package com.qualelin.ma.pi.citizen;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.superlist.BaseFilter;
import com.qualelin.ma.model.app.base.superlist.BaseOperationBean;
import com.qualelin.ma.model.app.base.superlist.BaseSorter;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.rec.dialog.FilterChoiceDFragment;
import com.qualelin.ma.model.app.rec.dialog.SortChoiceDFragment;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.window.PopupHelper;
import com.qualelin.ma.pi.R;

import org.greenrobot.eventbus.Subscribe;

public class CitizenTitleHolder<T extends CitizenTitleHolder.CitizenTitleHolderDelegate> extends BaseHolder<Integer>
        implements View.OnClickListener
{
    /**
     * The host activity is kept to reach its support fragment manager for dialogs, while the base
     * class receives only the application context.
     */
    protected FragmentActivity actvity;

    /**
     * Both labels stay null until the popup is first built; refreshFilterAndSoter skips them while
     * they are null.
     */
    protected TextView tvFilter;
    protected TextView tvSoter;
    protected ImageView mIvOperate;
    protected PopupWindow mPopOperate;
    public T delegate;

    public CitizenTitleHolder(FragmentActivity actvity, T delegate)
    {
        super(actvity.getApplicationContext(), false);
        this.actvity = actvity;
        this.delegate = delegate;
    }

    @Override
    protected View initView()
    {
        View conView = UIUtils.inflate(R.layout.layout_cityzen_title);
        mIvOperate = (ImageView) conView.findViewById(R.id.iv_reclist_operate);
        mIvOperate.setOnClickListener(this);
        return conView;
    }

    /**
     * Called lazily on the first icon tap. It fills the labels at once so the popup never opens
     * with empty text.
     */
    private void initPop()
    {
        View popView = UIUtils.inflate(R.layout.layout_cityzen_pop);
        mPopOperate = PopupHelper.newBasicPopupWindow(popView);
        tvFilter = (TextView) popView.findViewById(R.id.tv_cityzen_pop_filte);
        tvFilter.setOnClickListener(this);
        tvSoter = (TextView) popView.findViewById(R.id.tv_cityzen_pop_sort);
        tvSoter.setOnClickListener(this);
        refreshFilterAndSoter();
    }

    @Override
    public void refreshView()
    {
        if (delegate != null)
        {
            // -1 disables the icon and 1 marks it selected; any other value, such as 0, leaves it
            // enabled and unselected.
            int operationState = delegate.getOperationState();
            mIvOperate.setEnabled(operationState != -1);
            mIvOperate.setSelected(operationState == 1);
            refreshFilterAndSoter();
        }
    }

    private void refreshFilterAndSoter()
    {
        if (delegate != null)
        {
            if (tvSoter != null)
            {
                BaseSorter sorter = delegate.getSorter();
                // A sorter whose display value is X gives "排序 <X降>" when descending and "排序 <X升>"
                // otherwise.
                tvSoter.setText(String.format("排序 <%s%s>", sorter.getOperationDisplayValue(),
                        sorter.isDesc() ? "降" : "升"));
            }
            if (tvFilter != null)
            {
                BaseFilter type = delegate.getDefaultFilterByGroup(0);
                BaseFilter other = delegate.getDefaultFilterByGroup(1);
                String temp;
                // If both groups are at default, a fixed label is shown. If only one is at
                // default, only the other's value is shown: type at default with other "B" gives
                // "<B>". If neither is, both are shown as "<A|B>".
                if (type.isDefault && other.isDefault)
                {
                    temp = "<不限>";
                }
                else if (type.isDefault || other.isDefault)
                {
                    temp = String.format("<%s>", type.isDefault ? other.getOperationDisplayValue()
                            : type
                                    .getOperationDisplayValue());
                }
                else
                {
                    temp = String.format("<%s|%s>", type.getOperationDisplayValue(), other.getOperationDisplayValue());
                }
                tvFilter.setText("过滤 " + temp);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_cityzen_pop_filte:
                mPopOperate.dismiss();
                openFilterChoice();
                break;
            case R.id.tv_cityzen_pop_sort:
                mPopOperate.dismiss();
                openSortChoice();
                break;
            case R.id.iv_reclist_operate:
                // The popup is built only on the first tap; later taps reuse it.
                if (mPopOperate == null)
                {
                    initPop();
                }
                // The negative half-width offset shifts the popup left relative to the icon.
                PopupHelper.showDownFromRight(mPopOperate, mPopOperate.getContentView(), mIvOperate,
                        -mIvOperate.getWidth() / 2, 0);
                break;
            default:
                break;
        }
    }

    public void openSortChoice()
    {
        if (delegate != null)
        {
            try
            {
                SortChoiceDFragment sortDialogFragment = new SortChoiceDFragment(delegate, delegate, 2);
                sortDialogFragment.show(actvity.getSupportFragmentManager().beginTransaction(), null);
            }
            catch (Exception e)
            {
                // Failures are only logged, so a failed dialog leaves the tap with no visible
                // effect.
                AppLog.error(getClass(), "[openSortChoice]" + e.getMessage(), e);
            }
        }
    }

    public void openFilterChoice()
    {
        if (delegate != null)
        {
            try
            {
                FilterChoiceDFragment filterDialog = new FilterChoiceDFragment(delegate, delegate);
                filterDialog.show(actvity.getSupportFragmentManager().beginTransaction(), null);
            }
            catch (Exception e)
            {
                AppLog.error(getClass(), "[openFilterChoice]" + e.getMessage(), e);
            }
        }
    }

    /**
     * The event's Integer payload becomes this holder's data, which the BaseHolder machinery then
     * uses.
     */
    @Subscribe
    public void onEvent(RefreshTitleEvent<Integer> event)
    {
        setData(event.getData());
    }

    /**
     * A mutable wrapper posted on EventBus to carry the new title data.
     */
    public static class RefreshTitleEvent<T>
    {
        public RefreshTitleEvent(T data)
        {
            super();
            this.data = data;
        }

        public T getData()
        {
            return data;
        }

        public void setData(T data)
        {
            this.data = data;
        }

        private T data;
    }

    /**
     * Combines the sorter, filter and menu-state contracts into one type, so a single object,
     * CityzenContentFragment, can serve every delegate role.
     */
    public interface CitizenTitleHolderDelegate
            extends BaseSorter.BaseSorterDataSource, BaseSorter.BaseSorterDelegate, BaseFilter.BaseFilterDataSource,
            BaseFilter.BaseFilterDelegate, BaseOperationBean.BaseOperationMenuStateDelegate
    {
    }

}
