/*
 * Keeps a static, process-wide table of named tasks and dispatches them to the long thread pool
 * each time the service gets a start command. Registration wraps each task so that an exception is
 * logged with the task's name and does not propagate. Tasks are dispatched only while the user is
 * online. A task the pool still reports as containing from an earlier start is skipped, not queued
 * twice.
 */
package com.qualelin.ma.model.app.base.service;

import android.content.Intent;

import com.qualelin.ma.model.app.base.BaseService;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.javatool.common.KVMap;

/**
 * 轮循服务 每次启动时执行已注册的操作
 * 
 */
public class IntervalService extends BaseService {

	public static final int INTERVAL = 60; // 心跳时间 秒

	/** 操作 集合 **/
	private static KVMap<String, Runnable> actions = new KVMap<>();

	/**
	 * 注册 操作 操作在服务启动后执行
	 * 
	 * @param actionName
	 *            操作名称 日志打印用 and 重复注册 覆盖前面名称的操作
	 * @param task
	 *            任务
	 */
	public static void registAction(final String actionName, final Runnable task) {
		// The wrapper is created once per registration and stored, so every start passes the same
		// object to the pool; that shared identity is what lets the contains check in runActions
		// spot a run still pending.
		actions.put(actionName, new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					AppLog.error(IntervalService.class, "------执行[" + actionName + "]操作 异常---", e);
				}
			}
		});
	}

	/** 清空 操作集合 **/
	public static void clearAction() {
		IntervalService.actions.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.debug(IntervalService.class, "AlarmManager开启轮循服务。");
	}

	@Override
	public void onDestroy() {
		AppLog.debug(getClass(), "轮循服务关闭");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command, repeated ones included, triggers one dispatch pass before the
		// superclass supplies the return value.
		runActions();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 运行操作 在线时执行所有已注册的操作 正在执行中的操作跳过
	 */
	private void runActions() {
		isRunning = true;

		if (BaseConfig.isDemo) {
			isRunning = false;
		}

		// With no actions only a debug line is logged; with actions but the user offline, nothing
		// is dispatched or logged.
		if (actions.isEmpty()) {
			AppLog.debug(getClass(), "轮循服务中没有任务");
		} else {
			if (UserConfig.online) {
				for (String actionName : actions.keySet()) {
					Runnable runnable = actions.get(actionName);
					// Because the pool is asked for this exact wrapper object, a slow task is
					// skipped rather than run twice at once.
					if (ThreadManager.getLongPool().contains(runnable)) {
						AppLog.test(IntervalService.class, "------执行[" + actionName + "]操作---正在执行中， 跳过------");
						continue;
					}
					AppLog.test(IntervalService.class, "------执行[" + actionName + "]操作---开始------");
					ThreadManager.getLongPool().execute(runnable);
				}
			}
		}
	}
}
