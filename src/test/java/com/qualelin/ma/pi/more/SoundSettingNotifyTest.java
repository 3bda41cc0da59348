package com.qualelin.ma.pi.more;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.AppActions;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A25 sound settings (registered, started by intent): vibration switched off and a ringtone picked; the next message notification follows them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SoundSettingNotifyTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        UserBean user = loggedIn(stubs);
        AppActions.addMessage(backend(stubs), String.valueOf(user.getUserID()), 9, "您的案件[4]已处理", "4");
    }

    private static View findTextAnywhere(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findTextAnywhere(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void notificationFollowsTheSettings() throws Exception {
        SoundSettingActivity a = Robolectric.buildActivity(SoundSettingActivity.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_sound_setting_newtask);
        // the 振动 row (title, 声音, 铃声, 振动), as the list builds it
        View row = list.getAdapter().getView(3, null, list);
        assertNotNull(findTextAnywhere(row, "振动"));
        Switch vibrate = (Switch) row.findViewById(R.id.model_more_item_setting_sub_switch);
        assertEquals(true, vibrate.isChecked());
        vibrate.performClick();
        list.performItemClick(null, 2, 2); // the ringtone row (after the title)
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File ring = new File(AppPath.MEDIADIR.toString(), "bell.mp3");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ring)));
        assertNotNull(findTextAnywhere(list.getAdapter().getView(2, null, list), "bell.mp3"));

        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(IntervalService.class).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
    }
}
