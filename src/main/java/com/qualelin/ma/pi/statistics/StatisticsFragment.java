/*
 * Hosts the statistics screen inside a load pager: the simulated load always reports success,
 * after which the loaded view inflates a container and places a StatisticsFragmentPublicInspect
 * into it, which does the actual chart work.
 */
package com.qualelin.ma.pi.statistics;

import android.os.SystemClock;
import android.view.View;

import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;

public class StatisticsFragment extends LoadPagerFragment {
	@Override
	protected LoadPager.LoadResult load() {
		// Pauses 200 ms on the load call, then always reports success, since no data is fetched at
		// this stage.
		SystemClock.sleep(200);
		return LoadPager.LoadResult.SUCCEED;
	}

	@Override
	protected View createdLoadedView() {
		View root = UIUtils.inflate(R.layout.frag_statistics);
		StatisticsFragmentPublicInspect statisticsFragmentPublicInspect = new StatisticsFragmentPublicInspect();
		// The child fragment receives this fragment's parent so it can reach the same host.
		statisticsFragmentPublicInspect.setParent(getParent());
		// replace swaps out any child already in the container, so a repeated call does not stack
		// copies.
		getChildFragmentManager().beginTransaction().replace(R.id.fl_statistics_content, statisticsFragmentPublicInspect).commit();
		return root;
	}
}
