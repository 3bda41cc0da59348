/*
 * Computes start and end bounds for today, the current Monday-to-Sunday week or the current month,
 * around now or a given date. Each bound is built as yyyy-MM-dd text plus a fixed time and parsed
 * with Convert.parseDate, which falls back to the current time on failure. Any other DateRange
 * leaves both array entries null.
 */
package com.qualelin.ma.model.javatool.common;

import com.qualelin.ma.model.javatool.common.enums.DateRange;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理工具
 *
 */
public class DateTool {
	public static Date[] getStartEnd(DateRange dateRange) {
		return getStartEnd(dateRange, null);
	}

	public static Date[] getStartEnd(DateRange dateRange, Date date) {
		Date[] dates = new Date[2];

		Calendar toDate = Calendar.getInstance();

		if(date != null) {
			toDate.setTime(date);
		}

		if (dateRange == DateRange.today) {
			String today = getDateStr(toDate);
			dates[0] = Convert.parseDate(today + " 00:00:00", new Date());
			dates[1] = Convert.parseDate(today + " 23:59:59", new Date());
		} else if (dateRange == DateRange.thisWeek) {
			// Example: Wednesday gives dayWeek 3, so adding -2 days reaches Monday, and adding 6
			// more reaches Sunday.
			int dayWeek = getDayOfWeek(toDate);
			toDate.add(Calendar.DATE, -dayWeek + 1);

			String weekStart = getDateStr(toDate);
			dates[0] = Convert.parseDate(weekStart + " 00:00:00", new Date());
			toDate.add(Calendar.DATE, 6);

			String weekEnd = getDateStr(toDate);
			dates[1] = Convert.parseDate(weekEnd + " 23:59:59", new Date());
		} else if (dateRange == DateRange.thisMonth) {
			int dayNumOfMonth = toDate.get(Calendar.DAY_OF_MONTH);
			toDate.add(Calendar.DATE, -dayNumOfMonth + 1);

			String monthStart = getDateStr(toDate);
			dates[0] = Convert.parseDate(monthStart + " 00:00:00", new Date());
			// Example: in a 30-day month the first plus 29 days is the 30th.
			toDate.add(Calendar.DATE, toDate.getActualMaximum(Calendar.DATE) - 1);

			String monthEnd = getDateStr(toDate);
			dates[1] = Convert.parseDate(monthEnd + " 23:59:59", new Date());
		}
		return dates;
	}

	public static String getDateStr(Calendar calendar) {
		// The text must match the yyyy-MM-dd part that Convert.parseDate expects.
		return calendar.get(Calendar.YEAR) + "-"
				+ StrTool.fillLeft(getMonth(calendar) + "", 2, '0') + "-"
				+ StrTool.fillLeft(calendar.get(Calendar.DAY_OF_MONTH) + "", 2, '0');
	}

	public static int getMonth(Calendar calendar) {
		// Calendar.MONTH is zero-based, so January gives 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfWeek(Calendar calendar) {
		// 美国星期天前面，欧洲星期天后面
		int dayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayWeek == 0) {
			dayWeek = 7;
		}
		return dayWeek;
	}
}
