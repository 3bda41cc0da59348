/*
 * Checks the server for updates on a background thread each time the service is started, and
 * applies the result. A worker thread waits three seconds and asks VerReq for the update list. It
 * then either opens ApkUpdateActivity for an "apk" entry or runs Updater.doUpdate on the other
 * entries in turn, skipping large ones when not on WiFi and raising the static isUpdating flag
 * around each call. The service stops itself when the worker ends, whatever the outcome.
 */
package com.qualelin.ma.model.app.base.update;

import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.BaseService;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.bean.UpdateBean;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateService extends BaseService {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	public static AtomicBoolean isUpdating = new AtomicBoolean(false);
	/**
	 * Kept across starts: an intent without the extra reuses the previous range, which begins at
	 * 0.
	 */
	int updateRange = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.hasExtra("updateRange"))
				updateRange = intent.getIntExtra("updateRange", 0);
		}
		startUpdateThread();
		return START_NOT_STICKY;// 杀掉后不自动启动
	}

	private void startUpdateThread() {
		/** 启动更新线程 */
		new Thread() {
			public void run() {
				try {
					// 延迟3秒后进行更新
					SystemClock.sleep(3000);
					if (MApp.is_connection) {
						AppLog.debug(UpdateService.class, "==========run==========");
						Response response = new VerReq().update(updateRange);
						// 判断服务器返回结果
						if (response.getCode() == 0) {
							if (TextUtils.isEmpty(response.getData()))
								return;
							ArrayList<UpdateBean> updateBeans = CommonUtil.getGson().fromJson(response.getData(),
									new TypeToken<ArrayList<UpdateBean>>() {
									}.getType());

							// 判断数据有效性
							if (updateBeans == null || updateBeans.isEmpty())
								return;

							// Duplicate keys collapse here, and the later entry in the server list
							// wins.
							HashMap<String, UpdateBean> hashMap = new HashMap<String, UpdateBean>();
							for (UpdateBean updateBean : updateBeans) {
								hashMap.put(updateBean.getKey(), updateBean);
							}
							if (hashMap != null && hashMap.size() > 0) {
								// An apk entry takes precedence: only the install screen is
								// launched, and all other entries wait for a later check.
								if (hashMap.containsKey("apk")) {
									UpdateBean bean = hashMap.get("apk");
									Intent intent = new Intent();
									intent.setClass(UpdateService.this, ApkUpdateActivity.class);
									intent.putExtra("UpdateBean", bean);
									// NEW_TASK is required to start an activity from a service.
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									UpdateService.this.startActivity(intent);
									AppLog.debug(UpdateService.class, "update apk...");
								} else {
									// HashMap order is unspecified, so entries are applied one at
									// a time on this thread in no fixed sequence.
									for (String key : hashMap.keySet()) {
										UpdateBean bean = hashMap.get(key);
										if (!MApp.is_wifi && bean.getSize() > 5 * 1024)
											continue;// 非WiFi时跳过较大的更新
										AppLog.debug(UpdateService.class, "------update---" + bean.getKey() + "---begin------");
										isUpdating.set(true);
										new Updater().doUpdate(bean);
										isUpdating.set(false);
										AppLog.debug(UpdateService.class, "------update---" + bean.getKey() + "---end------");
									}
								}
							}
						}
						AppLog.debug(UpdateService.class, "==========stopSelf==========");
					} else { // 没连网不检查
						AppLog.debug(UpdateService.class, "检查更新：没连网，不检查。");
					}
				} catch (Exception e) {
					AppLog.error(getClass(), "[run]" + e.getMessage(), e);
				} finally {
					UpdateService.this.stopSelf();
				}
			}
		}.start();
	}
}
