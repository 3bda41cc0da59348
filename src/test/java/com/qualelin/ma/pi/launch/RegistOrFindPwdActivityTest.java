package com.qualelin.ma.pi.launch;

import android.content.Intent;
import android.widget.EditText;

import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.more.PIPasswordActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A4 register, A5 find password (identify code, then the new-password screen). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegistOrFindPwdActivityTest {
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

    private RegistOrFindPwdActivity open(boolean findPwd) {
        return Robolectric.buildActivity(RegistOrFindPwdActivity.class,
                new Intent().putExtra(RegistOrFindPwdActivity.KEY_IS_FINDPWD, findPwd)).setup().get();
    }

    private String requestCode(RegistOrFindPwdActivity a, String mobile) throws Exception {
        type(a, R.id.et_mobile, mobile);
        click(a, R.id.btn_validate);
        return await(() -> backend(stubs).codes.get(mobile));
    }

    @Test
    public void registerCreatesUserWithHashedPassword() throws Exception {
        RegistOrFindPwdActivity a = open(false);
        String code = requestCode(a, "13800002222");
        assertTrue(stubs.server.received("purpose=1"));
        type(a, R.id.et_username, "李四");
        type(a, R.id.et_password, "pw123456");
        type(a, R.id.et_validateCode, code);
        click(a, R.id.btn_commit);
        assertNotNull(await(() -> backend(stubs).users.get("13800002222")));
        assertEquals(MD5.encrypt("pw123456"), backend(stubs).users.get("13800002222").get("userPwd").getAsString());
        assertEquals("李四", backend(stubs).users.get("13800002222").get("userName").getAsString());
    }

    @Test
    public void malformedMobileIsRefused() {
        RegistOrFindPwdActivity a = open(false);
        type(a, R.id.et_mobile, "12345");
        click(a, R.id.btn_validate);
        assertNotNull(((EditText) a.findViewById(R.id.et_mobile)).getError());
        assertFalse(stubs.server.received("pimIdentifyCode"));
    }

    @Test
    public void findPasswordLeadsToNewPasswordScreen() throws Exception {
        registered(stubs, MOBILE, NAME, PWD);
        RegistOrFindPwdActivity a = open(true);
        String code = requestCode(a, MOBILE);
        assertTrue(stubs.server.received("purpose=2"));
        type(a, R.id.et_validateCode, code);
        click(a, R.id.btn_commit);
        Intent next = nextStarted(a);
        assertEquals(PIPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MOBILE, next.getStringExtra("mobile"));
        assertTrue(next.getBooleanExtra("is_find_pwd", false));
    }
}
