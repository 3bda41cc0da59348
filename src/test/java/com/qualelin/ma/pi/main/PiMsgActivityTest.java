package com.qualelin.ma.pi.main;

import android.content.Intent;

import com.qualelin.ma.model.app.base.service.IntervalService;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.base.beans.PiMsg;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.stub.AppActions;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A18 messages: the poll stores new messages, confirms them, and the message screen lists them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PiMsgActivityTest {
    private Stubs stubs;
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        user = loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void pollStoresAndConfirmsMessages() throws Exception {
        AppActions.addMessage(backend(stubs), String.valueOf(user.getUserID()), 9, "您的案件[1]已处理", "1");
        PiMsgActivity.RegistPIMsgEvent();
        Robolectric.buildService(IntervalService.class).create().startCommand(0, 1);
        await(() -> backend(stubs).messages.get(0).has("delivered"));
        assertTrue(stubs.server.received("type=1&msgIDs=1"));
        List<PiMsg> rows = new DBUtil<>(PiMsg.class, AppPath.DB_DATA.toString()).getBeanList("receiverID=" + user.getUserID(), null);
        assertEquals("您的案件[1]已处理", rows.get(0).getMsgContent());
        PiMsgActivity a = Robolectric.buildActivity(PiMsgActivity.class, new Intent()).setup().get();
        // the row: the progress notice of a processed case
        assertTrue(await(() -> findText(a.getWindow().getDecorView(), "上报案件进度通知")) != null);
        assertTrue(findText(a.getWindow().getDecorView(), "已处理") != null);
    }
}
