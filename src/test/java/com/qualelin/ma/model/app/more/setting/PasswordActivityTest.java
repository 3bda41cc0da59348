package com.qualelin.ma.model.app.more.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.bean.UserBean;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.stub.BaseActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B2: change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;
    private PasswordActivity a;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
        DBUtil.checkAndUpdateDB(AppPath.DB_CONFIG.toString(), UserBean.class);
        a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private void type(String oldPwd, String newPwd, String again) {
        ((EditText) a.findViewById(R.id.model_more_activity_modifypwd_etOldPwd)).setText(oldPwd);
        ((EditText) a.findViewById(R.id.model_more_activity_modifypwd_etNewPwd)).setText(newPwd);
        ((EditText) a.findViewById(R.id.model_more_activity_modifypwd_etNewPwd2)).setText(again);
        shadowOf(a).clickMenuItem(R.id.model_more_modifypwd_menu_action_save);
    }

    @Test
    public void newPasswordGoesToTheServerAndIsKept() throws Exception {
        type(BaseActions.PASSWORD, "654321", "654321");
        BaseTestEnv.clickInDialog("确定");
        BaseTestEnv.waitFor(new BaseTestEnv.Cond() {
            public boolean ok() {
                return a.isFinishing();
            }
        });
        String md5 = MD5.encrypt("1" + "654321");
        assertEquals(md5, BaseActions.users(env.stubs.backend).get(BaseActions.CARD_ID).get("pwd").getAsString());
        assertEquals(md5, UserConfig.getLogPwd());
        UserBean stored = new DBUtil<UserBean>(UserBean.class, AppPath.DB_CONFIG.toString()).getBean("CardID='1001'");
        assertEquals(md5, stored.getPwd());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongInputIsRefusedWithoutARequest() {
        type("bad", "654321", "654321");
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
        type(BaseActions.PASSWORD, "654321", "654320");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(BaseActions.PASSWORD, BaseActions.PASSWORD, BaseActions.PASSWORD);
        assertEquals("新密码和旧密码相同,请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(!env.stubs.server.received("modifyPwd"));
    }
}
