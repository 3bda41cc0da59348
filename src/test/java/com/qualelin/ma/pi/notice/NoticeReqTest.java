package com.qualelin.ma.pi.notice;

import com.qualelin.ma.pi.base.beans.NoticeBean;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A10 notices: newest first, paged, with HTML bodies. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReqTest {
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
    public void noticesArePagedNewestFirst() {
        List<NoticeBean> page1 = NoticeReq.getNotice(0, 1, 2, false);
        assertEquals(2, page1.size());
        assertEquals("系统升级通知", page1.get(0).getTitle());
        assertNotNull(page1.get(0).getPublishTime());
        assertTrue(page1.get(0).getFormatdetail().contains("<b>"));
        assertEquals(1, NoticeReq.getNotice(0, 2, 2, false).size());
        // offline the pages come from the cache
        stubs.stop();
        assertEquals("系统升级通知", NoticeReq.getNotice(0, 1, 2, true).get(0).getTitle());
    }
}
