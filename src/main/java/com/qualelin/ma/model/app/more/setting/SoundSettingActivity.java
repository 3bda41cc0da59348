/*
 * Shows and stores the per-user sound and vibration settings for new task and notice
 * notifications. getData loads every stored "SOUND_" row for the current user into settingMap, and
 * the row builders read that map, so getData has to run before any list is built. Each
 * SubSettingBean list is handed to a SubSettingView for display. Switch changes, picked list
 * entries and picked sound files are written back at once through dbUtil.save, as "1"/"0", as an
 * index string, or as a file path. The static initNotifyBySetting reads the same keys to set up a
 * NotifyBean.
 */
package com.qualelin.ma.model.app.more.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.bean.NotifyBean;
import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.more.setting.SubSettingView.SubSettingBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 声音设置界面
 */
public class SoundSettingActivity extends BaseActivity {
    /**
     * Row list for the new task/notice group; its rows come from listNewTask.
     */
    private SubSettingView mSsvNewtask;
    private SubSettingView mSsvTaskRemind;
    /**
     * Parallel to timeValue: the stored setting is an index into both arrays, not a minute count,
     * so stored "3" shows "半小时" and maps to 30; both arrays must keep the same length and order.
     */
    private String[] timesStr = {"一分钟", "5分钟", "10分钟", "半小时", "1小时"};
    private int[] timeValue = {1, 5, 10, 30, 60};
    ArrayList<SubSettingBean> listNewTask;
    ArrayList<SubSettingBean> listTaskRemind;
    DBUtil<UserConfigBean> dbUtil;
    private HashMap<String, UserConfigBean> settingMap;
    int userID;

    /**
     * Index 2 points at the 10-minute entry of both time arrays.
     */
    private final int defaultValue = 2;//默认比较中间的10分钟

    /**
     * The two request codes tell onActivityResult which group's ringtone was picked, and therefore
     * which key and which list to update.
     */
    private static final int REQUESTCODE_SOUNDPIC_1 = 10;
    private static final int REQUESTCODE_SOUNDPIC_2 = 20;
    // Key定义
    public static final String NOTICE_VOICE_STATE = "SOUND_NOTICE_VOICE_STATE";
    public static final String NOTICE_VOICE_PATH = "SOUND_NOTICE_VOICE_PATH";
    public static final String NOTICE_VIBRATE_STATE = "SOUND_NOTICE_VIBRATE_STATE";
    public static final String REMAIND_TIME = "SOUND_REMAIND_TIME";
    public static final String REMAIND_INTERVAL = "SOUND_REMAIND_INTERVAL";
    public static final String REMAIND_VOICE_STATE = "SOUND_REMAIND_VOICE_STATE";
    public static final String REMAIND_VOICE_PATH = "SOUND_REMAIND_VOICE_PATH";
    public static final String REMAIND_VIBRATE_STATE = "SOUND_REMAIND_VIBRATE_STATE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_more_activity_sound_setting);
        // With no logged-in user, settings are read and saved under user ID 0.
        userID = UserConfig.user == null ? 0 : UserConfig.user.getID();
        dbUtil = new DBUtil(UserConfigBean.class, AppPath.DB_CONFIG.toString());
        // Must come before getNewTaskSettings, because the rows take their initial switch states
        // and labels from settingMap.
        getData();

        listNewTask = getNewTaskSettings();
        mSsvNewtask = (SubSettingView) findViewById(R.id.model_more_activity_sound_setting_lvNewTask);
        mSsvNewtask.setTitle("新的任务/公告通知");
        mSsvNewtask.setSettingItems(listNewTask);

