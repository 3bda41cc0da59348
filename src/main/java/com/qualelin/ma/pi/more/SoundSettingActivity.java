/*
 * Shows and saves per-user sound settings. These cover announcement notifications (sound switch,
 * ringtone and vibration) and task reminders (the same three plus two time choices). The settings
 * are stored as key/value UserConfigBean rows in the config database. onCreate opens the database,
 * and getData loads every row of the current user whose key starts with "SOUND_" into settingMap.
 * getCommenSetting then builds the list items from that map, and they are bound to a
 * SubSettingView. Switch listeners write each change to both the in-memory item and the database
 * at once. A chosen ringtone comes back through onActivityResult, which shows its file name and
 * saves the full path.
 */
package com.qualelin.ma.pi.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.more.setting.SubSettingView;
import com.qualelin.ma.model.app.more.setting.SubSettingView.SubSettingBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyBaseActivity;
import com.qualelin.ma.pi.base.MyUserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 声音设置页面
 */
public class SoundSettingActivity extends MyBaseActivity {
    private SubSettingView mSsvNewtask, mSsvTaskRemind;
    DBUtil<UserConfigBean> dbUtil;
    /**
     * Keyed by config key and filled once in getData, so it reflects the database as it stood at
     * creation; later saves do not update it.
     */
    private HashMap<String, UserConfigBean> settingMap;
    /**
     * Item order is fixed by getCommenSetting and getTaskRemindSettings: 0 sound, 1 ringtone, 2
     * vibrate, then 3 remaining time and 4 interval in the reminder list. The hard-coded indexes
     * in the listeners, onChecked and onActivityResult rely on this order.
     */
    ArrayList<SubSettingBean> listNewTask, listTaskRemind;

    /** 时间*/
    private String[] timesStr = new String[] { "一分钟", "5分钟", "10分钟", "半小时", "1小时" };
    /**
     * Minute counts in the same order as the labels in timesStr, for example position 3 is "半小时"
     * and 30.
     */
    private int[] timeValue = new int[] { 1, 5, 10, 30, 60 };
    /**
     * An index into timesStr, not a minute count: 2 selects "10分钟".
     */
    private final int defaultValue = 2;

    /** 新公告通知铃声 */
    public final static String NOTICE_VOICE_STATE = "SOUND_NOTICE_VOICE_STATE";
    /** 新公告通知铃声路径 */
    public final static String NOTICE_VOICE_PATH = "SOUND_NOTICE_VOICE_PATH";
    /** 新公告通知振动 */
    public final static String NOTICE_VIBRATE_STATE = "SOUND_NOTICE_VIBRATE_STATE";
    /** 任务剩余时间少于 */
    public final static String REMAIND_TIME = "SOUND_REMAIND_TIME";
    /** 任务时间间隔 */
    public final static String REMAIND_INTERVAL = "SOUND_REMAIND_INTERVAL";
    /** 任务提醒铃声*/
    public final static String REMAIND_VOICE_STATE = "SOUND_REMAIND_VOICE_STATE";
    /** 任务提醒振动 */
    public final static String REMAIND_VIBRATE_STATE = "SOUND_REMAIND_VIBRATE_STATE";

    /** 任务提醒铃声路径*/
    public final static String REMAIND_VOICE_PATH = "SOUND_REMAIND_VOICE_PATH";

