/*
 * Builds the settings screen in code: a padded ListView with a transparent selector and
 * transparent dividers, filled from getSettings() through SettingAdapter, which is wrapped in a
 * swing-in animation adapter. Each row's icon drawable id serves two roles, drawing the icon and
 * choosing the action. onItemClick compares that id against known drawables to start an activity,
 * show a dialog fragment, or clear the media cache. A new row in getSettings therefore needs a
 * branch in onItemClick keyed on the same drawable, and rows that share an icon would trigger the
 * same action.
 */
package com.qualelin.ma.model.app.more.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.base.util.DiskCacheCleanUtil;
import com.qualelin.ma.model.app.more.AboutActivity;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.more.SyncDataActivity;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.modle.app.phrase.PhraseActivity;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;

import java.util.ArrayList;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The same list is given to the adapter and read by onItemClick, which indexes it by the
     * clicked position.
     */
    private ArrayList<SettingItemBean> listSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final ListView lv = new ListView(getApplicationContext());
            lv.setBackgroundColor(getResources().getColor(R.color.all_bg));
            lv.setVerticalScrollBarEnabled(false);
            // A ColorDrawable with color 0 is fully transparent, so pressed rows show no
            // highlight.
            lv.setSelector(new ColorDrawable(0));
            setContentView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Padding is 1.5 times dip10, rounded to the nearest pixel. For example, if dip10
            // resolves to 20px, 20 × 1.5 + 0.5 = 30.5, which truncates to 30.
            int spacing = (int) (getResources().getDimension(R.dimen.dip10) * 1.5 + 0.5);
            lv.setPadding(spacing, spacing, spacing, spacing);

            lv.setDivider(new ColorDrawable(0));
            // Converts 1dp to pixels with rounding. At density 2.75 this gives 2.75 + 0.5 = 3.25,
            // so the divider is 3px.
            lv.setDividerHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                    .getDisplayMetrics()) + 0.5f));

            listSettings = getSettings();

            SettingAdapter adapter = new SettingAdapter(getApplicationContext(), listSettings);
            SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(adapter);
            animationAdapter.setAbsListView(lv);
            assert animationAdapter.getViewAnimator() != null;
            animationAdapter.getViewAnimator().setInitialDelayMillis(50);
            lv.setAdapter(animationAdapter);
            lv.setOnItemClickListener(this);
        } catch (Resources.NotFoundException e) {
            AppLog.error(getClass(), "[onCreate]" + e.getMessage(), e);
        }

    }

    /**
     * List order is display order, and the last entry receives the extra top margin applied in
     * getView.
     */
    protected ArrayList<SettingItemBean> getSettings() {
        ArrayList<SettingItemBean> list = new ArrayList<SettingItemBean>();
        list.add(new SettingItemBean(R.drawable.model_more_icon_lock, getString(R.string.model_more_password_modify),
                getString(R.string.model_more_password_modify_subtitle)));
        list.add(new SettingItemBean(R.drawable.model_more_icon_connector, getString(R.string.model_more_server_url),
                getString(R.string.model_more_server_url_subtitle)));
        list.add(new SettingItemBean(R.drawable.model_more_icon_sound_notice, getString(R.string.model_more_sound_setting),
                getString(R.string.model_more_sound_setting_subtitle)));
        list.add(new SettingItemBean(R.drawable.model_more_icon_synchronise, getString(R.string.model_more_sync_data),
                getString(R.string.model_more_sync_data_subtitle)));

        list.add(new SettingItemBean(R.drawable.model_more_icon_clean, getString(R.string.model_more_clear_cache),
                getString(R.string.model_more_clear_cache_subtitle)));

        list.add(new SettingItemBean(R.drawable.model_more_icon_about, getString(R.string.model_more_about),
                getString(R.string.model_more_about_subtitle)));

        return list;
    }

    private class SettingAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<SettingItemBean> settings;

        public SettingAdapter(Context context, ArrayList<SettingItemBean> settings) {
            inflater = LayoutInflater.from(context);
            this.settings = settings;
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int i) {
            // onItemClick reads rows straight from listSettings, not through this method.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is the icon resource id, the same value that onItemClick branches on.
            return settings.get(i).resId;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, and the passed-in view is not reused.
            View settingView = inflater.inflate(R.layout.model_more_item_setting, null);
            try {
                SettingItemBean bean = settings.get(i);
                ImageView iv_icon = (ImageView) settingView.findViewById(R.id.model_more_item_setting_iv_icon);
                TextView tv_title = (TextView) settingView.findViewById(R.id.model_more_item_setting_tv_title);
                TextView tv_subtitle = (TextView) settingView.findViewById(R.id.model_more_item_setting_tv_subtitle);
                iv_icon.setImageResource(bean.resId);
                tv_title.setText(bean.title);
                tv_subtitle.setText(bean.subTitle);
                // Only the final row gets a top margin of (dip10 × 1.1 rounded) × 5. The multiply
                // by 5 comes after the int cast, so with dip10 = 20px this is 22 × 5 = 110px.
                if (i == settings.size() - 1) {
                    View content = settingView.findViewById(R.id.model_more_item_setting_rl_content);
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                    p.topMargin = (int) (getResources().getDimension(R.dimen.dip10) * 1.1 + 0.5) * 5;
                    content.setLayoutParams(p);
                }
            } catch (Resources.NotFoundException e) {
                AppLog.error(getClass(), "[getView]" + e.getMessage(), e);
            }

            return settingView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions line up with listSettings because the adapter draws rows in that list's order.
        SettingItemBean bean = listSettings.get(i);
        Intent intent = null;
        if (bean.resId == R.drawable.model_more_icon_lock) {
            intent = new Intent(this, PasswordActivity.class);
        } else if (bean.resId == R.drawable.model_more_icon_connector) {
            // Shows the server address editor as a dialog. intent stays null, so no activity is
            // started.
            DialogFragment newFragment = new ServerUrlDFragment();
            newFragment.show(getSupportFragmentManager().beginTransaction(), "dialog");
        } else if (bean.resId == R.drawable.model_more_icon_phone) {
            DialogFragment newFragment = new OneClickCallDFragment();
            newFragment.show(getSupportFragmentManager().beginTransaction(), "oneclick_dialog");
        } else if (bean.resId == R.drawable.model_more_icon_sound_notice) {
            intent = new Intent(this, SoundSettingActivity.class);
        } else if (bean.resId == R.drawable.model_phrase_icon_phrase) {
            intent = new Intent(this, PhraseActivity.class);
        } else if (bean.resId == R.drawable.model_more_icon_about) {
            intent = new Intent(this, AboutActivity.class);

        } else if (bean.resId == R.drawable.model_more_icon_synchronise) {
            intent = new Intent(this, SyncDataActivity.class);
        } else if (bean.resId == R.drawable.model_more_icon_clean) {
            // Clears the media cache directory in place, with no new screen.
            DiskCacheCleanUtil.defaultClean(this, AppPath.MEDIADIR.toString());
        }

        // The dialog and cache branches leave intent null, so they fall through without starting
        // an activity.
        if (intent != null) {
            startActivity(intent);
        }
    }

}
