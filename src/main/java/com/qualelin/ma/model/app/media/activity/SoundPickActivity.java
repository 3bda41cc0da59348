/*
 * Shows a list of device sounds for the user to pick from, with the first row reserved for
 * starting a new recording. onCreate creates the shared sounds list, gives it to the adapter, and
 * then loads sounds on a pool thread. Loaded sounds are merged into the list on the UI thread, so
 * the list and adapter only change there. Sounds whose ID is in the incoming "selected_media" set
 * start out selected. A finished recording comes back through onActivityResult and is added at the
 * top, and the OK menu item returns the selected sounds keyed by ID.
 */
package com.qualelin.ma.model.app.media.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.media.MediaUtil;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.adapter.SoundListAdapter;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.provider.SoundProvider;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SoundPickActivity extends BaseActivity {

	/**
	 * Boolean intent extra read once in onCreate; when it is absent the adapter is built with
	 * false.
	 */
	public static final String	KEY_ISSINGLECHOICE		= "isSingleChoice";

	/**
	 * Backing list shared by reference with the adapter, so it must exist before initView; list
	 * view positions are one higher than list indexes because row 0 is the record entry.
	 */
	List<Sound>					sounds;
	private ListView			listView;
	SoundListAdapter			adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_media_activity_sound_pick);

		sounds = new ArrayList<Sound>();
		initView(getIntent().getBooleanExtra(KEY_ISSINGLECHOICE, false));
		initListener();

		loadSounds();
	}

	private void loadSounds() {
		ThreadManager.getShortPool().execute(new Runnable() {

			public void run() {
				try {
					// Runs off the UI thread; a null or empty result returns early and leaves the
					// list empty without touching the UI.
					final List<Sound> songs = new SoundProvider(getApplicationContext()).getList();
					if (songs == null || songs.isEmpty()) {
						return;
					}

					// The extra is used only if it is a HashSet; each sound's flag is reset and
					// then set when the set contains its getID(), so a set of {3, 8} selects just
					// the sounds with those IDs.
					Serializable s = getIntent().getSerializableExtra("selected_media");
					HashSet<?> selectedMedias = null;
					if (s instanceof HashSet<?>) {
						selectedMedias = (HashSet<?>) s;
					}

					if (selectedMedias != null) {
						for (MediaBean b : songs) {
							b.isSelected = false;
							if (selectedMedias.contains(b.getID())) {
								b.isSelected = true;
							}
						}
					}

					// Because the adapter reads the same list, the append and the notify are done
					// together on the UI thread.
					runOnUiThread(new Runnable() {

						public void run() {
							if (adapter != null) {
								sounds.addAll(songs);
								adapter.notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					AppLog.error(getClass(), "[initDate]" + e.getMessage(), e);
				}
			}
		});
	}

	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				try {
					// Position 0 starts a recording with limits from config: duration in seconds
					// times 1000, so the default 30 gives 30000 ms, and size in KB times 1024, so
					// the default 5120 gives 5242880 bytes.
					if (index == 0) {
						MediaUtil.recordSound(SoundPickActivity.this, AppConfig.mConfig.getLong(30L, new String[] { AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXDURATION.toString() }) * 1000L, AppConfig.mConfig.getInt(5 * 1024, new String[] { AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_SOUNDMAXFILESIZE.toString() }) * 1024);
					} else {
						// Any other row maps to sounds[index - 1] and opens that sound's file.
						Sound sound = sounds.get(index - 1);
						MediaUtil.openMedia(SoundPickActivity.this, new File(sound.getFile()));
					}
				} catch (Exception e) {
					AppLog.error(SoundPickActivity.class, "[setOnItemClickListener]" + e.getMessage(), e);
				}

			}
		});
	}

	private void initView(boolean isSingleChoice) {
		listView = (ListView) findViewById(R.id.model_media_activity_sound_pick_listview);
		adapter = new SoundListAdapter(this, sounds, isSingleChoice);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Only request code 3 is handled, and nothing changes when no result can be
				// parsed.
				case 3:
					ArrayList<MediaBean> results = MediaUtil.parseSoundIntent(this, data);
					if (results == null || results.size() <= 0) {
						return;
					}
					// Only the first parsed result is used; its file is passed to scanMedia, and
					// the lookup is posted on the list view to run 500 ms later on the UI thread.
					final MediaBean bean = results.get(0);
					MediaUtil.scanMedia(getApplicationContext(), bean.getFile());
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							Sound sound = null;
							// A file URI is resolved by path and any other scheme by the bean's
							// URL; a sound that is not found is not added.
							if (data.getData().getScheme().equalsIgnoreCase("file")) {
								sound = SoundProvider.getSingleSoundByPath(getApplicationContext(), bean.getFile());
							} else {
								sound = SoundProvider.getSingleSound(getApplicationContext(), Uri.parse(bean.getUrl()));
							}
							if (sound != null) {
								sounds.add(0, sound);
								adapter.notifyDataSetChanged();
							}
						}
					}, 500);

					break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.base_menu_ok, menu);
		setCustomeActionView(this, menu.getItem(0), R.drawable.base_selector_actionbar_menuitem_bg, R.color.base_selector_actionbar_menuitem_text);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.base_menu_action_ok) {
				Intent params = new Intent();
				// When the list is empty the extra is left out and the caller gets RESULT_OK with
				// no "selected_media"; otherwise it gets a HashMap from getID() to each selected
				// Sound, which may be empty.
				if (sounds != null && sounds.size() > 0) {
					HashMap<Object, Sound> selectedSounds = new HashMap<Object, Sound>();
					for (Sound image : sounds) {
						if (image.isSelected) {
							selectedSounds.put(image.getID(), image);
						}
					}
					params.putExtra("selected_media", selectedSounds);
				}

				setResult(Activity.RESULT_OK, params);
				finish();
			}
		} catch (Exception e) {
			AppLog.error(getClass(), "[onOptionsItemSelected]" + e.getMessage(), e);
		}
		return super.onOptionsItemSelected(item);
	}
}
