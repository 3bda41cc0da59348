package com.qualelin.ma.pi.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.pi.base.beans.UserBean;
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

import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A18 a new message while the main screen runs: the poll brings it, a notification shows it and opens the message list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PiMsgNotifyTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        UserBean user = loggedIn(stubs);
        AppActions.addMessage(backend(stubs), String.valueOf(user.getUserID()), 9, "您的案件[3]已处理", "3");
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void polledMessageIsNotifiedAndOpensTheList() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup(); // registers the message poll
        Robolectric.buildService(IntervalService.class).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications());
        Notification n = shown.get(0);
        assertEquals("您的案件[3]已处理", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PiMsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(true, open.getBooleanExtra("fromNotify", false));
    }
}
