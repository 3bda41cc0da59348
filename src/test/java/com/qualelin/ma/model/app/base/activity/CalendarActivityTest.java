package com.qualelin.ma.model.app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CalendarView;

import com.qualelin.ma.model.app.base.R;
import com.qualelin.ma.model.javatool.common.Convert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

/** B5: pick a day, OK returns it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    /** The listener the screen set, as the view calls it when the user taps a day. */
    private static CalendarView.OnDateChangeListener listenerOf(CalendarView cv) throws Exception {
        java.lang.reflect.Field f = CalendarView.class.getDeclaredField("mDelegate");
        f.setAccessible(true);
        Object delegate = f.get(cv);
        Class<?> c = delegate.getClass();
        while (true) {
            try {
                java.lang.reflect.Field l = c.getDeclaredField("mOnDateChangeListener");
                l.setAccessible(true);
                return (CalendarView.OnDateChangeListener) l.get(delegate);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    @Test
    public void okReturnsThePickedDay() throws Exception {
        Intent in = new Intent().putExtra(CalendarActivity.KEY_INIT_DATE, Convert.parseDate("2017-09-12 10:00:00", null));
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, in).setup().get();
        CalendarView cv = (CalendarView) a.findViewById(R.id.base_activity_calendar_calendarView);
        assertEquals("2017-09-12", Convert.toStr(new Date(cv.getDate()), "yyyy-MM-dd"));
        cv.setDate(Convert.parseDate("2017-10-01 10:00:00", null).getTime());
        listenerOf(cv).onSelectedDayChange(cv, 2017, 9, 1);
        ShadowActivity sa = shadowOf(a);
        // the OK button that the screen puts in the action bar
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View ok = com.qualelin.ma.model.app.base.BaseTestEnv.findInActivity(a, "确定");
        ok.performClick();
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        Date picked = (Date) sa.getResultIntent().getSerializableExtra(CalendarActivity.KEY_RETURN_DATE);
        assertEquals("2017-10-01", Convert.toStr(picked, "yyyy-MM-dd"));
        assertEquals(true, a.isFinishing());
    }
}
