package com.qualelin.ma.pi.more;

import android.content.Intent;

import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.pi.R;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A5 reset the password after the identify code; A19 change the password (old one checked locally). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PIPasswordActivityTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private void fill(PIPasswordActivity a, String oldPwd, String newPwd, String again) {
        type(a, R.id.model_more_activity_modifypwd_etOldPwd, oldPwd);
        type(a, R.id.model_more_activity_modifypwd_etNewPwd, newPwd);
        type(a, R.id.model_more_activity_modifypwd_etNewPwd2, again);
        click(a, R.id.tv_actionbar_right);
    }

    @Test
    public void resetAfterIdentify() throws Exception {
        registered(stubs, MOBILE, NAME, PWD);
        backend(stubs).identified.add(MOBILE);
        PIPasswordActivity a = Robolectric.buildActivity(PIPasswordActivity.class,
                new Intent().putExtra("is_find_pwd", true).putExtra("mobile", MOBILE)).setup().get();
        fill(a, "", "fresh99", "fresh99");
        await(() -> MD5.encrypt("fresh99").equals(backend(stubs).users.get(MOBILE).get("userPwd").getAsString()));
    }

    @Test
    public void changeWithWrongOldPasswordIsRefused() {
        loggedIn(stubs);
        PIPasswordActivity a = Robolectric.buildActivity(PIPasswordActivity.class).setup().get();
        fill(a, "wrong", "fresh99", "fresh99");
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(stubs.server.received("pimUser"));
    }

    @Test
    public void changeSendsOldAndNewHash() throws Exception {
        loggedIn(stubs);
        PIPasswordActivity a = Robolectric.buildActivity(PIPasswordActivity.class).setup().get();
        fill(a, PWD, "fresh99", "fresh99");
        await(() -> MD5.encrypt("fresh99").equals(backend(stubs).users.get(MOBILE).get("userPwd").getAsString()));
    }
}
