package com.qualelin.api.services.help;

import android.app.Application;

import com.qualelin.api.services.core.QualelinException;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** L5 input tips against the search stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputtipsTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void keywordGivesMatchingTips() throws Exception {
        List<Tip> tips = new Inputtips(RuntimeEnvironment.getApplication(), new InputtipsQuery("大学", "武汉")).requestInputtips();

        assertEquals(2, tips.size());
        assertEquals("武汉大学", tips.get(0).getName());
        assertEquals("湖北省武汉市武昌区", tips.get(0).getDistrict());
    }

    @Test
    public void emptyKeywordIsRefusedBeforeAnyRequest() {
        try {
            new Inputtips(RuntimeEnvironment.getApplication(), new InputtipsQuery("", "武汉")).requestInputtips();
            fail();
        } catch (QualelinException e) {
            assertEquals(1, e.getErrorCode());
        }
        assertEquals(0, stubs.server.log.size());
    }
}
