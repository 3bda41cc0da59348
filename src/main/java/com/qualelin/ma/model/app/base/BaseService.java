package com.qualelin.ma.model.app.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Base of the app's services.
 */
public class BaseService extends Service {

	protected volatile boolean isRunning;
	protected IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
}
