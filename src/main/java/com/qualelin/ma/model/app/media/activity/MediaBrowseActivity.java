/*
 * Pages through a list of media in a ViewPager, configured by Intent extras: the items, the start
 * index, edit and single flags, and an optional download rule. In editable multi-select mode, an
 * OK menu item returns the items marked isSelected. The back key restores the shared static
 * MediaOperateGrid.pickedMediaCount to its value at entry. If hasMediaDownloaded is true at that
 * point, it also reports RESULT_OK with that flag.
 */
package com.qualelin.ma.model.app.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.adapter.MediaBrowsePageAdapter;
import com.qualelin.ma.model.app.media.bean.Media;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.MediaDLRule;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.tool.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowseActivity extends BaseActivity {

	public static final String KEY_SELECTED_MEDIA = "selected_media";
	public static final String KEY_SELECTED_INDEX = "selected_index";
	public static final String KEY_IS_EDIT = "is_edit";
	public static final String KEY_IS_SINGLE = "is_single";
	public static final String KEY_HASMEDIADOWNLOADED = "hasMediaDownloaded";
	/**
	 * Read by setResultIfDownloaded when back is pressed.
	 */
	public boolean hasMediaDownloaded = false;
	public static final String KEY_MEDIADLRULE = "mediaDLRule";
	public static final int REQUESTCODE_MEDIA_BROWSE = 15;

	private ViewPager viewPager;
	private ArrayList<MediaBean> mediaBeans;
	private boolean editable = true;
	private boolean singleMode = false;

	private int initialPickedCount;
	private MediaDLRule dlRule;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.model_media_activity_media_browse);
		// Snapshot of the shared static count, so onBackPressed can put it back.
		initialPickedCount = MediaOperateGrid.pickedMediaCount;
		try {

			Intent intent = getIntent();
			Serializable medias = intent.getSerializableExtra(KEY_SELECTED_MEDIA);

			mediaBeans = new ArrayList<MediaBean>();

			// The extra may hold MediaBean or Media items, and only the first element decides
			// which. Media items are converted through getMediaBean. An empty list, or one of
			// another type, leaves mediaBeans empty.
			if (medias != null && medias instanceof List<?>) {
				List<?> list = (List<?>) medias;
				if (list != null && list.size() > 0) {
					if (list.get(0) instanceof MediaBean) {
						// The passed list itself is used, not copied.
						mediaBeans = (ArrayList<MediaBean>) medias;
					} else if (list.get(0) instanceof Media) {
						for (int i = 0; i < list.size(); i++) {
							Media media = (Media) list.get(i);
							mediaBeans.add(media.getMediaBean());
						}
					}
				}
			}

			editable = intent.getBooleanExtra(KEY_IS_EDIT, true);
			singleMode = intent.getBooleanExtra(KEY_IS_SINGLE, false);
			int selectedIndex = intent.getIntExtra(KEY_SELECTED_INDEX, 0);
			if (intent.hasExtra(KEY_MEDIADLRULE)) {
				dlRule = (MediaDLRule) intent.getSerializableExtra(KEY_MEDIADLRULE);
			}

			initViewPager(selectedIndex);

		} catch (Exception e) {
			AppLog.error(getClass(), "[onCreate]" + e.getMessage(), e);
		}
	}

	private void initViewPager(int selectedIndex) {
		viewPager = (ViewPager) findViewById(R.id.model_media_activity_media_browse_viewpager);
		viewPager.setAdapter(new MediaBrowsePageAdapter(this, mediaBeans, dlRule, editable, singleMode));
		// setCurrentItem is skipped for an empty list.
		if (mediaBeans != null && mediaBeans.size() != 0) {
			viewPager.setCurrentItem(selectedIndex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The OK item appears only in editable multi-select mode. getItem(0) is the item inflated
		// from base_menu_ok.
		if (editable && !singleMode) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.base_menu_ok, menu);
			this.setCustomeActionView(this, menu.getItem(0), R.drawable.base_selector_actionbar_menuitem_bg,
					R.color.base_selector_actionbar_menuitem_text);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		if (mi.getItemId() == R.id.base_menu_action_ok) {
			ArrayList<MediaBean> selectedMedia = new ArrayList<MediaBean>();
			// Keeps the list order and includes only beans whose isSelected flag is set, possibly
			// none.
			for (MediaBean mediaBean : mediaBeans) {
				if (mediaBean.isSelected) {
					selectedMedia.add(mediaBean);
				}
			}
			Intent intent = new Intent();
			intent.putExtra(MediaBrowseActivity.KEY_SELECTED_MEDIA, selectedMedia);
			setResult(RESULT_OK, intent);
			finish();
		}
		// Returns false for every item, including OK.
		return false;
	}

	@Override
	public void onBackPressed() {
		setResultIfDownloaded();
		// Undoes changes to the shared count made while browsing, since back discards the
		// selection.
		MediaOperateGrid.pickedMediaCount = initialPickedCount;
		super.onBackPressed();
	}

	private void setResultIfDownloaded() {
		if (hasMediaDownloaded) {
			Intent intent = new Intent();
			intent.putExtra(KEY_HASMEDIADOWNLOADED, hasMediaDownloaded);
			setResult(Activity.RESULT_OK, intent);
		}
	}

}
