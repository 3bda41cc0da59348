/*
 * Gathers device and app identity for the location code. getInstance fills static fields from the
 * context once, and static getters return them afterwards. Telephony values, package name, screen
 * size and the manifest API key are read on that first call, so getters return the fields' initial
 * values until it has run. The instance itself carries only the operator helpers.
 */
package com.qualelin.map.api.location.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {
	private static DeviceInfo instance = null;

	private static String cacheKey = null;

	private static Context appContext = null;
	private static TelephonyManager telephonyManager = null;
	private static ConnectivityManager connectivityManager = null;
	private static String packageName = null;
	private static String screenResolution;

	public static DeviceInfo getInstance(Context context) {
		// Only the first call's context is kept; later calls return the existing instance without
		// rereading anything.
		if (instance == null) {
			instance = new DeviceInfo();
			appContext = context;
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			connectivityManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			packageName = appContext.getApplicationContext().getPackageName();
			screenResolution=getScreenResolution();
			apiKey = getApiKey(appContext);
			// The static initializers of apiKey, deviceId, subscriberId and phoneNumber below run
			// when the class loads, before this method, so they do not overwrite these
			// assignments.
			deviceId = telephonyManager.getDeviceId();
			subscriberId = telephonyManager.getSubscriberId();
			phoneNumber = telephonyManager.getLine1Number();
		}
		return instance;
	}

	public String getOperatorCode(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mcc = "";
		if (telephonyManager != null) {
			try {
				// A string shorter than three characters or a null operator throws; the exception
				// is swallowed and the result stays empty.
				mcc = telephonyManager.getNetworkOperator().substring(0, 3);
			} catch (Exception e) {
			}
		}
		return mcc;
	}

	public boolean isInvalidOperatorCode(String mcc) {
		return (mcc == null || mcc.equals("") || mcc.equals("0")
				|| mcc.equals("460") || mcc.equals("461"));
	}

	public static String apiKey = "";
	private static String deviceId = "";
	private static String subscriberId = "";
	private static String phoneNumber = "";

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getPhoneNumber() {
		return phoneNumber;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getSubscriberId() {
		return subscriberId;
	}

	public static String getPackageName2() {
		return packageName;
	}

	private DeviceInfo() {
	}
	
	/**
	 * Caches the "com.qualelin.apikey" meta-data once it is non-empty. While it is null or "", each
	 * call reads the manifest again. Errors are printed and leave the key unchanged.
	 */
	public static String getApiKey(Context context) {
		if (apiKey == null || apiKey.equals("")) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null)
					apiKey = appInfo.metaData.getString("com.qualelin.apikey");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return apiKey;
	}

	private static String getScreenResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) appContext.getSystemService("window");
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Puts the smaller side first so portrait and landscape give the same string, e.g. 1080 by
		// 1920 becomes "1080*1920".
		if(height>width){
			screenResolution=width+"*"+height;
		}else{
			screenResolution=height+"*"+width;
		}
		return screenResolution;
	}
	
	
	
}
