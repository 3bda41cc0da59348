/*
 * Static date helpers that format the current time or a given Date with SimpleDateFormat patterns,
 * turn a yyyyMMddHHmm string into a weekday name or an MM/dd label, list the next seven days as
 * yyyyMMdd, and put a yesterday or today label on date-time text. getWeekStr goes through getWeek,
 * which goes through strToDate, and getLocalTime uses addDateOneDay to find yesterday. Each call
 * builds its own formatter, so calls share no state.
 */
package com.qualelin.ma.model.app.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	/**
	 * 获取后几天日期
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToWeek(int time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		List<String> weekList = new ArrayList<String>();
		Long longTime = date.getTime();
		// Builds seven entries, today at index 0 through six days ahead at index 6, so time must
		// be 0 to 6 or get throws IndexOutOfBoundsException.
		for (int i = 0; i < 7; i++) {
			Date date1 = new Date();
			// Steps in whole 24-hour blocks of milliseconds; at i = 6 the int offset is
			// 518,400,000, which still fits before it is added to the long.
			date1.setTime(longTime + i * 24 * 60 * 60 * 1000);
			String s = f.format(date1);
			weekList.add(s);
		}
		return weekList.get(time);
	}

	public static String getCurrentTime() {
		Date currentTime = new Date();
		String time = getFormatDateTime(currentTime, "yyyy年MM月");
		return time;
	}

	public static String getFormatDateTime(Date date, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
				Locale.getDefault());
		return simpleDateFormat.format(date);
	}

	public static String getLocalTime(Context context, String utcTime) {
		String sendTime = utcTime;
		// utcTime must start with a date in this same yyyy-MM-dd form followed by a space; without
		// a space indexOf gives -1 and substring throws.
		String now = DateFormat.format("yyyy-MM-dd", new Date()).toString();// new Date()为获取当前系统时间
		int isToday = now.compareTo(sendTime.substring(0, sendTime
				.indexOf(" ")));
		// Yesterday's date gets the 昨天 prefix and today gets 今天, both keeping the text from the
		// space up to the last colon; older and later dates are returned unchanged.
		if (DateFormat.format("yyyy-MM-dd", addDateOneDay(new Date(), -1)).toString()
				.equals(sendTime.substring(0, sendTime.indexOf(" ")))) {
			// Example: a time part HH:mm:ss keeps only " HH:mm" after the label, because the end
			// index is the last colon and is excluded.
			sendTime = "昨天" + sendTime.substring(sendTime.indexOf(" "),
					sendTime.lastIndexOf(":"));
		} else if (isToday == 0) {
			sendTime = "今天" + sendTime.substring(sendTime.indexOf(" "),
					sendTime.lastIndexOf(":"));
		}
		return sendTime;
	}
	
	public static int getWeek(String requestDate) {//形式为yyyyMMddHHmm
		// 星期日（1） 星期一（2） 星期二（3） 星期三（4） 星期四（5） 星期五（6） 星期六（7）
		Date date = strToDate(requestDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekDay = calendar.get(calendar.DAY_OF_WEEK);
		return weekDay;
	}
	
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition form of parse returns null instead of throwing when the text does not
		// match yyyyMMddHHmm.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}
	
	public static String getWeekStr(String date){
		String weekStr = "";
		// getWeek returns Calendar.DAY_OF_WEEK, which is always 1 to 7, so one of these cases
		// always sets the name.
		switch(TimeUtils.getWeek(date)){
		case 1:
			weekStr = "星期日";
			break;
		case 2:
			weekStr = "星期一";
			break;
		case 3:
			weekStr = "星期二";
			break;
		case 4:
			weekStr = "星期三";
			break;
		case 5:
			weekStr = "星期四";
			break;
		case 6:
			weekStr = "星期五";
			break;
		case 7:
			weekStr = "星期六";
			break;
		}
		return weekStr;
	}
	
	/**
	 * 时间格式转换 yyyyMMddHHmm到MM/dd
	 * @param dateTime：String类型
	 * @return 
	 */
	public static String getFormatDateTime(String dateTime) {
		// Stays null, and is returned as null, when dateTime is not in yyyyMMddHHmm form; the
		// ParseException is only printed.
		String time = null;
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat newformat = new SimpleDateFormat("MM/dd");
		Date date;
		try {
			date = oldFormat.parse(dateTime);
			time = newformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * 增加或减少天数
	 * @param date
	 * @param num
	 * @return
	 */
	public static Date addDateOneDay(Date date, int num)
    {
       Date newDate = null;
     
       // A null date gives null instead of throwing.
       if (date != null)
       {
           java.util.Calendar cal = java.util.Calendar.getInstance();
           cal.setTime(date);
           // Calendar.add carries across month and year ends, and a negative num moves back, as
           // getLocalTime does with -1.
           cal.add(java.util.Calendar.DAY_OF_MONTH, num);
           newDate = cal.getTime();
       }
    
       return newDate;
    }
	
	/**
	 * MM/dd
	 * @param date
	 * @return
	 */
	public static String getFormatDateTime(java.util.Date date) {
		SimpleDateFormat newformat = new SimpleDateFormat("MM/dd");
		String time = newformat.format(date);
		return time;
	}
	
}
