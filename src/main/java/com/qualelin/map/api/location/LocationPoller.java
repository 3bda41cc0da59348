/*
 * Polls a network location client on a background thread and posts each result or error to the
 * controller's handler. Each pass checks the shared controller flags, the network and the key
 * authentication state, then fetches a LocationInfo. It converts that into a MapLocation,
 * splitting province, city and district out of the description, and then sleeps for the interval.
 * The single instance is made through getInstance and runs on a thread the controller starts. stop
 * ends it by clearing the loop flag, interrupting the worker and dropping the client.
 */
package com.qualelin.map.api.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.qualelin.map.api.location.util.DeviceInfo;
import com.qualelin.map.api.location.util.LocationException;
import com.qualelin.map.location.LocationClient;
import com.qualelin.map.location.LocationClientFactory;
import com.qualelin.map.location.LocationInfo;
import com.qualelin.map.location.common.AuthManager2;
import com.qualelin.map.location.common.Constants;
import com.qualelin.map.location.common.SdkRequest;
import com.qualelin.map.location.util.LogUtil;
import com.qualelin.map.location.util.NetworkUtil;

public class LocationPoller implements Runnable {
	/** 实际定位服务对象*/
	private LocationClient client = null;
	/** 工作线程*/
	private Thread workerThread = null;
	/** 定位服务类 单例 */
	private static LocationPoller instance;
	/** 定位时间间隔 */
	private long interval = 2000;
	/** 是否正在进行key鉴权 */
	private boolean keyVerifying = false;
	/** 最终返回给linstener的定位信息处理*/
	private LocationController.LocationHandler handler;
	/** 上下文 */
	Context context;
	/** 手机网络控制 */
	private ConnectivityManager connectivityManager;
	/**
	 * 默认一分钟延时启动
	 */
	private long startDelay = 60000;
	/**
	 * 启动方式，为1时延时startDelay后启动
	 */
	private int startMode;
	/**
	 * Static and volatile so that stop on any thread ends the worker's loop; getInstance sets it
	 * back to true.
	 */
	private static volatile boolean running = true;

	/**
	 * The client key joins a fixed prefix and key with ##, then adds the manifest key, a comma and
	 * the package name. DeviceInfo.getInstance runs first so the package name is already filled
	 * in.
	 */
	protected LocationPoller(Context context,LocationController.LocationHandler handler) {
		this.context = context;
		client = LocationClientFactory.getInstance();
		DeviceInfo.getInstance(context);
		client.init(context);
		client.setApiKey("qualelin_locsdk##" + "YOUR_SDK_KEY"
				+ "##" + DeviceInfo.getApiKey(context) + ","
				+ DeviceInfo.getPackageName2());
		this.handler = handler;
		connectivityManager = (ConnectivityManager) LogUtil.getSystemService(context,Context.CONNECTIVITY_SERVICE);
	}

	public static LocationPoller getInstance(Context context,LocationController.LocationHandler handler) {
		synchronized (LocationPoller.class) {
			if (instance == null) {
				instance = new LocationPoller(context,handler);
			}
		}
		running = true;
		return instance;
	}

	public void stop() {
		running = false;
		if (workerThread != null) {
			// Interrupting wakes the worker from its sleep; its catch restores the interrupt flag,
			// so the loop test fails.
			workerThread.interrupt();
		}		
		client.stop();
		client = null;
		instance = null;
	}

