/*
 * Hosts the citizen report screen. A CitizenTitleHolder builds the title bar, and a
 * CityzenContentFragment fills the content area. The content fragment also serves as the title
 * holder's delegate for sort, filter and menu state. The holder is registered on the default
 * EventBus in onResume and unregistered in onStop, so RefreshTitleEvent posts reach it in between.
 */
package com.qualelin.ma.pi.citizen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.BaseMainFragment;
import com.qualelin.ma.pi.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class CitizenFragment extends BaseMainFragment
{
	public CityzenContentFragment contentFrag;
	private CitizenTitleHolder<CitizenTitleHolder.CitizenTitleHolderDelegate> titleHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View conView = inflater.inflate(R.layout.frag_citizen, container, false);
		FrameLayout flTitle = (FrameLayout) conView.findViewById(R.id.fl_cityzen_title);
		contentFrag = new CityzenContentFragment();
		contentFrag.setParent(getParent());
		titleHolder = new CitizenTitleHolder<>(getParent(), contentFrag);
		flTitle.addView(titleHolder.getView());
		// Each new view creates a new content fragment and replaces whatever fragment occupied the
		// container.
		getFragmentManager().beginTransaction().replace(R.id.fl_citizen_content, contentFrag).commit();
		return conView;
	}

	/**
	 * Lets other code push fresh delegate state into the title bar; it does nothing before
	 * onCreateView has built the holder.
	 */
	public void refreshOptionMenu()
	{
		if (titleHolder != null)
		{
			titleHolder.refreshView();
		}
	}

	@Override
	public void onResume()
	{
		EventBusUtil.regist(EventBus.getDefault(), titleHolder);
		super.onResume();
	}

	@Override
	public void onStop()
	{
		EventBusUtil.unregist(EventBus.getDefault(), titleHolder);
		super.onStop();
	}

}
