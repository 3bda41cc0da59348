/*
 * Sets up process-wide crash handling, leak detection and the X5 web kernel when the app process
 * starts. After the base setup, onCreate does nothing more when it runs inside LeakCanary's
 * analyzer process. Otherwise it installs LeakCanary and a default uncaught-exception handler that
 * logs and then kills the process. It then configures Bugly crash reporting with a callback that
 * attaches X5 crash details, and starts X5 initialization, whose callback logs which kernel
 * loaded.
 */
package com.qualelin.ma.pi;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.tool.AppLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // skip initialization when running in the guard's own process
        if (!LeakCanary.isInAnalyzerProcess((Context) this)) {
            LeakCanary.install(this);

            // The handler logs the failure and then ends the process, instead of letting the
            // platform's default handling run.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // The message is the fixed prefix followed by the throwable's message; when e
                    // is null, the prefix is used alone.
                    String s = "系统异常退出" + (e == null ? "" : e.getMessage());
                    // Only Exception subtypes are passed on to AppLog. An Error such as
                    // OutOfMemoryError leaves ex null, so only the message text is logged.
                    Exception ex = null;
                    if (e != null) {
                        if (e instanceof Exception) {
                            ex = (Exception) e;
                        }
                    }
                    AppLog.error(MyApp.class, s, ex);
                    // The process is killed right after logging, so no thread goes on running
                    // after the failure.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            //bugly
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(MApp.appContext);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    // Each entry in the returned map is attached to the Bugly crash report under
                    // its key.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    String x5CrashInfo = WebView.getCrashExtraMessage(MApp.appContext);
                    map.put("x5crashInfo", x5CrashInfo);
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                    // The catch is needed because getBytes with a charset name declares a checked
                    // exception. Returning null sends no extra data.
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
            CrashReport.initCrashReport(getApplicationContext(), strategy);

            //腾讯Tbs
            QbSdk.initX5Environment(getApplicationContext(), new X5WebBrowserInitCallback());
        }

    }

    /**
     * onCoreInitFinished is empty, so only the view-init result is logged.
     */
    private static class X5WebBrowserInitCallback implements QbSdk.PreInitCallback {
        @Override
        public void onCoreInitFinished() {

        }

        @Override
        public void onViewInitFinished(boolean b) {
            // b is true when the X5 kernel loaded, and false when the system WebView kernel is
            // used instead.
            AppLog.debug(MyApp.class, " 內核初始化完成:" + (b ? "x5内核" : "系统内核"));
        }
    }
}
