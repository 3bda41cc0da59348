package com.qualelin.ma.model.app.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.stub.BaseActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserReqTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void loginStoresThePushedConfigAndStripsIt() {
        Response r = new UserReq().loginCardID("1001", MD5.encrypt("1" + BaseActions.PASSWORD), false);
        assertEquals(0, r.getCode());
        assertFalse(r.getData().contains("Configs"));
        assertTrue(r.getData().contains("\"cardID\":\"1001\""));
        assertEquals("2017-09-12 11:00:00", AppConfig.mConfig.getString("Configs", UserReq.KEY_APPCONFIG_LAST_UPDATE_TIME));
        // the next login tells the server what it has
        new UserReq().loginUserName("test", MD5.encrypt("1" + BaseActions.PASSWORD));
        assertTrue(env.stubs.server.received("appConfigLastUpdateTime=2017-09-12%2011%3A00%3A00"));
        assertTrue(env.stubs.server.received("remark=%E5%89%8D%E5%8F%B0%E7%99%BB%E5%BD%95"));
    }

    @Test
    public void backgroundLoginSaysSo() {
        new UserReq().loginCardID("1001", MD5.encrypt("1" + BaseActions.PASSWORD), true);
        // 后台登录
        assertTrue(env.stubs.server.received("remark=%E5%90%8E%E5%8F%B0%E7%99%BB%E5%BD%95"));
    }

    @Test
    public void wrongPasswordFails() {
        Response r = new UserReq().loginCardID("1001", MD5.encrypt("1wrong"), false);
        assertEquals(1, r.getCode());
        assertEquals("密码错误", r.getData());
    }

    @Test
    public void logoutAndLogoffAreRecorded() {
        assertEquals(0, new UserReq().logout(true, null, new double[]{120.5, 31.2}).getCode());
        assertEquals(0, new UserReq().logoff(null).getCode());
        assertTrue(env.stubs.server.received("coordX=120.5&coordY=31.2&isLogoutExaclty=true"));
        assertEquals(2, BaseActions.log(env.stubs.backend).get(0).get("patrolStateID").getAsInt());
        assertEquals(0, BaseActions.log(env.stubs.backend).get(1).get("patrolStateID").getAsInt());
    }
}
