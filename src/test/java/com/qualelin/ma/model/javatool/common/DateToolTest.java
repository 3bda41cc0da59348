package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualelin.ma.model.javatool.common.enums.DateRange;

import org.junit.Test;

import java.util.Date;

public class DateToolTest {
    @Test
    public void dateRangeOrderIsTheFilterIndex() {
        // filters send "0", "1", "2" and the config stores the name
        assertArrayEquals(new DateRange[]{DateRange.today, DateRange.thisWeek, DateRange.thisMonth}, DateRange.values());
        assertEquals("本周", DateRange.values()[1].getLabel());
        assertEquals(DateRange.thisMonth, DateRange.valueOf("thisMonth"));
    }

    @Test
    public void weekRunsMondayToSunday() {
        Date wednesday = Convert.parseDate("2017-09-13 10:00:00", null);
        Date[] range = DateTool.getStartEnd(DateRange.thisWeek, wednesday);
        assertEquals("2017-09-11 00:00:00", Convert.toStr(range[0]));
        assertEquals("2017-09-17 23:59:59", Convert.toStr(range[1]));
        Date sunday = Convert.parseDate("2017-09-17 10:00:00", null);
        assertEquals("2017-09-11 00:00:00", Convert.toStr(DateTool.getStartEnd(DateRange.thisWeek, sunday)[0]));
    }

    @Test
    public void monthAndDayCoverTheWholeRange() {
        Date d = Convert.parseDate("2016-02-10 08:00:00", null);
        Date[] month = DateTool.getStartEnd(DateRange.thisMonth, d);
        assertEquals("2016-02-01 00:00:00", Convert.toStr(month[0]));
        assertEquals("2016-02-29 23:59:59", Convert.toStr(month[1]));
        Date[] day = DateTool.getStartEnd(DateRange.today, d);
        assertEquals("2016-02-10 00:00:00", Convert.toStr(day[0]));
        assertEquals("2016-02-10 23:59:59", Convert.toStr(day[1]));
    }
}
