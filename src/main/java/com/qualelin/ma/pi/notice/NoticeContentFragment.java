/*
 * Shows a pull-to-refresh, paged list of notices for one type. load() gets page 1 from the cache
 * first and from the network if the cache has nothing. createdLoadedView then builds the list, and
 * its adapter fetches later pages through takeNextNoticePage. A pull to refresh calls reloadData,
 * which fetches page 1 again on a pool thread and swaps the adapter data on the UI thread.
 * currentPage is shared by all these paths.
 */
package com.qualelin.ma.pi.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.adapter.BaseHolder;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.Convert;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.NoticeBean;
import com.qualelin.ma.pi.newsornotice.NewsOrNoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeContentFragment extends LoadPagerFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * -1 means no type filter, because NoticeReq only adds noticeTypeId when typeID > 0.
     */
    public static final int sDefaultNoticeType = -1;

    NoticeAdapter mAdapter;

    PullToRefreshListView mPtrLv;

    ArrayList<NoticeBean> notices;

    /**
     * The number of the next page to request, which is 2 once page 1 has been loaded.
     */
    int currentPage = 1;

    /**
     * Set when the first page shown came from the cache, which makes createdLoadedView start a
     * network refresh.
     */
    boolean firstPageDataFromCaceh = false;

    int typeID = sDefaultNoticeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            typeID = getArguments().getInt(NewsOrNoticeFragment.KEY_TYPE_ID, sDefaultNoticeType);
        }
    }

    @Override
    protected LoadPager.LoadResult load() {
        currentPage = 1;
        firstPageDataFromCaceh = true;
        // Tries the cache (forceCache true) first; a null result means the page was not cached and
        // sends the request to the network.
        notices = NoticeReq.getNotice(typeID, currentPage, HolderAdapter.LOAD_SIZE, true);
        if (notices == null) {
            firstPageDataFromCaceh = false;
            notices = NoticeReq.getNotice(typeID, currentPage, HolderAdapter.LOAD_SIZE, false);
        }

        currentPage++;
        // notices may be null here if both sources failed, and checkLoadResult turns that into the
        // pager state.
        return checkLoadResult(notices);
    }

    @Override
    protected View createdLoadedView() {
        final View view = UIUtils.inflate(R.layout.layout_ptr_lv);
        mPtrLv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
        mAdapter = new NoticeAdapter(notices, mPtrLv.getRefreshableView()) {
            @Override
            public List<NoticeBean> onLoadMore(int page) {
                // Each load-more uses the current page number and then advances it, so the first
                // one after load() asks for page 2 and leaves 3.
                return NoticeReq.getNotice(typeID, takeNextNoticePage(), LOAD_SIZE, false);
            }

            @Override
            public boolean hasMore() {
                // Only the first-page list is checked: with 10 or more items more pages are
                // offered, and with 9 or a null list they are not.
                return notices == null ? false : notices.size() >= 10;
            }
        };

        mPtrLv.setAdapter(mAdapter);
        mPtrLv.setOnRefreshListener(this);

        // First page came from the cache: refresh it from the network shortly after showing it
        if (firstPageDataFromCaceh && MApp.is_connection) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrLv.setRefreshing(true);
                }
            }, 400);
        }

        return view;
    }

    /**
     * Uses the same lock as reloadData, so a load-more and a reload never read and bump
     * currentPage at the same time.
     */
    private synchronized int takeNextNoticePage() {
        return currentPage++;
    }

    @Override
    protected int onRefreshLoadPager() {
        // Works out the pager state again from whatever notices holds now.
        return checkLoadResult(notices).getId();
    }

    public void reloadData() {
        // Restarts paging: the task asks for page 1 and currentPage is set to 2.
        synchronized (this) {
            currentPage = 2;
        }
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Always goes to the network (forceCache false) for page 1, and a success also
                // rewrites that cached page.
                final ArrayList<NoticeBean> list = NoticeReq.getNotice(typeID, 1,
                        HolderAdapter.LOAD_SIZE, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mPtrLv is null until the loaded view exists, so the indicator is only
                        // stopped when there is one.
                        if (mPtrLv != null) {
                            mPtrLv.onRefreshComplete();
                            String label = Convert.formatTimeStampString(getParent(),
                                    System.currentTimeMillis(), false);
                            mPtrLv.getLoadingLayoutProxy().setLastUpdatedLabel(
                                    "上次更新于:" + label);
                        }
                        // A null or empty result keeps the old list, and only the indicator and
                        // label are updated.
                        if (list != null && !list.isEmpty()) {
                            refreshLoadPager();
                            if (mAdapter != null) {
                                notices = list;
                                mAdapter.setData(notices);
                            }
                        }
                    }
                });
            }
        });
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, no fetch is started; the toast and the end of the indicator are posted to
        // the view.
        if (MApp.is_connection) {
            reloadData();
        } else {
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    showShortToast(UIUtils.getString(R.string.base_network_error));
                    mPtrLv.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Renders each notice row with a new NoticeHolder.
     */
    static class NoticeAdapter extends HolderAdapter<NoticeBean> {

        NoticeAdapter(List<NoticeBean> dataSource, AbsListView absListView) {
            super(dataSource, absListView);
        }

        @Override
        public BaseHolder<NoticeBean> getHolder() {
            return new NoticeHolder();
        }

    }

}
