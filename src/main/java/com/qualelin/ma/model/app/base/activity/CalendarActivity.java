/*
 * Lets the user pick a date and hands it back to the caller. The caller may pass a Date under
 * KEY_INIT_DATE, which the CalendarView shows. Each day the user taps is written into the calendar
 * field. The OK menu item returns that field's time under KEY_RETURN_DATE with RESULT_OK, then
 * closes the activity.
 */
package com.qualelin.ma.model.app.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CalendarView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 显示日历的View用于选择时间
 */
public class CalendarActivity extends BaseActivity {

  /**
   * The extra must hold a java.util.Date, since onCreate casts it to one.
   */
  public static final String KEY_INIT_DATE = "date";
  /**
   * The result extra is a Date, so the caller reads it back with getSerializableExtra.
   */
  public static final String KEY_RETURN_DATE = "return_date";
  Calendar calendar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_activity_calendar);
    // Starts at KEY_INIT_DATE when given, otherwise at the current time.
    calendar = Calendar.getInstance();
    Date date = (Date) getIntent().getSerializableExtra(KEY_INIT_DATE);
    if (date != null) {
      calendar.setTime(date);
    }
    setupCalendarView(date);
  }

  /**
   * 设置日历的View
   *
   * @param date
   */
  private void setupCalendarView(Date date) {
    CalendarView calendarView = (CalendarView) findViewById(R.id.base_activity_calendar_calendarView);
    if (date != null) {
      // Shows the given day without animation and centred, leaving the view on today when no date
      // was passed.
      calendarView.setDate(date.getTime(), false, true);
    }
    calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
      @Override
      public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // The month is zero based, matching Calendar. The time of day stays that of KEY_INIT_DATE,
        // or of the activity's creation when none was given.
        calendar.set(year, month, dayOfMonth);
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.base_menu_ok, menu);
    setCustomeActionView(this, menu.getItem(0), R.drawable.base_selector_actionbar_menuitem_bg, R.color.base_selector_actionbar_menuitem_text);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.base_menu_action_ok) {
      Intent intent = new Intent();
      // If the user never taps a day, this returns the initial date, or the time the activity was
      // created.
      intent.putExtra(KEY_RETURN_DATE, calendar.getTime());
      setResult(RESULT_OK, intent);
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
