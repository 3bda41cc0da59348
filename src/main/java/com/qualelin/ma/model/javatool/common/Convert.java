/*
 * Static converters that turn request strings into booleans, numbers and dates, using the caller's
 * default for null, empty or unparseable text, and format dates back to text. Dates use yyyy-MM-dd
 * HH:mm:ss unless another pattern is given.
 */
package com.qualelin.ma.model.javatool.common;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 注意要传递默认值<br>
 * Convert.parseBoolean(request.getParameter("parent"), false);<br>
 * Convert.parseInt(request.getParameter("start"), 0);<br>
 *
 */
public class Convert {

	public static boolean parseBoolean(String str, boolean def) {
		boolean val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				// Boolean.parseBoolean does not throw: any text other than "true" in any case
				// gives false, not def.
				val = Boolean.parseBoolean(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}

	public static int parseInt(String str, int def) {
		int val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				val = Integer.parseInt(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}

	public static double parseDouble(String str, double def) {
		double val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				val = Double.parseDouble(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}
	
	public static float parseFloat(String str, float def) {
		float val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				val = Float.parseFloat(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}

	public static long parseLong(String str, long def) {
		long val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				val = Long.parseLong(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}
	
	public static Date parseDate(String str, Date def) {
		Date val;
		if (str == null || "".equals(str)) {
			val = def;
		} else {
			try {
				// Text must match yyyy-MM-dd HH:mm:ss; DateTool builds its range bounds in this
				// form.
				val = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
			} catch (Exception e) {
				val = def;
			}
		}
		return val;
	}

	public static String toStr(Date date) {
		return toStr(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String toStr2(Date date) {
		return toStr(date, "yyyyMMddHHmmss");
	}

	public static String toStr(Date date, String format) {
		String val = "";
		// A null date gives "" instead of throwing.
		if (date != null) {
			val = new SimpleDateFormat(format).format(date);
		}
		return val;
	}

	public static double roundDouble(double value, int r) {
		// new BigDecimal(double) takes the exact binary value, so 2.675 with r = 2 gives 2.67,
		// because the stored value is just below 2.675.
		return new BigDecimal(value).setScale(r, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