	@Override
	public void run() {
		if (startMode == 1) {
			try {
				Thread.sleep(startDelay);
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
		while (running && !Thread.currentThread().isInterrupted()) {
			// Recorded on each pass so that stop interrupts the thread actually running the loop.
			workerThread = Thread.currentThread();
			MapLocation mapLocation = null;
			LocationInfo location = null;
			try {
				/*
				 * locating为true时，只有距上次定位超过interval的5倍才继续进行下面的定位工作。
				 */
				if (LocationController.locating && !isLocationStale()
						|| !LocationController.lbsActive) {// 跳过本次定位
					// A skipped pass sleeps here and again in finally, so it waits twice the
					// interval, e.g. 4000 ms with the default 2000.
					try {
						Thread.sleep(interval);
					} catch (Exception e) {
						Thread.currentThread().interrupt();
					}
				} else if (isNetworkAvailable()) {
					location = fetchLocation();
					if (location != null){//定位成功
						mapLocation = toMapLocation(location);
					}
				} else {// 无网络
					// With no network, listeners get a 101 error message, the same path a failed
					// key check from fetchLocation takes.
					throw new LocationException("IO 操作异常 - IOException");
				}
			} catch (LocationException e) {
				sendError(e.getErrorInfo());
			} catch (Exception e) {
			} finally {
				// The flags are checked again because they may change during the fetch;
				// isLocationStale may also clear locating here.
				if (mapLocation != null && LocationController.lbsActive
						&& (!LocationController.locating || isLocationStale())) {
					sendLocation(mapLocation);
				}
				try {
					Thread.sleep(interval);
				} catch (Exception e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private boolean isNetworkAvailable() {
		if (connectivityManager != null) {
			// A result of -1 from NetworkUtil.getNetworkType counts as no connection, and a
			// missing ConnectivityManager counts as offline.
			return NetworkUtil.getNetworkType(connectivityManager.getActiveNetworkInfo()) != -1;
		} else {
			return false;
		}
	}

	private void sendLocation(MapLocation mapLocation) {
		if (handler != null) {
			Message msg = new Message();
			msg.obj = mapLocation;
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	private void sendError(String errMsg) {
		if (handler != null) {
			Message msg = new Message();
			// An error travels as a MapLocation with an empty provider whose error info holds the
			// text.
			MapLocation location = new MapLocation("");
			location.setErrorInfo(errMsg);
			msg.obj = location;
			msg.what = 101;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The interval never shrinks once raised, so the longest requested minTime wins.
	 */
	public void setInterval(long interval) {
		if (interval > this.interval) {
			this.interval = interval;
		}
	}

	private LocationInfo fetchLocation() throws LocationException {
		LocationInfo info = null;
		// State -1 starts an asynchronous key check yet still fetches on this pass. State 0
		// fetches. Any other state throws, which run turns into an error message.
		switch (AuthManager2.authState) {
		case -1:// 尚未鉴权
			startKeyCheck();
			// 客户端提供服务
			info = requestFromClient();
			break;
		case 0:// 鉴权成功
			// 客户端提供服务
			info = requestFromClient();
			break;
		default:
			throw new LocationException("key鉴权失败");
		}
		return info;
	}

	private void startKeyCheck() {
		// The flag keeps a second check thread from starting while one runs; the finally block
		// resets it so a failed check can be retried on a later pass.
		if (!keyVerifying) {
			synchronized (this) {
				keyVerifying = true;
				new Thread() {
					@Override
					public void run() {
						try {
							SdkRequest sdkRequest = new SdkRequest.Builder(Constants.SDK_NAME, "1.0.0","LOCSDK Android 1.0.0").build();
							AuthManager2.authenticate(context, sdkRequest);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							keyVerifying = false;
						}
					}
				}.start();
			}
		}
	}

	public void setDebugMode(boolean gpsEnabled) {
		this.client.setDebugMode(gpsEnabled);
	}

	/*
	 * 客户端提供服务
	 */
	private LocationInfo requestFromClient() {
		LocationInfo info = null;
		try {
			// A client failure is printed and yields null, so run sends nothing for that pass.
			info = this.client.getLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onFetchDone();
		return info;
	}

	private void onFetchDone() {
	}

	private boolean isLocationStale() {
		boolean stale = false;
		// With the default 2000 ms interval, the last fix is stale after more than 10000 ms. A
		// stale result also clears the shared locating flag, so later passes fetch. While
		// lastFixTime stays 0 the difference is the whole epoch time, so the fix is always stale.
		if ((System.currentTimeMillis() - LocationController.lastFixTime) > (5 * interval)) {
			LocationController.locating = false;
			stale = true;
		}
		return stale;
	}

	private MapLocation toMapLocation(LocationInfo info) {
		MapLocation mapLocation = new MapLocation("lbs");
		mapLocation.setProvider("lbs");
		mapLocation.setLatitude(info.getLatitude());
		mapLocation.setLongitude(info.getLongitude());
		mapLocation.setAccuracy(info.getAccuracy());
		mapLocation.setTime(info.getTime());
		mapLocation.setCityCode(info.getCityCode());
		mapLocation.setAdCode(info.getAdCode());
		mapLocation.setAddress(info.getDescription());
		String cityCode = info.getCityCode();
		String descrip = info.getDescription();
		String adCode = info.getAdCode();
		// Any failure while splitting, such as a null description or city code, returns the
		// location with the fields already copied above.
		try {
			fillAddress(mapLocation, cityCode, adCode, descrip);
		} catch (Exception e) {
			return mapLocation;
		}
		return mapLocation;
	}

	private void fillAddress(MapLocation loc, String cityCode, String adCode,
			String descrip) {
		String[] ads = descrip.split(" ");
		loc.setCityCode(cityCode);
		loc.setAdCode(adCode);
		// The description is split on single spaces. Other city codes, including an empty one,
		// need more than three parts: "A B C D" gives province A, city B, district C. Codes the
		// check matches need more than two: "A B C" gives city A, district B. Shorter descriptions
		// leave these fields unset.
		if (cityCode.equals("") || !isDirectMunicipality(cityCode)) {
			if (ads.length > 3) {
				loc.setProvince(ads[0]);
				loc.setCity(ads[1]);
				loc.setDistrict(ads[2]);
			}
		} else {
			if (ads.length > 2) {
				loc.setCity(ads[0]);
				loc.setDistrict(ads[1]);
			}
		}

	}

	private boolean isDirectMunicipality(String cityCode) {
		// Matches by suffix, so any city code ending in one of these four strings qualifies.
		return cityCode.endsWith("010") || cityCode.endsWith("021")
				|| cityCode.endsWith("022") || cityCode.endsWith("023");
	}

}
