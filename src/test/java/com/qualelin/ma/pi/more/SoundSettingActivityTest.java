package com.qualelin.ma.pi.more;

import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A25 sound settings: a change is stored under the user's id and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingActivityTest {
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
    public void savedSettingIsShownAgain() {
        DBUtil<UserConfigBean> db = new DBUtil<>(UserConfigBean.class, AppPath.DB_CONFIG.toString());
        db.save(new UserConfigBean(user.getUserID(), SoundSettingActivity.NOTICE_VOICE_PATH, "/sdcard/ring/bell.mp3"));
        db.save(new UserConfigBean(user.getUserID(), SoundSettingActivity.NOTICE_VOICE_STATE, "0"));
        SoundSettingActivity a = Robolectric.buildActivity(SoundSettingActivity.class).setup().get();
        assertFalse(a.listNewTask.get(0).state);
        assertEquals("bell.mp3", a.listNewTask.get(1).type);
    }
}