        initListener();

    }

    private void getData() {
        settingMap = new HashMap<>();
        // The query is built by concatenation, which works here because userID is an int; it
        // selects this user's rows whose key begins with "SOUND_".
        List<UserConfigBean> beans = dbUtil.getBeanList(" UserID = " + userID + " and Key like 'SOUND_%'", null);
        if (beans != null && beans.size() != 0) {
            for (UserConfigBean bean : beans) {
                // If the query returns the same key more than once, the later row overwrites the
                // earlier one in the map.
                settingMap.put(bean.getKey(), bean);
            }
        }
    }

    private void initListener() {
        mSsvNewtask.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The title header added by SubSettingView takes list position 0, so
                        // position 2 is data row 1, the ringtone row, which matches
                        // listNewTask.get(1) in onActivityResult.
                        if (position == 2) {
                            pickSound(REQUESTCODE_SOUNDPIC_1);
                        }
                    }
                }
        );
    }

    /**
     * The title is the same text that onChecked compares ("剩余时间少于" or "间隔"), and selected is the
     * index into items that is marked at first.
     */
    public void showChoiceDialog(String[] items, String type, int selected) {
        SinglePickDFragment dialog = new SinglePickDFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("items", items);
        bundle.putInt("selected", selected);
        bundle.putString("title", type);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * Yields three rows in the order voice, ringtone, vibrate.
     */
    private ArrayList<SubSettingBean> getNewTaskSettings() {
        ArrayList<SubSettingBean> listSettings = new ArrayList<>();
        // 声音
        getCommenSetting(listSettings, true);
        return listSettings;
    }

    final void pickSound(int requestCode) {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("audio/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(i, requestCode);
    }

    /**
     * Builds five rows: the three common rows, then remaining time at index 3 and interval at
     * index 4, the indices that onChecked hard-codes.
     */
    private ArrayList<SubSettingBean> getTaskRemindSettings() {
        ArrayList<SubSettingBean> listSettings = new ArrayList<>();
        getCommenSetting(listSettings, false);
        // 余下时间少于
        UserConfigBean bean0 = settingMap.get(REMAIND_TIME);
        int defaultSelected = 2;
        SubSettingBean bean = new SubSettingBean("剩余时间少于", null, null);
        if (bean0 != null) {
            // The stored value is an index string; an empty value falls back to 2, and a
            // non-numeric value makes parseInt throw.
            defaultSelected = TextUtils.isEmpty(bean0.getValue()) ? 2 : Integer.parseInt(bean0.getValue());
        }
        bean.selected = defaultSelected;
        bean.value = timesStr[bean.selected];
        listSettings.add(bean);
        // 间隔
        UserConfigBean bean1 = settingMap.get(REMAIND_INTERVAL);
        defaultSelected = 2;
        if (bean1 != null && !TextUtils.isEmpty(bean1.getValue())) {
            defaultSelected = Integer.parseInt(bean1.getValue());
        }
        // The label comes from the index, so index 2 shows "10分钟".
        SubSettingBean bean2 = new SubSettingBean("间隔", timesStr[defaultSelected], null);
        bean2.selected = defaultSelected;
        listSettings.add(bean2);
        return listSettings;
    }

    /**
     * Appends exactly three rows in a fixed order: voice at 0, ringtone at 1, vibrate at 2. The
     * listeners and onActivityResult write to indices 0, 1 and 2, so the order must not change.
     */
    public void getCommenSetting(ArrayList<SubSettingBean> listSettings, final boolean isNotify) {
        //键：声音
        SubSettingBean beanVoice = new SubSettingBean("声音", null,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserConfigBean configBean;
                        if (isNotify) {
                            // The bean state is kept in step with the switch because getView
                            // rebuilds each row from its bean on every redraw.
                            listNewTask.get(0).state = isChecked;
                            configBean = new UserConfigBean(userID, NOTICE_VOICE_STATE, isChecked ? "1" : "0");
                            dbUtil.save(configBean);
                        } else {
                            listTaskRemind.get(0).state = isChecked;
                            configBean = new UserConfigBean(userID, REMAIND_VOICE_STATE, isChecked ? "1" : "0");
                            dbUtil.save(configBean);
                        }

                    }
                }
        );
        UserConfigBean beanNotice = settingMap.get(isNotify ? NOTICE_VOICE_STATE : REMAIND_VOICE_STATE);
        // Sound is off unless a stored row says "1".
        beanVoice.state = beanNotice == null ? false : TextUtils.equals(beanNotice.getValue(), "1");
        listSettings.add(beanVoice);
        //键：铃声
        beanNotice = settingMap.get(isNotify ? NOTICE_VOICE_PATH : REMAIND_VOICE_PATH);
        // The ringtone row has no listener, so it shows an arrow instead of a switch. Its type
        // text is the file name after the last separator, e.g. "/sdcard/ring/a.mp3" shows "a.mp3",
        // and "默认" when no path is stored.
        SubSettingBean beanVoiceChoice = new SubSettingBean(
                beanNotice == null ? "默认" : beanNotice.getValue().substring(beanNotice.getValue().lastIndexOf(File.separatorChar) + 1),
                null, null);
        listSettings.add(beanVoiceChoice);
        //键：振动
        SubSettingBean beanViberte = new SubSettingBean("振动", null,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        UserConfigBean configBean;
                        if (isNotify) {
                            listNewTask.get(2).state = isChecked;
                            configBean = new UserConfigBean(userID, NOTICE_VIBRATE_STATE, isChecked ? "1" : "0");
                            dbUtil.save(configBean);
                        } else {
                            listTaskRemind.get(2).state = isChecked;
                            configBean = new UserConfigBean(userID, REMAIND_VIBRATE_STATE, isChecked ? "1" : "0");
                            dbUtil.save(configBean);
                        }
                    }
                }
        );
        UserConfigBean beanVibrate = settingMap.get(isNotify ? NOTICE_VIBRATE_STATE : REMAIND_VIBRATE_STATE);
        // Vibration is on unless a stored row says otherwise, which matches initNotifyBySetting,
        // where vibration is only turned off by an explicit "0".
        beanViberte.state = beanVibrate == null ? true : TextUtils.equals(beanVibrate.getValue(), "1");
        listSettings.add(beanViberte);
    }

    /**
     * Maps the dialog title to the settings key and the row index (3 or 4), updates that row, and
     * saves the chosen index as a string.
     */
    public void onChecked(String type, int selected) {
        String key = null;
        int index = 0;
        if ("剩余时间少于".equals(type)) {
            key = REMAIND_TIME;
            index = 3;
        } else if ("间隔".equals(type)) {
            key = REMAIND_INTERVAL;
            index = 4;
        }
        SubSettingBean bean = listTaskRemind.get(index);
        bean.selected = selected;
        // Only redraws when the label actually changed, but the selection is saved either way.
        if (!TextUtils.equals(bean.value, timesStr[selected])) {
            bean.value = timesStr[selected];
            mSsvTaskRemind.refresh();
        }
        UserConfigBean configBean = new UserConfigBean(userID, key, String.valueOf(selected));
        dbUtil.save(configBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled pick leaves labels and stored paths unchanged.
        if (resultCode == RESULT_OK) {
            try {
                Uri uri;
                if (data != null && (uri = data.getData()) != null) {
                    // FileTool.parseUri turns the content Uri into a path string; an empty result
                    // means nothing is shown or saved.
                    String originalFilePath = FileTool.parseUri(getApplicationContext(), uri);
                    if (!TextUtils.isEmpty(originalFilePath)) {
                        if (requestCode == REQUESTCODE_SOUNDPIC_1) {
                            // Row 1 is the ringtone row; its type text is set to the file name
                            // before refresh so the redraw shows it.
                            listNewTask.get(1).type = originalFilePath.substring(originalFilePath.lastIndexOf(File.separatorChar) + 1);
                            saveSoundPath(NOTICE_VOICE_PATH, originalFilePath);
                            mSsvNewtask.refresh();
                        } else if (requestCode == REQUESTCODE_SOUNDPIC_2) {
                            listTaskRemind.get(1).type = originalFilePath.substring(originalFilePath.lastIndexOf(File.separatorChar) + 1);
                            saveSoundPath(REMAIND_VOICE_PATH, originalFilePath);
                            mSsvTaskRemind.refresh();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while resolving or saving is logged, and the pick is dropped.
                AppLog.error(getClass(), e.getMessage(), e);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void saveSoundPath(String key, String originalFilePath) {
        UserConfigBean configBean = new UserConfigBean(userID, key, originalFilePath);
        dbUtil.save(configBean);
    }

    /**
     * 更新消息推送设置，true代表公告通知，false表示工作提醒
     */
    public static void initNotifyBySetting(NotifyBean notifyBean, boolean isNotify) {
        // Being static, this opens its own DBUtil and reads the user ID itself instead of using
        // the activity's fields.
        DBUtil dbUtil = new DBUtil(UserConfigBean.class, AppPath.DB_CONFIG.toString());
        int userID = (UserConfig.user == null ? 0 : UserConfig.user.getID());
        // The narrower LIKE pattern, e.g. 'SOUND_NOTICE_%', loads only the keys of the requested
        // group; with no rows the NotifyBean is left untouched.
        List<UserConfigBean> result = dbUtil.getBeanList(" UserID = " + userID + " and Key like 'SOUND_" + (isNotify ? "NOTICE_" : "REMAIND_") + "%'", null);
        if (result != null && !result.isEmpty()) {
            Map<String, UserConfigBean> map = new HashMap<>(result.size());
            for (UserConfigBean e : result) {
                map.put(e.getKey(), e);
            }
            //声音开启状态
            UserConfigBean bean = map.get(isNotify ? SoundSettingActivity.NOTICE_VOICE_STATE : SoundSettingActivity.REMAIND_VOICE_STATE);
            // Sound is enabled only by an explicit "1", and a custom sound path is applied only
            // when sound is on.
            if (bean != null && TextUtils.equals(bean.getValue(), "1")) {
                notifyBean.setIsSound(true);
                //声音自定义路径
                bean = map.get(isNotify ? SoundSettingActivity.NOTICE_VOICE_PATH : SoundSettingActivity.REMAIND_VOICE_PATH);
                if (bean != null)
                    notifyBean.setSoundFile(bean.getValue());
            }
            //振动开启状态
            bean = map.get(isNotify ? SoundSettingActivity.NOTICE_VIBRATE_STATE : SoundSettingActivity.REMAIND_VIBRATE_STATE);
            // Vibration is only disabled by an explicit "0"; a missing key leaves the NotifyBean's
            // own vibrate setting in place.
            if (bean != null && TextUtils.equals(bean.getValue(), "0")) {
                notifyBean.setIsVibrate(false);
            }
        }

    }
}
