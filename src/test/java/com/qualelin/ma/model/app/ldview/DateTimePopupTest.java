package com.qualelin.ma.model.app.ldview;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateTimePopupTest {

    static DatePicker picker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void closingReportsThePickedDateWithOneBasedMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        DateTimePopup popup = new DateTimePopup(activity);
        popup.setStartAndEndYear(1950, 2030);
        Calendar c = Calendar.getInstance();
        c.set(1990, Calendar.JANUARY, 1);
        popup.showPopwindow(1001, c.getTime());
        popup.setOnDateTimChangedListener(new DateTimePopup.OnDateTimeChangedListener() {
            @Override
            public void onTimeChanged(int hour, int minute) {
            }

            @Override
            public void onDateChanged(Date date, int year, int month, int day) {
                events.add("changed " + year + "-" + month + "-" + day);
            }

            @Override
            public void onWindowColse(int year, int month, int day) {
                events.add("closed " + year + "-" + month + "-" + day);
            }
        });
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        DatePicker p = picker(window.getContentView());
        assertEquals(1990, p.getYear());
        p.updateDate(2001, Calendar.MARCH, 9);
        window.dismiss();
        assertEquals("[changed 2001-3-9, closed 2001-3-9]", events.toString());
    }
}
