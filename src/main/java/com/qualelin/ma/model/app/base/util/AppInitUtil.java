/*
 * Performs first-launch setup from the launcher activity. It records the app context and name,
 * finds a storage root and repoints AppPath at it. A worker thread then creates the directories,
 * the configuration and the log before running a caller-supplied Runnable. The shorter overloads
 * pass no database check and a 2000 ms minimum duration. Without a storage root, a dialog offers
 * only to end the process and false is returned.
 */
package com.qualelin.ma.model.app.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.qualelin.ma.model.app.base.AppNameEnum;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.FileTool;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.javatool.common.ZipTool;

import java.io.File;
import java.util.Date;

public class AppInitUtil {

	/**
	 * Called on the worker thread after the directories and configuration exist, so a database
	 * upgrade can rely on them.
	 */
	public static interface AppDatabaseVersionCheckDelegate {
		void onCheckAndUpdateDB();
	};

	/**
	 * 应用程序初始化
	 * 
	 * <p>
	 * 应用程序初始化<br>
	 * 包括（创建目录、创建配置文件、初始化部分常量、创建日志文件）</br>
	 * 
	 * @param activity
	 *            Activity
	 * @param app
	 *            AppNameEnum
	 * @param runnable_AfterInit
	 *            初始化后执行的线程
	 * 
	 */
	public static boolean initAppInFirstActivity(Activity activity, AppNameEnum app, Runnable runnable_AfterInit) {
		return initAppInFirstActivity(activity, app, runnable_AfterInit, null);
	}

	/**
	 * 应用程序初始化
	 * 
	 * <p>
	 * 应用程序初始化<br>
	 * 包括（创建目录、创建配置文件、初始化部分常量、创建日志文件）</br>
	 * 
	 * @param activity
	 *            Activity
	 * @param app
	 *            AppNameEnum
	 * @param runnable_AfterInit
	 *            初始化后执行的线程
	 */
	public static boolean initAppInFirstActivity(Activity activity, AppNameEnum app, Runnable runnable_AfterInit, AppDatabaseVersionCheckDelegate dbDelegate) {
		return initAppInFirstActivity(activity, app, runnable_AfterInit, dbDelegate, 2 * 1000);
	}

