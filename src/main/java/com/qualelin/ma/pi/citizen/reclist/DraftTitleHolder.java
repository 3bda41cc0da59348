/*
 * Title bar for the draft list, inflated from its own layout. Clicks on the left action-bar text
 * go back through the activity, and every other click, including the operate icon, is handled by
 * CitizenTitleHolder.
 */
package com.qualelin.ma.pi.citizen.reclist;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.citizen.CitizenTitleHolder;

public class DraftTitleHolder extends CitizenTitleHolder<CitizenTitleHolder.CitizenTitleHolderDelegate> {

	public DraftTitleHolder(FragmentActivity activity, CitizenTitleHolder.CitizenTitleHolderDelegate delegate) {
		super(activity, delegate);
	}

	@Override
	protected View initView() {
		View view = UIUtils.inflate(R.layout.layout_draft_title);
		// Assigned to the inherited field so the base class handles the icon's clicks.
		mIvOperate = (ImageView) view.findViewById(R.id.iv_reclist_operate);
		mIvOperate.setOnClickListener(this);
		(view.findViewById(R.id.tv_actionbar_left)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the left text is handled here; any other view id goes to the parent handler.
		if(v.getId() == R.id.tv_actionbar_left){
			actvity.onBackPressed();
		}else{
			super.onClick(v);
		}
	}

}
