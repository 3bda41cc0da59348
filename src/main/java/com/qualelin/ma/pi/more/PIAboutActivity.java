/*
 * About screen for this app variant: it hides the help row, recolours the base layout under a dark
 * header and adds a button that clears cached media files.
 */
package com.qualelin.ma.pi.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.base.util.DiskCacheCleanUtil;
import com.qualelin.ma.model.app.more.AboutActivity;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;

public class PIAboutActivity extends AboutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base onCreate
		// runs.
		action = "appUpdate";
		super.onCreate(savedInstanceState);
		rlytHelp.setVisibility(View.GONE);

		View includeTop = MyBaseActivity.addIncludeTop(this);
		includeTop.setBackgroundResource(R.drawable.bg_home_dark);

		rlytCheckUpdate.setBackgroundResource(R.color.trans_33);
		tvInfo.setTextColor(Color.WHITE);
		tvCheckUpdate.setTextColor(Color.WHITE);
		tvResult.setTextColor(Color.WHITE);
		TextView tvClear = (TextView) findViewById(R.id.tv_about_clear);
		tvClear.setBackgroundResource(R.color.trans_33);
		tvClear.setTextColor(Color.WHITE);
		tvClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the clear button is handled here; every other view goes to the base handler.
		switch (v.getId()) {
		case R.id.tv_about_clear:
			DiskCacheCleanUtil.defaultClean(this, AppPath.MEDIADIR.toString());
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void initActionBar(CharSequence title) {
		// The title argument is ignored; the shared helper builds the bar with null title, label
		// and listener.
		MyBaseActivity.initActionBar(this, true, null, null, null);
	}
}
