/*
 * Lists sound recordings below a fixed "add recording" row at position 0, with a checkbox on each
 * recording that marks it selected. Each row's ViewHolder binds one Sound. Its checkbox listener
 * checks two limits before it accepts a check: the shared picked and pickable counters on
 * MediaOperateGrid, and a maximum file size read from app config. In single-choice mode the
 * selected field tracks the one checked sound. The constructor removes extra selections, and each
 * bind or check updates the field, while each accepted check or uncheck moves the shared picked
 * counter by one.
 */
package com.qualelin.ma.model.app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.media.R;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.view.MediaOperateGrid;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.anim.AnimTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class SoundListAdapter extends BaseAdapter {
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd 日 HH:mm");
    LayoutInflater inflater;
    private List<Sound> sounds;
    boolean singleChoice;
    private View addItemView;
    // Index into sounds, or -1 when nothing is selected. The matching list row is selected + 1
    // because of the add row.
    public int selected = -1;
    // In bytes. A value of 0 or less turns the size check off.
    int maxFileSize;

    public SoundListAdapter(Context context, List<Sound> soundList, boolean isSingleChoice) {
        inflater = LayoutInflater.from(context);
        this.sounds = soundList;
        this.singleChoice = isSingleChoice;
        // Keeps only the first flagged sound selected. With flags on indexes 1 and 3, selected
        // becomes 1 and sound 3 is cleared.
        if (singleChoice && sounds != null && sounds.size() > 0) {
            for (int i = 0; i < sounds.size(); i++) {
                Sound mb = sounds.get(i);
                if (mb.isSelected) {
                    if (selected == -1) {
                        selected = i;
                    } else {
                        mb.isSelected = false;
                    }
                }
            }
        }
        // The add row is inflated once and restyled: the title is larger and red, the date is
        // hidden, and the checkbox shows a microphone and cannot be clicked.
        addItemView = inflater.inflate(R.layout.model_media_soundlist_item, null);
        ViewHolder avh = new ViewHolder(addItemView);
        avh.tvTitle.setText("添加录音");
        avh.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        avh.tvTitle.setTextColor(0xffff0000);
        avh.tvDate.setVisibility(View.GONE);
        avh.cb.setButtonDrawable(R.drawable.model_media_icon_microphone);
        avh.cb.setClickable(false);
        avh.cb.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(-2, -2);
        avh.cb.setLayoutParams(layp);

        // configured size is in KB, stored here in bytes
        maxFileSize = AppConfig.mConfig.getInt(
                5120,
                AppConfigC.MEDIA.toString(),
                AppConfigK.MEDIA_SOUNDMAXFILESIZE.toString()
        ) * 1024;

    }

    @Override
    public int getCount() {
        // A null list still counts one row, the add row.
        return this.sounds == null ? 1 : this.sounds.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        if (i == 0) {
            v = this.addItemView;
        } else {
            ViewHolder h;
            // A recycled view that is the shared add row is not rebound as a sound row, because
            // that would restyle the add row itself. A new view is inflated instead.
            if (v == null || v == addItemView) {
                v = inflater.inflate(R.layout.model_media_soundlist_item, null);
                h = new ViewHolder(v);
            } else {
                h = (ViewHolder) v.getTag();
            }
            Sound s = sounds.get(i - 1);
            // The parent is cast to ListView so the listener can find the on-screen row of the
            // previous selection.
            h.setView((ListView) vg, s, i - 1);
        }
        return v;
    }

    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvDate;
        public CheckBox cb;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.model_media_soundlist_item_tvTitle);
            tvDate = (TextView) view.findViewById(R.id.model_media_soundlist_item_tvDate);
            cb = (CheckBox) view.findViewById(R.id.model_media_soundlist_item_cb);
            // The holder is stored as the view's tag so getView can get it back when the view is
            // reused.
            view.setTag(this);
        }

        public void setView(final ListView listView, Sound sound, final int position) {
            try {
                this.tvTitle.setText(sound.getDisplayName());
                // Dates are stored in seconds and are multiplied by 1000 for Date. A value of 0 or
                // less shows the unknown text.
                if (sound.getDate() <= 0) {
                    this.tvDate.setText("未知");
                } else {
                    Date date = new Date(sound.getDate() * 1000);
                    this.tvDate.setText(format.format(date));
                }
                // The sound is stored on the checkbox so the listener reads whichever sound is
                // bound now.
                cb.setTag(sound);
                // The old listener is removed before setChecked, so restoring state on a recycled
                // checkbox does not count as a user change.
                cb.setOnCheckedChangeListener(null);
                if (sound.isSelected) {
                    selected = position;
                }
                cb.setChecked(sound.isSelected);

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MediaBean mb = (MediaBean) buttonView.getTag();
                        // When the pickable limit is set and already reached, the check is refused
                        // and undone. The undo calls this listener again with false, but
                        // mb.isSelected is still false, so no branch changes the counter.
                        if (isChecked
                                && MediaOperateGrid.pickableMediaCount > 0
                                && MediaOperateGrid.pickedMediaCount >= MediaOperateGrid.pickableMediaCount) {
                            Toast.makeText(inflater.getContext(), String.format(inflater
                                            .getContext().getString(R.string.model_media_over_restcount),
                                            MediaOperateGrid.pickableMediaCount), Toast.LENGTH_SHORT)
                                    .show();
                            buttonView.setChecked(false);
                        } else if (isChecked && maxFileSize > 0 && mb != null
                                && mb.getFile() != null && new File(mb.getFile()).length() > maxFileSize) {
                            // A config value of 5120 KB gives 5,242,880 bytes and is shown as
                            // "5M". A value of 500 KB is shown as "500K", and 1536 KB rounds down
                            // to "1M".
                            int maxFileSizeKB = maxFileSize / 1024;
                            String maxFileSizeStr = maxFileSizeKB >= 1024 ? (maxFileSizeKB / 1024) + "M" : maxFileSizeKB + "K";
                            Toast.makeText(inflater.getContext(), UIUtils.getResources().getString(R.string.media_size_toobig2,maxFileSizeStr), Toast.LENGTH_SHORT) .show();
                            buttonView.setChecked(false);
                        }else if(mb!=null && mb.isSelected!=isChecked){
                            mb.isSelected = isChecked;
                            // On screen, the previous selection is at child index selected - first
                            // visible + 1. Unchecking that checkbox runs its own listener, which
                            // clears the sound and lowers the counter.
                            if (isChecked) {
                                // single choice: uncheck the previously selected visible row
                                if (singleChoice && selected != -1
                                        && listView.getFirstVisiblePosition() <= selected + 1
                                        && selected + 1 <= listView.getLastVisiblePosition()) {
                                    ((CheckBox) listView.getChildAt(selected - listView
                                            .getFirstVisiblePosition() + 1)
                                            .findViewById(R.id.model_media_soundlist_item_cb)).setChecked(false);
                                } else if (singleChoice && selected != -1 && selected != position
                                        && selected < sounds.size() && sounds.get(selected).isSelected) {
                                    // previously selected row is off screen: clear its sound directly
                                    sounds.get(selected).isSelected = false;
                                    // The off-screen row's listener never runs, so the counter is
                                    // lowered here by hand.
                                    MediaOperateGrid.pickedMediaCount--;
                                }
                                // This is set after the uncheck above, because that uncheck's
                                // listener resets selected to -1 when it matches.
                                selected = position;
                                AnimTool.runScaleAnim(buttonView, null);
                                MediaOperateGrid.pickedMediaCount++;
                            } else {
                                // Unchecking the current selection clears the index. Unchecking
                                // any other row leaves it as it is.
                                if (position == selected) {
                                    selected = -1;
                                }
                                MediaOperateGrid.pickedMediaCount--;
                            }

                        }

                    }
                });
            }catch(Exception e){
                // Any failure while binding is logged, and the row may stay only partly bound.
                AppLog.error(getClass(),"[setView]"+e.getMessage(),e);
            }
        }
    }

}
