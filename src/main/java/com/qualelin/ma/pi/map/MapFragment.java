/*
 * A loading-pager page whose load step sleeps 205 ms and then reports success. Its loaded view
 * inflates frag_map and nests a MapFragmentPublicInspectExtend in fl_map_content.
 */
package com.qualelin.ma.pi.map;

import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.qualelin.ma.model.app.base.LoadPagerFragment;
import com.qualelin.ma.model.app.ldview.pager.LoadPager;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;

public class MapFragment extends LoadPagerFragment{

	@Override
	protected LoadPager.LoadResult load() {
		//短暂等待后直接返回成功
		SystemClock.sleep(205);
		return LoadPager.LoadResult.SUCCEED;
	}

	@Override
	protected View createdLoadedView() {
		View view = UIUtils.inflate(R.layout.frag_map);
		//嵌入地图子页面
		MapFragmentPublicInspect fragmentMap = new MapFragmentPublicInspectExtend();
		fragmentMap.setParent(getParent());
		// The child fragment manager is used because the map is nested inside this fragment rather
		// than the activity.
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl_map_content,fragmentMap);
		fragmentTransaction.commit();
		return view;
	}

	
}
