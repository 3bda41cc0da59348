/*
 * Serves list pages from the local store only, using server fetches just to refresh that store.
 * getData may first call the parent's getData(1), whose result it discards, and then reads page 1
 * locally. A pull-to-refresh with fromCacheFirst true runs the subclass's getNewData on a
 * long-pool thread and passes the count it returns to onRefreshFinish on the main thread. A
 * positive count leads to a non-cache reload. The refreshOnLoad flag links these paths, so the
 * getData that follows a refresh skips the extra server call.
 */
package com.qualelin.ma.model.app.base.superlist;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.ldview.adapter.HolderAdapter;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tool.bean.DBBean;
import com.qualelin.ma.model.javatool.common.bean.PageData;

import java.util.Collection;
import java.util.List;

/**
 * 一个列表的fragment，集成过滤、排序、增删改查(本地和服务器)等 fragment 与列表适配器holder 的基类 仅仅有数据源和页码的关联
 */
@SuppressWarnings("unchecked")
public abstract class BaseListFragment2<T extends DBBean> extends BaseListFragment<T> {
    /** 从服务器加载加载这页数据的时候是否刷新 */
    private boolean refreshOnLoad = true;

    public BaseListFragment2() {
    }


    /**
     * 页面第一次加载数据的时候 调用 从服务器刷新数据 然后调用本地的 getLocalData()
     */
    @Override
    protected PageData<T> getData(int pageNum) {
        PageData<T> localData;

        // The server step runs only when online and when refreshOnLoad is still true, which
        // reloadData clears.
        if (MApp.is_connection && refreshOnLoad) {
            super.getData(1);
        }
        // Always page 1 with LOAD_SIZE rows, whatever pageNum is; later pages come through
        // onLoadMore.
        localData = getLocalData(getAllFilter(), getSorter(), 1, HolderAdapter.LOAD_SIZE);
        // Re-arms the server step for the next getData call.
        refreshOnLoad = true;
        return localData;
    }

    /**
     * Final, so subclasses fetch through the no-argument getNewData; any caller of this overload
     * gets null instead of page data.
     */
    @Override
	protected final PageData<T> getNewData(Collection<BaseFilter> newFilters, BaseSorter mSorter, int page, int pageSize) {
    	getNewData();
        return null;
    }
    
    
    /**
     * 从服务器刷新数据
     */
    protected abstract int getNewData();

    /**
     * 刷新列表数据
     * 无新数据就自己提示一下
     */
    @Override
    protected void reloadData(boolean fromCacheFirst) {
    	// Cleared before either branch, so a getData call during this reload reads only the cache.
    	refreshOnLoad=false;
        if (!fromCacheFirst) {
        	super.reloadData(fromCacheFirst);
        }else{
        	// getNewData returns its count synchronously, so it runs on the long pool and not on
        	// the UI thread.
        	ThreadManager.getLongPool().execute(new Runnable() {
				
				@Override
				public void run() {
					final int result=getNewData();
					UIUtils.runInMainThread(new Runnable() {
						
						@Override
						public void run() {
							// The view may be gone when the fetch returns; if so, neither the
							// refresh indicator nor onRefreshFinish runs.
							if (mPtrLv != null) {
								mPtrLv.onRefreshComplete();
								onRefreshFinish(result);
							}
						}
					});
				}
			});
        	
        }
    }

    /**
     * 刷新结束
     * @param result -1服务器忙
     */
    protected void onRefreshFinish(int result) {
		// For example, a result of 5 refreshes the label and then calls reloadData(false), which
		// goes to the parent; 0 only shows the no-new-data toast.
		if (result==-1) {
			showShortToast("服务器忙");
		}else{
			refreshPtrLabel();
			if (result==0) {
				showShortToast("无新数据");
			}else{
				reloadData(false);
			}
		}
	}


  
    /**
     * 加载更过数据 直接使用本地加载出来
     */
    @Override
    protected List<T> onLoadMore(int page) {
        PageData<T> localData = getLocalData(getAllFilter(), getSorter(), page, HolderAdapter.LOAD_SIZE);
        // A null page gives a null list, not an empty one.
        return localData == null ? null : localData.getList();
    }
}