	/**
	 * 应用程序初始化
	 * 
	 * <p>
	 * 应用程序初始化<br>
	 * 包括（创建目录、创建配置文件、初始化部分常量、创建日志文件）</br>
	 * 
	 * @param activity
	 *            Activity
	 * @param app
	 *            AppNameEnum
	 * @param runnable_AfterInit
	 *            初始化后执行的线程
	 * @param min_initTime
	 *            初始化的最小时间(ms)
	 */
	public static boolean initAppInFirstActivity(final Activity activity, AppNameEnum app, final Runnable runnable_AfterInit, final AppDatabaseVersionCheckDelegate dbDelegate, final long min_initTime) {
		assert activity != null;
		assert app != null;
		MApp.appContext = activity.getApplicationContext();
		MApp.appName = app;
		String storage = null;
		try {
			if ((storage = StorageUtil.identifyStorage(activity, MApp.appName.name())) != null) {
				AppPath.reLoad(storage, MApp.appName);
				// The method returns true as soon as this thread starts, before setup finishes;
				// runnable_AfterInit runs here rather than on the main thread and must not be
				// null.
				new Thread() {
					public void run() {
						long _time = SystemClock.elapsedRealtime();
						UIUtils.initContext(MApp.appContext, AppPath.APPROOT.toString());
						initApp(activity);
						// 判断数据库升级
						if (dbDelegate != null)
							dbDelegate.onCheckAndUpdateDB();
						_time = SystemClock.elapsedRealtime() - _time;
						// Pads setup to the minimum duration: 600 ms of work against the 2000 ms
						// default sleeps another 1400 ms, and a zero or negative minimum disables
						// padding.
						if (min_initTime > 0 && _time < min_initTime) {
							SystemClock.sleep((min_initTime - _time));
						}
						runnable_AfterInit.run();
					}
				}.start();

				// Screen and device fields are set on the calling thread while the worker may
				// already be running, so worker code cannot assume they are filled.
				DisplayMetrics metric = activity.getResources().getDisplayMetrics();
				MApp.density = metric.density;
				MApp.screenWidth = metric.widthPixels;
				MApp.screenHeight = metric.heightPixels;
				TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				MApp.imei = mTelephonyMgr.getDeviceId();
			} else {
				SweetAlertDialog _Dialog_Work = new SweetAlertDialog(activity, 3);
				_Dialog_Work.setContentText("无有效的存储路径, 将关闭程序, 请检查手机存储卡!").showTitleText(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Ends the whole process, since the app cannot run without a storage root.
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();
				return false;
			}
		} catch (Exception e) {
			AppLog.error(activity.getClass(), "[initAppInFirstActivity] 初始化失败!", e);
			return false;
		}
		return true;
	}

	/**
	 * Steps run in order, and an exception in any step is logged and skips all later steps.
	 */
	static void initApp(Activity activity) {
		try {
			// 创建应用程序根目录
			File appRoot = new File(AppPath.APPROOT.toString());
			if (!appRoot.exists()) {
				appRoot.mkdirs();
			}
			// 创建照片目录
			File appCamera = new File(AppPath.CAMERADIR.toString());
			if (!appCamera.exists()) {
				appCamera.mkdirs();
			}
			// BaseConfig
			File baseConfigFile = new File(AppPath.BASECONFIG.toString());
			// An existing BaseConfig file only has its modification time refreshed, while a
			// missing one is written by BaseConfig.save.
			if (baseConfigFile.exists()) {
				baseConfigFile.setLastModified(new Date().getTime());
			} else {
				BaseConfig.save();
			}
			// Media
			File appMediaDir = new File(AppPath.MEDIADIR.toString());
			if (!appMediaDir.exists()) {
				// mkdir is enough here because APPROOT already exists, and Media is created before
				// its StampedAndScaled subfolder for the same reason.
				appMediaDir.mkdir();
			}
			// MediaStampedAndScaled
			File appMediaDir_StampedAndScaled = new File(AppPath.MEDIADIR_StampedAndScaled.toString());
			if (!appMediaDir_StampedAndScaled.exists()) {
				appMediaDir_StampedAndScaled.mkdir();
			}
			// Help
			File helpPath = new File(AppPath.HELP_HTML.toString());
			if (!helpPath.exists()) {
				// Help pages come from an asset archive that is copied into the root, unpacked
				// there and then deleted; this happens only while help.html is missing.
				String zipPath = AppPath.APPROOT.toString() + "Help.zip";
				String assetName = "Help.zip";
				boolean isGet = FileTool.getFileFromAsset(activity.getAssets(), assetName, zipPath);
				if (isGet) {
					File zipFile = new File(zipPath);
					if (zipFile.exists()) {
						ZipTool.unZip(zipPath, AppPath.APPROOT.toString(), true);
						zipFile.delete();
					}
				}
			}
			// 调用初始化配置
			BaseConfig.doInit();
			// 调用初始化配置
			AppConfig.doInit();

			// 重置LOG
			int limitSize = AppConfig.mConfig.getInt(//
					1024000, new String[] { AppConfigC.LOG.toString(), AppConfigK.LOG_LIMITSIZE.toString() });
			int limitCount = AppConfig.mConfig.getInt(
					20, new String[] { AppConfigC.LOG.toString(), AppConfigK.LOG_LIMITCOUNT.toString() });
			boolean isAppend = AppConfig.mConfig.getBoolean(
					true, new String[] { AppConfigC.LOG.toString(), AppConfigK.LOG_ISAPPEND.toString() });
			String level = AppConfig.mConfig.getString(new String[] { AppConfigC.LOG.toString(), AppConfigK.LOG_LEVEL.toString() });
			// Uses log settings read after AppConfig.doInit loaded the configuration, with
			// defaults of 1024000 for size, 20 for count and appending on.
			AppLog.getInstance().doInit(AppPath.LOGFILE.toString(), limitSize, limitCount, isAppend, level);

			// MApp.doInit runs last, after paths, configuration and logging are ready.
			MApp.doInit();
		} catch (Exception e) {
			AppLog.error(activity.getClass(), "[initApp]" + e.getMessage(), e);
		}
	}
}
