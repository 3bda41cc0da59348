/*
 * Schedules and cancels repeating AlarmManager alarms that either broadcast an intent with a given
 * action or start a given service every few seconds. Each start method builds a PendingIntent with
 * request code 0, and the matching stop method rebuilds an equal one, which is how the alarm is
 * found again. Calling start twice for the same action or service replaces the earlier alarm
 * rather than adding a second one.
 */
package com.qualelin.ma.model.app.tool.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qualelin.ma.model.app.tool.AppLog;

public class PollingTool {

	/**
	 * 开始循环广播
	 * 
	 * @param xSeconds
	 *            轮询间隔秒数
	 * @param actionStr
	 *            轮询PendingIntent的Action,也即接收轮询的广播要filter上相对应的Action
	 */
	public static void startPollingBC(Context context, int xSeconds, String actionStr) {
		AppLog.debug(PollingTool.class, "[startPollingBC]开启轮询广播[" + xSeconds + "][" + actionStr + "]");

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent4work = new Intent(actionStr);
		// The first broadcast fires at once, because the trigger time below is the current elapsed
		// time; xSeconds 30 gives a 30000 ms interval, counted through sleep and waking the
		// device.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent4work, PendingIntent.FLAG_UPDATE_CURRENT);

		// 使用setRepeating启动一个重复性质的定时,每xSeconds秒发送一次
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), xSeconds * 1000,
				pIntent);
	}

	/**
	 * 停止循环广播
	 * 
	 * @param actionStr
	 *            轮询PendingIntent的Action,也就startPolling的时候的参数
	 */
	public static void stopPollingBC(Context context, String actionStr) {
		AppLog.debug(PollingTool.class, "[stopPollingBC]停止轮询广播[" + actionStr + "]");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(actionStr);
		// The action and request code must match those used in startPollingBC, because cancel
		// finds alarms by intent equality; an unmatched action cancels nothing.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pIntent);
	}

	/**
	 * 开始循环Service
	 * 
	 * @param xSeconds
	 *            轮询间隔秒数
	 * @param serviceClass
	 *            被轮询启动的Service类
	 */
	public static void startPollingService(Context context, int xSeconds, Class<?> serviceClass) {
		AppLog.debug(PollingTool.class, "[startPollingService]开启轮询Service[" + xSeconds + "][" + serviceClass.getName() + "]");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The intent names the service class explicitly, so stopPollingService must pass the same
		// class; as with broadcasts, the first start happens at once and then repeats every
		// xSeconds.
		Intent i = new Intent(context, serviceClass);
		PendingIntent pIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// 使用setRepeating启动一个重复性质的定时
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), xSeconds * 1000,
				pIntent);
	}

	/**
	 * 停止循环Service
	 * 
	 * @param serviceClass
	 *            被轮询启动的Service类,也就startPollingService的时候的参数
	 */
	public static void stopPollingService(Context context, Class<?> serviceClass) {
		AppLog.debug(PollingTool.class, "[stopPollingService]停止轮询Service[" + serviceClass.getName() + "]");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, serviceClass);
		PendingIntent pIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pIntent);
	}

}
