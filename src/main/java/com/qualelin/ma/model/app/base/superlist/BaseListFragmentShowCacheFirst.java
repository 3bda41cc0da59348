/*
 * Shows a cached first page at once and then pulls fresh data. The first load() reads page 1 from
 * the local store. Only when that page is empty and the device is online does it fetch page 1 from
 * the server and save it to the cache DB in the background. After the view is created, a first
 * page that came from the cache triggers a delayed pull-to-refresh when pull is enabled and the
 * device is online. Every later load() goes to the parent.
 */
package com.qualelin.ma.model.app.base.superlist;

import android.annotation.SuppressLint;
import android.view.View;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.bean.PageData;

import java.util.List;

/**
 * 一个列表的fragment，集成过滤、排序、增删改查(本地和服务器)等 fragment 与列表适配器holder 的基类 仅仅有数据源和页码的关联
 */
@SuppressLint("InflateParams")
public abstract class BaseListFragmentShowCacheFirst<T extends DBBean> extends BaseListFragment<T>
													implements BaseFilter.BaseFilterDelegate, BaseOperationBean.BaseOperationMenuStateDelegate, BaseSorter.BaseSorterDelegate {
	/**
	 * True until the first load() runs; it selects the cache-first branch exactly once per
	 * instance.
	 */
	protected boolean firstLoadData = true;
	/**
	 * Read by createdLoadedView to decide whether to start the automatic refresh.
	 */
	protected boolean firstPageDataFromCaceh = false;
	/**
	 * Milliseconds, as used by postDelayed.
	 */
	public static final int FirstAutoLoadNewDataDelay = 400;

	public BaseListFragmentShowCacheFirst() {
		//默认开启 pullToRefresh
		super(true);
	}

	public BaseListFragmentShowCacheFirst(BaseSorter sorter, BaseFilter... filters) {
		setDefaultSorterFilter(sorter, filters);
	}

	public BaseListFragmentShowCacheFirst(boolean openShowCacheFirst) {
		//默认开启 pullToRefresh
		super(true, openShowCacheFirst);
	}
    /**
     *第一次加载 显示缓存的一页数据,以后加载下一页数据
     */
	@Override
	protected LoadPager.LoadResult load() {
		LoadPager.LoadResult res;
		if (!firstLoadData) {// 不是第一次加载
			res=super.load();
		}else{
			// Cleared first, so a second call takes the parent path even if this one returns no
			// data.
			firstLoadData = false;
	        firstPageDataFromCaceh=true;
			PageData<T> localPageData = getLocalData(getAllFilter(), getSorter(), 1, HolderAdapter.LOAD_SIZE);
	        // A null page, a null list and an empty list all count as an empty cache.
	        if ((localPageData == null || localPageData.getList() == null || localPageData.getList().isEmpty()) && MApp.is_connection) {
	            localPageData = getNewData(getAllFilter(), getSorter(), 1, HolderAdapter.LOAD_SIZE);
	            if (localPageData != null) {
	            	List<T> ts = localPageData.getList();
					if (ts!=null&&!ts.isEmpty()) {
						// The DB class comes from the first row's runtime class; saveAsync lets
						// load return without waiting for the write.
						DBUtil<T> DBUtil = new DBUtil<>((Class<T>)ts.get(0).getClass(), getCacheDBPath());
						DBUtil.saveAsync(ts);
					}
	            }
	            // The page came from the server, so no automatic refresh is scheduled.
	            firstPageDataFromCaceh = false;
	        }
	        // Substitutes an empty PageData so the lines below never dereference null.
	        if (localPageData == null) {
	            localPageData = new PageData<>();
	        }
	        mDataAll = localPageData.getList();
	        toltalCount = localPageData.getTotalCount();
	        // onLoadFinish is posted to the UI thread, not called inline, so it can run after load
	        // has returned its result.
	        runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onLoadFinish();
				}
			});
	        res=checkLoadResult(localPageData.getList());
		}
		return res;
	}


	/**
    * 创建后展开一次下拉刷新
    */
	@Override
    protected View createdLoadedView() {
    	super.createdLoadedView();
    	//第一次从缓存加载 自动进行下来刷新
    	if (firstPageDataFromCaceh&&mPtrLv!=null) {
    		if(mPtrLv.isPullToRefreshEnabled()&&MApp.is_connection){//设置了下拉
    			mPtrLv.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPtrLv.setRefreshing(true);
					}
				}, FirstAutoLoadNewDataDelay);
    		}
		}
        // Returns mPtrLv rather than the parent's return value.
        return mPtrLv;
    }
}
