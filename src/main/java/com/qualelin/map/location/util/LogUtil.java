package com.qualelin.map.location.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.qualelin.map.location.LocationInfo;

import java.util.List;

/**
 * 定位客户端的日志与环境工具。
 */
public class LogUtil {
	private static final String TAG = "LocSDK";
	private static volatile boolean debug = false;

	/**
	 * Turns debug logging on for a debuggable app and logs the message.
	 */
	public static void enableDebug(Context context, String msg) {
		if (context != null && context.getApplicationInfo() != null) {
			debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		log(msg);
	}

	public static void log(Object... parts) {
		if (!debug || parts == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof Context) {
				continue;
			}
			if (part instanceof Throwable) {
				sb.append(Log.getStackTraceString((Throwable) part));
			} else {
				sb.append(part);
			}
		}
		Log.d(TAG, sb.toString());
	}

	public static void logError(Throwable e) {
		Log.w(TAG, e);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "exception", e);
	}

	/** 当前时间（墙上时钟），与getCurrentTime相同 */
	public static long now() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * A newer result replaces the old one unless it is missing.
	 */
	public static boolean isBetterResult(LocationInfo newer, LocationInfo old) {
		return newer != null;
	}

	public static Object getSystemService(Context context, String name) {
		if (context == null) {
			return null;
		}
		try {
			return context.getSystemService(name);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	public static boolean isGpsProviderAvailable(LocationManager lm) {
		return hasProvider(lm, LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetProviderAvailable(LocationManager lm) {
		return hasProvider(lm, LocationManager.NETWORK_PROVIDER);
	}

	private static boolean hasProvider(LocationManager lm, String provider) {
		if (lm == null) {
			return false;
		}
		List<String> providers = lm.getAllProviders();
		return providers != null && providers.contains(provider);
	}

	/**
	 * @return 1 gsm，2 cdma，9 未知
	 */
	public static int getCellType(CellLocation location, Context context) {
		if (location instanceof GsmCellLocation) {
			return 1;
		}
		if (location instanceof CdmaCellLocation) {
			return 2;
		}
		return 9;
	}

	public static boolean isAirplaneMode(Context context) {
		if (context == null) {
			return false;
		}
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean hasLocation(Location location) {
		return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
	}

	/**
	 * asu转dBm，99为未知，取-113
	 */
	public static int convertSignal(int asu) {
		return asu == 99 ? -113 : -113 + 2 * asu;
	}

	/**
	 * @return {mcc, mnc}；未知时为"0"，以便按数字解析
	 */
	public static String[] getMccMnc(TelephonyManager tm) {
		String[] result = {"0", "0"};
		if (tm == null) {
			return result;
		}
		String operator = tm.getNetworkOperator();
		if (operator != null && operator.length() >= 3) {
			result[0] = operator.substring(0, 3);
			if (operator.length() > 3) {
				result[1] = operator.substring(3);
			}
		}
		return result;
	}

	public static short toShort(String s, short def) {
		try {
			return Short.parseShort(s);
		} catch (Exception e) {
			return def;
		}
	}
}
