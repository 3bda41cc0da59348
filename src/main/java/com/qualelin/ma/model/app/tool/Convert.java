/*
 * Adds Android display formatting to the base Convert class: two ways to turn a millisecond
 * timestamp into a short date or time string, chosen by whether it falls in the current year or
 * day, a metre or kilometre distance string, and a half-width to full-width character conversion.
 */
package com.qualelin.ma.model.app.tool;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Calendar;

public class Convert extends com.qualelin.ma.model.javatool.common.Convert {

    public static String formatTimeStampString(Context context, long time, boolean fullFormat) {
        Time then = new Time();
        then.set(time);
        Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime() we want for all cases.
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT |
                DateUtils.FORMAT_ABBREV_ALL |
                DateUtils.FORMAT_CAP_AMPM;

        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            // If it is from a different day than today, show only the date.
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            // Otherwise, if the message is from today, show the time in 24-hour format.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        }
        // The constant 17 is the sum of FORMAT_SHOW_TIME (1) and FORMAT_SHOW_DATE (16), so a full
        // format shows both on top of whatever the year and day checks chose.
        formatFlags = formatFlags | (fullFormat == true ? 17 : 0);  // FORMAT_SHOW_TIME | FORMAT_SHOW_DATE

        String result = DateUtils.formatDateTime(context, time, formatFlags);

        if (result == null) {
            return "";
        }
        // Strips every space from the formatted text, so the gap before an AM/PM marker also
        // disappears.
        result = result.replaceAll(" ", "");

        return result;
    }

    /**
     * 格式化显示时间
     *
     * @param time
     * @param fullFormat
     * @return
     */
    public static String formatTimeStampString2(long time, boolean fullFormat) {
        String result;
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        String format = "";
        // The year is compared first, so a timestamp on the same day of year in another year still
        // shows its year.
        if (date.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            format = fullFormat ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        } else if (date.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            format = fullFormat ? "MM-dd HH:mm" : "MM-dd";
        } else {
            // The full pattern for today has no space between day and hour, unlike the other two
            // full patterns.
            format = fullFormat ? "MM-ddHH:mm" : "HH:mm";
        }

        result = DateFormat.format(format, date).toString();
        return result;
    }

    /**
     * 格式化显示长度
     *
     * @param distanceMeter
     * @param meterLimit
     * @return
     */
    public static String formatDistance(double distanceMeter, boolean meterLimit) {
        String units = "米";
        // Only values above 1000 become kilometres; exactly 1000 stays in metres and prints as
        // 1000米.
        if (distanceMeter > 1000) {
            distanceMeter /= 1000;
            units = "公里";
        }
        String result = "";
        // For example 2500 metres becomes 2.5 kilometres and prints 2.5公里 with meterLimit or
        // 2.50公里 without; 0.5 metres prints 0.50米, and 150000 metres prints 150公里.
        if (distanceMeter < 1) {
            result = String.format("%.2f", distanceMeter);
        } else if (distanceMeter < 10) {
            if (meterLimit) {
                result = String.format("%.1f", distanceMeter);
            } else {
                result = String.format("%.2f", distanceMeter);
            }
        } else if (distanceMeter < 100) {
            if (meterLimit) {
                result = String.format("%.0f", distanceMeter);
            } else {
                result = String.format("%.2f", distanceMeter);
            }
        } else {
            result = String.format("%.0f", distanceMeter);
        }

        return result + units;
    }

    /**
     * 将字符串中的半角字符转换成全角字符 半角字符unicode编码小于127时加65248
     * 空格比较特殊,半角空格为32,转换为全角空格12288
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Besides space, every char below 127, control characters included, is shifted by
            // 65248, so 'A' (65) becomes 65313; chars from 127 up stay as they are.
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
