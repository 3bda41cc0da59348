package com.qualelin.ma.model.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.ldview.pager.LoadPager;

/**
 * A fragment whose view is a LoadPager: loading, error and empty states, then the loaded view.
 */
public abstract class LoadPagerFragment extends BaseFragment {

	private LoadPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (pager == null) {
			pager = new LoadPager(inflater.getContext()) {
				@Override
				protected LoadResult load() {
					return LoadPagerFragment.this.load();
				}

				@Override
				protected View createdLoadedView() {
					return LoadPagerFragment.this.createdLoadedView();
				}

				@Override
				protected int onRefresh() {
					return onRefreshLoadPager();
				}
			};
		} else if (pager.getParent() instanceof ViewGroup) {
			((ViewGroup) pager.getParent()).removeView(pager);
		}
		pager.showSafe();
		return pager;
	}

	@Override
	public void onDestroy() {
		if (pager != null) {
			pager.setClose();
		}
		super.onDestroy();
	}

	/** Loads the data; runs on a worker thread. */
	protected abstract LoadPager.LoadResult load();

	/** The view showing the loaded data; runs on the UI thread. */
	protected abstract View createdLoadedView();

	/** State to show after {@link #refreshLoadPager()}; -1 keeps the current one. */
	protected int onRefreshLoadPager() {
		return -1;
	}

	protected void refreshLoadPager() {
		if (pager != null) {
			pager.refresh();
		}
	}

	public LoadPager.LoadResult checkLoadResult(Object result) {
		return pager.checkLoadResult(result);
	}
}
