/*
 * Static Android helpers: a phone-number check, network, Wi-Fi and GPS state queries, upper-casing
 * of an ASCII first letter, two lazily built Gson instances with the same date pattern, and one
 * launcher that starts an activity from an Activity, a support Fragment or a plain Context.
 */
package com.qualelin.ma.model.app.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualelin.ma.model.app.tool.media.MediaTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    private static Gson gson;
    private static Gson gsonWithoutExpose;

    /**
     * Accepts either an 11-digit mobile number starting with 1, optionally prefixed by 86 or +86,
     * or a landline of 7 to 8 digits starting with 2 to 9, optionally preceded by 0, two or three
     * digits and a hyphen, and optionally followed by a hyphen and a 3 or 4 digit extension.
     */
    public final static String MOBILE_REGEX = "^(((\\+86)|(86))?1[3|4|5|7|8]\\d{9})|(((0\\d{2,3})-)?([2-9]\\d{6,7})(-(\\d{3,4}))?)$";

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String strNum) {
        // The pattern is compiled on every call; strNum must not be null, and matches() requires
        // the whole string to fit.
        Pattern p = Pattern.compile(MOBILE_REGEX);
        Matcher m = p.matcher(strNum);
        return m.matches();
    }

    /**
     * 判断网络情况
     *
     * @return false：表示没有网络     true：可以正常访问网络
     */
    public static final boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // No active network gives false instead of a NullPointerException.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 判断Wifi情况
     *
     * @return false：Wifi未开启     true：Wifi已开启
     */
    public static final boolean isWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static final boolean isGpsEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public static String captureInitial(String name) {
        char[] cs = name.toCharArray();
        // Only an ASCII lowercase first letter changes: 'a' (97) minus 32 is 'A' (65); an empty
        // string or any other first character comes back unchanged.
        if (cs.length > 0 && (cs[0] >= 'a') && (cs[0] <= 'z')) {
            cs[0] -= 32;
            return String.valueOf(cs);
        }
        return name;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
        return gson;
    }

    public static Gson getGsonWithoutExposeAnnotation() {
        if (gsonWithoutExpose == null) {
            // Serializes and deserializes only fields marked with Gson's @Expose, with the same
            // date pattern as getGson.
            gsonWithoutExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
        return gsonWithoutExpose;
    }

    public static void startActivity(Object object, Class<?> clazz, Intent intent, int requestCode) {
        // Activity is tested before Context because an Activity is also a Context; only the
        // Activity and Fragment branches honour a non-negative requestCode.
        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            if (clazz != null) intent.setClass(activity, clazz);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                Toast.makeText(activity, "Activity解析错误", Toast.LENGTH_SHORT).show();
            }
        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // Unlike the Activity and Context branches, this one does not check resolveActivity
            // before starting.
            if (clazz != null) intent.setClass(fragment.getActivity(), clazz);
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } else if (object instanceof Context) {
            Context context = (Context) object;
            // A plain Context always uses startActivity, whatever requestCode is.
            if (clazz != null) intent.setClass(context, clazz);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Activity解析错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other sender type, null included, only produces an error log entry.
            AppLog.error(MediaTool.class, "startActivity[" + requestCode + "]失败, 未知的sender", null);
        }
    }
}
