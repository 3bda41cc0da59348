package com.qualelin.ma.model.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qualelin.ma.model.app.base.receiver.ConnectionChangeReceiver;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.Date;

/**
 * Run-time state of the app shared by all modules (set up by AppInitUtil; not the Application).
 */
public class MApp {

	public static Context appContext;
	public static AppNameEnum appName;
	public static float density;
	public static int screenWidth, screenHeight;
	public static String imei;
	/** Version of the server protocol this app speaks, sent with every request. */
	public static long serverVersion;
	/** Network state, kept up to date by ConnectionChangeReceiver. */
	public static volatile boolean is_connection = true;
	public static volatile boolean is_wifi;

	/** Server time minus device time, in ms; null while the server time is unknown. */
	private static volatile Long serverTimeOffset;

	/** Called last in the app's start-up init. */
	public static void doInit() {
		if (appContext != null) {
			new ConnectionChangeReceiver().actionNetChange(appContext);
		}
	}

	/** versionName of the installed app; "" when unknown. */
	public static String getVerName(Context ctx) {
		try {
			Context c = ctx == null ? appContext : ctx;
			PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			AppLog.error(MApp.class, "[getVerName]" + e.getMessage(), e);
		}
		return "";
	}

	/** versionName of the APK at apkPath (null: of the installed app); "" when unknown. */
	public static String getVerName(String apkPath) {
		if (apkPath == null) {
			return getVerName((Context) null);
		}
		try {
			PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(apkPath, 0);
			return info == null || info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			AppLog.error(MApp.class, "[getVerName]" + e.getMessage(), e);
		}
		return "";
	}

	/** Sets the server's current time; later reads follow the device clock from there. */
	public static void setServerDate(Date serverDate) {
		serverTimeOffset = serverDate == null ? null : serverDate.getTime() - System.currentTimeMillis();
	}

	/** The server's current time, or null while it is unknown. */
	public static Date getServerDate() {
		Long offset = serverTimeOffset;
		return offset == null ? null : new Date(System.currentTimeMillis() + offset);
	}

	/** The server's current time, or the device's while it is unknown. */
	public static Date getServerDateOrMobileWhenNull() {
		Date date = getServerDate();
		return date == null ? new Date() : date;
	}

	/** Stores the app's state (e.g. 2 = exited). */
	public static void saveAppState(int state) {
		if (appContext == null) {
			return;
		}
		SharedPreferences prefs = appContext.getSharedPreferences(appName == null ? "MApp" : appName.name(),
				Context.MODE_PRIVATE);
		prefs.edit().putInt("AppState", state).apply();
	}
}
