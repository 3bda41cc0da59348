/*
 * Shows the public-inspection map in full screen. onCreate creates a MapFragmentPublicInspect,
 * hands it the launching intent's extras as arguments and places it in fl_content. When the extras
 * name the RePickLocation model, the right action-bar item becomes a confirm button, and onClick
 * forwards its tap to the fragment's onRepickLocation.
 */
package com.qualelin.ma.pi.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;

public class MapActivityPi extends MyBaseActivity {
	
	/**
	 * Set in onCreate; onClick and onCreateOptionsMenu both use it.
	 */
	private com.qualelin.ma.model.app.map.MapFragment	fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		try {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			//地图
			fragment = new MapFragmentPublicInspect();
			fragment.setParent(this);
			//传参
			Intent intent = getIntent();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				fragment.setArguments(bundle);
				fragmentManager.replace(R.id.fl_content, fragment);
				fragmentManager.commit();
				
				// The "model" string must match an LDMapModel constant name, because valueOf
				// throws IllegalArgumentException otherwise. The catch below handles that, and the
				// fragment has already been committed by then.
				if(bundle.containsKey("model")
						&&LDMapModel.valueOf(bundle.getString("model")) == LDMapModel.RePickLocation){
					setRightAsMenuItem(getString(R.string.sure));
				}
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[MapActivity]" + e.getMessage(), e);
		}
	}
	
	@Override
	protected void initActionBar(TextView tv_actionbar_left,
			TextView tv_actionbar_center, TextView tv_actionbar_right) {
		setLeftArrowAsUp();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_actionbar_right://重新选点
				fragment.onRepickLocation();
				break;
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Turns off the fragment's own options menu, so only the activity's menu is used.
		fragment.setHasOptionsMenu(false);
		return true;
	}
}