    /**
     * The two request codes tell onActivityResult which list's ringtone entry and which path key
     * receive the picked file.
     */
    private final static int REQUESTCODE_SOUNDPIC_1 = 10;
    private final static int REQUESTCODE_SOUNDPIC_2 = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);

        // The database must be opened before getData runs.
        dbUtil = new DBUtil<UserConfigBean>(UserConfigBean.class, AppPath.DB_CONFIG.toString());

        // getData must fill settingMap before the items are built, because every item reads its
        // initial state from the map.
        getData();
        // 新任务
        listNewTask = getNewTaskSettings();
        mSsvNewtask = (SubSettingView) findViewById(R.id.lv_sound_setting_newtask);
        mSsvNewtask.setTitle("公告通知");
        mSsvNewtask.setSettingItems(listNewTask);

        // Must run after mSsvNewtask is assigned, since the listener is attached to it.
        initListener();
        setLeftArrowAsUp();
    }

    private void getData() {
        settingMap = new HashMap<String, UserConfigBean>();
        // Only keys matching the "SOUND_%" pattern are loaded, so every key constant above needs
        // that prefix to be read back.
        List<UserConfigBean> beans = dbUtil.getBeanList(" UserID = '" + MyUserConfig.user().getUserID()
                + "' and Key like 'SOUND_%'", null);
        // A null or empty result leaves the map empty, and every item then takes its default:
        // switches on, ringtone "默认", time index 2.
        if (beans == null || beans.size() == 0) {
        } else {
            for (UserConfigBean bean : beans) {
                // If two rows share a key, the one read later replaces the earlier one.
                settingMap.put(bean.getKey(), bean);
            }
        }
    }

    private void initListener() {
        mSsvNewtask.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at position 2 opens the audio picker with the announcement request code.
                if (position == 2) {//铃声
                    pickSound(REQUESTCODE_SOUNDPIC_1);
                }
            }
        });
    }

    private ArrayList<SubSettingBean> getNewTaskSettings() {
        ArrayList<SubSettingBean> list = new ArrayList<SubSettingBean>();
        getCommenSetting(list, true);
        return list;
    }

    final void pickSound(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the three common items without the notify flag, then adds the remaining-time item at
     * index 3 and the interval item at index 4.
     */
    private ArrayList<SubSettingBean> getTaskRemindSettings() {
        ArrayList<SubSettingBean> list = new ArrayList<SubSettingBean>();
        getCommenSetting(list, false);
        int value;
        UserConfigBean u = settingMap.get(REMAIND_TIME);
        SubSettingBean item = new SubSettingBean("剩余时间少于", null, null);
        // A missing row or empty value gives the default index 2; otherwise the stored string is
        // parsed as an index, so "3" shows "半小时". A non-numeric value throws
        // NumberFormatException, and a number above 4 fails when timesStr is indexed.
        value = u == null ? defaultValue : TextUtils.isEmpty(u.getValue()) ? defaultValue : Integer.parseInt(u
                .getValue());
        item.selected = value;
        item.value = timesStr[value];
        list.add(item);
        u = settingMap.get(REMAIND_INTERVAL);
        value = u == null ? defaultValue : TextUtils.isEmpty(u.getValue()) ? defaultValue : Integer.parseInt(u
                .getValue());
        item = new SubSettingBean("间隔", timesStr[value], null);
        item.selected = value;
        list.add(item);

        return list;
    }

    /**
     * Appends exactly three items, in the order sound, ringtone, vibrate. isNotify chooses both
     * the config keys and which list the switch listeners update.
     */
    public void getCommenSetting(ArrayList<SubSettingBean> list, final boolean isNotify) {
        UserConfigBean u;
        SubSettingBean item;
        item = new SubSettingBean("声音", null, new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isNotify) {
                    // Updates the in-memory item so a redraw shows the new state, then stores "1"
                    // or "0" for the current user.
                    listNewTask.get(0).state = isChecked;
                    UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(),
                            NOTICE_VOICE_STATE, isChecked ? "1" : "0");
                    dbUtil.save(u);
                } else {
                    listTaskRemind.get(0).state = isChecked;
                    UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(),
                            REMAIND_VOICE_STATE, isChecked ? "1" : "0");
                    dbUtil.save(u);
                }
            }
        });
        u = settingMap.get(isNotify ? NOTICE_VOICE_STATE : REMAIND_VOICE_STATE);
        // With no stored row the switch defaults to on; otherwise it is on only when the value is
        // exactly "1".
        item.state = u == null ? true : TextUtils.equals(u.getValue(), "1");
        list.add(item);

        // 铃声
        u = settingMap.get(isNotify ? NOTICE_VOICE_PATH : REMAIND_VOICE_PATH);
        // Shows only the file name after the last separator, so "/a/b/bell.mp3" becomes
        // "bell.mp3". A path without a separator gives lastIndexOf -1 and is shown whole.
        item = new SubSettingBean(u == null ? "默认" : u.getValue().substring(
                u.getValue().lastIndexOf(File.separatorChar) + 1), null, null);
        list.add(item);

        item = new SubSettingBean("振动", null, new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isNotify) {
                    listNewTask.get(2).state = isChecked;
                    UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(),
                            NOTICE_VIBRATE_STATE, isChecked ? "1" : "0");
                    dbUtil.save(u);
                } else {
                    listTaskRemind.get(2).state = isChecked;
                    UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(),
                            REMAIND_VIBRATE_STATE, isChecked ? "1" : "0");
                    dbUtil.save(u);
                }
            }
        });

        u = settingMap.get(isNotify ? NOTICE_VIBRATE_STATE : REMAIND_VIBRATE_STATE);
        item.state = u == null ? true : TextUtils.equals(u.getValue(), "1");
        list.add(item);
    }

    /**
     * key is the item label and n is an index into timesStr. The index itself is saved as a
     * string, not the minute count. Any other label leaves index 0 and a null config key.
     */
    public void onChecked(String key, int n) {
        String key1 = null;
        int index = 0;
        if ("剩余时间少于".equals(key)) {
            index = 3;
            key1 = REMAIND_TIME;
        } else if ("间隔".equals(key)) {
            index = 4;
            key1 = REMAIND_INTERVAL;
        }
        SubSettingBean item = listTaskRemind.get(index);
        item.selected = n;
        // Skips the view refresh when the displayed text is unchanged, but the value is saved
        // either way.
        if (TextUtils.equals(item.value, timesStr[n])) {

        } else {
            item.value = timesStr[n];
            mSsvTaskRemind.refresh();
        }
        UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(), key1, String.valueOf(n));

        dbUtil.save(u);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled. A missing intent or Uri, or a Uri that FileTool cannot turn
        // into a non-empty path, changes nothing.
        if (resultCode == RESULT_OK) {
            try {
                if (data == null || data.getData() == null) {
                } else {
                    Uri uri = data.getData();
                    final String path = FileTool.parseUri(getApplicationContext(), uri);
                    if (!TextUtils.isEmpty(path)) {
                        if (requestCode == REQUESTCODE_SOUNDPIC_1) {
                            // The item's type field holds the displayed file name, while
                            // saveSoundPath stores the full path.
                            listNewTask.get(1).type = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                            saveSoundPath(NOTICE_VOICE_PATH, path);
                            mSsvNewtask.refresh();
                        } else if (requestCode == REQUESTCODE_SOUNDPIC_2) {
                            listTaskRemind.get(1).type = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                            saveSoundPath(REMAIND_VOICE_PATH, path);
                            mSsvTaskRemind.refresh();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while resolving or saving is logged and not rethrown, so the screen
                // stays open unchanged.
                AppLog.error(getClass(), e.getMessage(), e);
            }
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * Saves the full path under the given key for the current user.
     */
    private void saveSoundPath(String key, String path) {
        UserConfigBean u = new UserConfigBean(MyUserConfig.user().getUserID(), key, path);
        dbUtil.save(u);
    }
}
