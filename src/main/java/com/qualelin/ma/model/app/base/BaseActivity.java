package com.qualelin.ma.model.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the app's screens: an action bar whose title sits in a centred TextView, with the home
 * button going back.
 */
public class BaseActivity extends AppCompatActivity {

	protected ActionBar mActionBar;
	protected TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getSupportActionBar();
		initActionBar(getTitle());
	}

	/** Shows the title in the action bar; subclasses may put their own bar in place. */
	protected void initActionBar(CharSequence title) {
		tvTitle = new TextView(this);
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(0xffffffff);
		tvTitle.setSingleLine(true);
		if (mActionBar != null) {
			mActionBar.setCustomView(tvTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the menu item as a button with the item's title, the given background and text colours;
	 * a click selects the item as if chosen from the menu.
	 */
	public static void setCustomeActionView(final Activity activity, final MenuItem item, int bgDrawableRes,
			int textColorStateListRes) {
		TextView tv = new TextView(activity);
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setBackgroundResource(bgDrawableRes);
		tv.setTextColor(activity.getResources().getColorStateList(textColorStateListRes));
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				activity.getResources().getDisplayMetrics());
		tv.setPadding(padding, padding / 4, padding, padding / 4);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		});
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(tv);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
