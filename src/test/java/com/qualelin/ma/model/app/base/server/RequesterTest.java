package com.qualelin.ma.model.app.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.tool.FileTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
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
        BaseConfig.isDemo = false;
        BaseConfig.isDemoFactory = false;
    }

    @Test
    public void offlineOnlyLetsLoginAndIgnoreOnlineThrough() {
        UserConfig.online = false;
        assertEquals(-10, Requester.getInstance().http("getLog", null).getCode());
        assertFalse(env.stubs.server.received("action=getLog"));
        assertEquals(0, Requester.getInstance().http("getLog", null, true).getCode());
        // login goes through while offline
        String pwd = com.qualelin.ma.model.javatool.common.MD5.encrypt("1" + com.qualelin.stub.BaseActions.PASSWORD);
        assertEquals(0, Requester.getInstance().http("login", "cardID=1001&password=" + pwd).getCode());
    }

    @Test
    public void demoFactoryRecordsRepliesThatDemoModeReplays() {
        BaseConfig.isDemoFactory = true;
        String live = Requester.getInstance().http("getLog", "page=1&imei=x").getData();
        File file = new File(AppPath.DEMO.toString() + "action=getLog&&page=1");
        assertEquals(true, file.exists());
        env.stop();
        BaseConfig.isDemoFactory = false;
        BaseConfig.isDemo = true;
        assertEquals(live, Requester.getInstance().http("getLog", "page=1&imei=y").getData());
        // nothing recorded: an empty success
        assertEquals("", Requester.getInstance().http("getLog", "page=2").getData());
        FileTool.saveData("{\"code\":4,\"data\":\"x\"}".getBytes(StandardCharsets.UTF_8), AppPath.DEMO + "action=other&");
        assertEquals(4, Requester.getInstance().http("other", null).getCode());
    }
}
