package com.qualelin.ma.pi.launch;

import android.content.Intent;

import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.main.MainActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2 log in (online, refused, offline with the stored hash), A3 anonymous login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        registered(stubs, MOBILE, NAME, PWD);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private LoginActivity loginWith(String mobile, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_username, mobile);
        type(a, R.id.et_password, pwd);
        click(a, R.id.btn_login);
        return a;
    }

    @Test
    public void loginOpensMainAndStoresUser() throws Exception {
        LoginActivity a = loginWith(MOBILE, PWD);
        Intent next = nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(stubs.server.received("userPwd=" + MD5.encrypt(PWD)));
        assertEquals(NAME, MyUserConfig.user().getName());
        assertTrue(MyUserConfig.user().getID() > 0);
        assertTrue(UserConfig.online);
        // the next start offers the stored user, password masked
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MOBILE, ((android.widget.TextView) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("######", ((android.widget.TextView) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final LoginActivity a = loginWith(MOBILE, "wrong");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyMobileIsRefusedWithoutRequest() {
        LoginActivity a = loginWith("", PWD);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(stubs.server.received("piLogin"));
    }

    @Test
    public void offlineLoginWithStoredHash() throws Exception {
        nextStarted(loginWith(MOBILE, PWD));
        stubs.stop();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.btn_login); // prefilled mobile and "######"
        await(() -> findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "离线登录") != null);
        clickInLatestDialog("是");
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertFalse(UserConfig.online);
    }

    @Test
    public void anonymousLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.btn_login_secret);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(-1000, MyUserConfig.user().getUserID());
        assertTrue(MyUserConfig.isAnonymousLogin);
    }
}
