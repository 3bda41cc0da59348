package com.qualelin.api.services.busline;

import android.app.Application;

import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** L5 bus line search against the search stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusLineSearchTest {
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
    public void lineNameGivesLinesAndPageCount() throws Exception {
        BusLineQuery query = new BusLineQuery("路", "武汉");
        query.setPageSize(2);
        BusLineResult result = new BusLineSearch(RuntimeEnvironment.getApplication(), query).searchBusLine();

        assertEquals(2, result.getBusLines().size());
        assertEquals("402路(汉口火车站-光谷广场)", result.getBusLines().get(0).getBusLineName());
        assertEquals(3, result.getToatl());
        assertEquals(2, result.getPageCount());
    }
}
