package com.qualelin.ma.model.app.tool.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * The application context, its resources and the main thread, for code that holds no context.
 */
public class UIUtils {

	private static Context mContext;
	private static String mRootPath;
	private static Handler mHandler;

	/** May run on any thread. */
	public static void initContext(Context appContext, String rootPath) {
		mContext = appContext;
		mRootPath = rootPath;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/** Null until {@link #initContext} ran. */
	public static Context getContext() {
		return mContext;
	}

	public static Resources getResources() {
		return mContext.getResources();
	}

	public static String getString(int resId) {
		return getResources().getString(resId);
	}

	public static int getColor(int resId) {
		return getResources().getColor(resId);
	}

	public static ColorStateList getColorStateList(int resId) {
		return getResources().getColorStateList(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getResources().getDrawable(resId);
	}

	/** Dimension in whole pixels. */
	public static int getDimens(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	public static int dip2px(int dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static View inflate(int layoutId) {
		return LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	private static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	/** Runs now when called on the main thread, else posts to it. */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			getHandler().post(runnable);
		}
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		getHandler().postDelayed(runnable, delayMillis);
	}

	/** Makes the overflow menu show in the action bar even on devices with a menu key. */
	public static void forceIgnorMenuDeviceButton() {
		try {
			ViewConfiguration config = ViewConfiguration.get(mContext);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			// ignored: the platform has no such field
		}
	}
}
