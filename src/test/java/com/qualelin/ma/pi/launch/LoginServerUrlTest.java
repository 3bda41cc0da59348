package com.qualelin.ma.pi.launch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.main.MainActivity;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A2 the server address, edited by a long press on the app name: a malformed one is refused, a valid one is used by the login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginServerUrlTest {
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

    private void enter(String url) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.model_more_dialog_serverurl_etInput)).setText(url);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editedServerAddressIsUsedByTheLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tv_login_appname).performLongClick();
        ShadowLooper.idleMainLooper();
        enter("www.no-scheme.example");
        assertEquals("服务器地址格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.inspect.example/", BaseConfig.server);
        enter(stubs.server.base()); // http://127.0.0.1:<port>/
        assertEquals(stubs.server.base(), BaseConfig.server);

        type(a, R.id.et_username, MOBILE);
        type(a, R.id.et_password, PWD);
        click(a, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(stubs.server.received("127.0.0.1 /httpE.htm?action=piLogin"));
    }
}
