package com.qualelin.ma.pi.util;

import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertTrue;

/** A24 server time: the polled service asks getServerDate and MApp then reports server time. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTimeOffsetServerTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void serverDateBecomesKnown() throws Exception {
        Robolectric.buildService(UpdateTimeOffsetServer.class).create().startCommand(0, 1);
        await(() -> MApp.getServerDate() != null);
        assertTrue(stubs.server.received("action=getServerDate"));
        assertTrue(Math.abs(MApp.getServerDateOrMobileWhenNull().getTime() - System.currentTimeMillis()) < 60000);
    }
}
