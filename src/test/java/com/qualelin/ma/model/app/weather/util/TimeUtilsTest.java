package com.qualelin.ma.model.app.weather.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    @Test
    public void onlyYesterdayIsLabelledYesterday() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = day.format(TimeUtils.addDateOneDay(new Date(), -1)) + " 08:30:00";
        String older = day.format(TimeUtils.addDateOneDay(new Date(), -2)) + " 08:30:00";
        assertEquals("昨天 08:30", TimeUtils.getLocalTime(RuntimeEnvironment.getApplication(), yesterday));
        assertEquals(older, TimeUtils.getLocalTime(RuntimeEnvironment.getApplication(), older));
    }
}
