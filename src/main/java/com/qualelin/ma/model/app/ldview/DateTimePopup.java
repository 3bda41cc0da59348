package com.qualelin.ma.model.app.ldview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker shown in a popup at the bottom of an activity. Every change of the picker is
 * reported through onDateChanged; closing the popup (the OK button or a touch outside) reports
 * the chosen date through onWindowColse. Months are reported 1-based.
 */
public class DateTimePopup {
    private final Activity activity;
    private PopupWindow popupWindow;
    private DatePicker datePicker;
    private int startYear = 1900;
    private int endYear = 2100;
    private int requestCode;
    private OnDateTimeChangedListener listener;

    public interface OnDateTimeChangedListener {
        void onTimeChanged(int hour, int minute);

        void onDateChanged(Date date, int year, int month, int day);

        void onWindowColse(int year, int month, int day);
    }

    public DateTimePopup(Activity activity) {
        this.activity = activity;
    }

    public void setStartAndEndYear(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setOnDateTimChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param requestCode kept for the caller (1001: pick a date)
     * @param date        initial date, null means today
     */
    public void showPopwindow(int requestCode, Date date) {
        this.requestCode = requestCode;
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        datePicker = new DatePicker(activity);
        Calendar min = Calendar.getInstance();
        min.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMinDate(min.getTimeInMillis());
        datePicker.setMaxDate(max.getTimeInMillis());
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (listener != null) {
                            Calendar d = Calendar.getInstance();
                            d.clear();
                            d.set(year, monthOfYear, dayOfMonth);
                            listener.onDateChanged(d.getTime(), year, monthOfYear + 1, dayOfMonth);
                        }
                    }
                });
        root.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onWindowColse(datePicker.getYear(), datePicker.getMonth() + 1,
                            datePicker.getDayOfMonth());
                }
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
