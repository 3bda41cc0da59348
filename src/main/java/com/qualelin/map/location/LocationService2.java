/*
 * Collects GSM or CDMA cell data, Wi-Fi scan results and GPS or network fixes, and turns them into
 * positions. getLocation first builds a cache key with buildPostKey and a neighbour and Wi-Fi
 * string with buildWifiParam, then looks both up in LocationCache. On a miss, or when a forced
 * refresh is due, requestLocation builds the JSON request through buildPostXml, has the engine
 * encrypt it, and queryLocation sends it. Listener classes and the Wi-Fi receiver update the
 * shared fields from platform callbacks, and several timestamps throttle the refreshes. init must
 * run before any other call, and stop releases everything and drops the singleton.
 */
package com.qualelin.map.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.qualelin.map.location.CdmaCellInfo;
import com.qualelin.map.location.GsmCellInfo;
import com.qualelin.map.api.location.util.LocationCache;
import com.qualelin.map.location.model.CellData;
import com.qualelin.map.location.model.RadioInfo;
import com.qualelin.map.location.model.LocationRequest;
import com.qualelin.map.location.model.WifiData;
import com.qualelin.map.location.service.LocationServiceImpl;
import com.qualelin.map.location.util.CryptoUtil;
import com.qualelin.map.location.util.LogUtil;
import com.qualelin.map.location.util.NetworkUtil;
import com.qualelin.map.location.log.LogManager2;
import com.qualelin.map.location.log.LogRecord2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 实现场景识别类与AndroidLocation类的对接
 * 封装一些系统环境的网络接口
 *
 */

public class LocationService2 implements LocationClient, LocationController {
	/**
	 * The single instance. stop sets it back to null, so the next getInstance call builds a fresh
	 * object that needs init again.
	 */
	private static LocationService2 instance = null;
	private Context context = null;// 应用程序的context
	/**
	 * Set to 1 by handleGsmCell and 2 by handleCdmaCell. buildPostKey and buildWifiParam force it
	 * back to 9 in airplane mode. It selects which of the two cell lists the key, parameters and
	 * request are built from.
	 */
	private int cellType = 9;// 网络类型 1:gsm,2:cdma,9:未知
	private ConnectivityManager connectivityManager = null;// 连接管理器
	private WifiManager wifiManager = null;// wifi管理器
	private TelephonyManager telephonyManager = null;// 电话管理器
	private LocationManager locationManager = null;
	private LocationListener gpsListener = null;// 用来启动或停止gps获取
	private LocationListener netListener = null;// 用来启动直接获取网络定位
	private GpsStatus.Listener gpsStatusListener = null;
	/**
	 * Sum of satellite SNR values, recomputed on each unthrottled satellite status event and
	 * zeroed by resetGps and stopGpsStatus.
	 */
	private float gpsSnr = 0;// gps信号强度
	Location gpsLocation = null;// gps坐标点
	Location netLocation = null;// 网络坐标点
	long gpsTime = 0;// 上次收到gps坐标时间
	/**
	 * Index 0 is always the serving cell, and the entries after it are neighbours. handleGsmCell
	 * rebuilds the list in full on each accepted change.
	 */
	List<GsmCellInfo> cellInfos = new ArrayList<GsmCellInfo>();// 网络基站list
	List<CdmaCellInfo> cdmaInfos = new ArrayList<CdmaCellInfo>();// 网络基站list

	/**
	 * Volatile and replaced as a whole rather than edited in place by clearWifi and the receiver.
	 * Readers copy the reference to a local first, so they iterate one consistent list.
	 */
	private volatile List<ScanResult> wifiResults = new ArrayList<ScanResult>();// wifi列表

	private CryptoUtil hashHelper = new CryptoUtil();// 加密类，用来给deviceid、simno和mac加密

	private PhoneStateListener phoneListener = null;// 获取电话状态的接口

	/**
	 * Most recent converted signal value. New serving cells and onSignalStrength copy it into the
	 * first cell entry.
	 */
	int gsmSignal = -113;// gsm信号强度
	private WifiReceiver wifiReceiver = new WifiReceiver();// 注册收发器,在注销时用
	private WifiInfo wifiInfo = null;// 当前连接的wifi
	private String lastPostXml = null;// 最新的post数据
	private LocationInfo lastResult = null;// 最近一次的场景识别结果

	private long lastRequestTime = 0;// 上次请求时间
	private long lastForceTime = 0;// 上次强制刷新请求时间
	private long lastLogTime = 0;// 上次写log时间

	/**
	 * Guards setDebugMode against re-entry while it is starting or stopping GPS listeners.
	 */
	private boolean locating = false;// 是否正在切换gps开关

	/**
	 * Set by the cell and GPS listeners, and read and cleared by shouldWriteLog on every request.
	 */
	boolean locationChanged = false;// 在发生小区或gps变化时才写log
	long cellChangeTime = 0;// 根据cell变化时间判断cell是否稳定
	private long cellForceTime = 0;// 上次强制刷新cell时间
	private long gpsEventTime = 0;// 上次处理gps卫星状态事件时间
	private long wifiScanTime = 0;// 上次扫描wifi时间
	/**
	 * When true, buildPostXml starts a blocking system network fix first. getLocation turns it on
	 * for cache misses once more than 10 requests have been made, and always on forced refreshes.
	 */
	private boolean forceFlag = true;// 用来控制是否获取系统网络定位，请求超过10次后开启
	private int requestCount = 0;// 用来判断第一次场景识别
	private String macAddress = null;// 手机相关的mac地址
	private GpsStatus gpsStatus = null;// gps状态

	private LocationService2() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized LocationClient getInstance() {
		if (instance == null) {
			instance = new LocationService2();
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		// Only the application context is kept, so the stored context does not tie up a
		// shorter-lived one passed by the caller.
		this.context = context.getApplicationContext();
		LogUtil.enableDebug(this.context, "in debug mode, only for test");
		LogUtil.log("version ", getApiKey());
		gpsLocation = new Location("gps");
		netLocation = new Location("network");
		initWifi();
		initTelephony();
		// The engine is created last because it needs the connectivity manager that initTelephony
		// has just set.
		engine = new LocationServiceImpl(this, context, connectivityManager);
	}

	@Override
	public void setDebugMode(boolean onlyGps) {
		// The call is a no-op if the requested mode is already active. Otherwise it either
		// registers the GPS location and status listeners or removes them and clears the fix.
		if (onlyGps == LocationConfig.useGps || locating)
			return;

		locating = true;
		if (locationManager == null)
			locationManager = (LocationManager) LogUtil.getSystemService(context, Context.LOCATION_SERVICE);

		LocationConfig.useGps = onlyGps;
		if (onlyGps) {
			startGpsUpdates();
			startGps();
			LogUtil.log("use gps");
		} else {
			stopGpsUpdates();
			stopGpsStatus();
			LogUtil.log("not use gps");
		}
		locating = false;
	}

	@Override
	public void setOnceLocation(boolean isOnceLocation) {
		// Only switches LogManager2 logging on or off for the application context.
		if (isOnceLocation)
			LogManager2.enable(context.getApplicationContext());
		else LogManager2.disable(context.getApplicationContext());
	}

	@Override
	public void setNeedAddress(boolean isNeedAddress) {
		// Only stores the flag in LocationConfig.useCache.
		LocationConfig.useCache = isNeedAddress;
		if(LocationConfig.useCache)
			LogUtil.log("set use cache");
		else LogUtil.log("set not use cache");
	}

	@Override
	public synchronized LocationInfo getLocation() throws IOException, JSONException {
		requestCount++;// 第一次请求时等待wifi扫描结果
		// Only the very first request waits 2 seconds for Wi-Fi scan results, and only if Wi-Fi is
		// enabled.
		if (requestCount == 1 && wifiManager.isWifiEnabled()) {
			LogUtil.log("first loc, wait wifi ", 2000L, "ms");
			try {
				Thread.sleep(2000L);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		if (isRequestBlocked(lastRequestTime) && this.lastResult != null) {
			lastRequestTime = LogUtil.now();
			return this.lastResult;
		}

		// An empty key means there is no cell and no Wi-Fi data, for example in airplane mode with
		// Wi-Fi off. The method then returns null without touching the cache or the previous
		// result.
		String key = buildPostKey();
		LogUtil.log("postXml key:", key);
		if (key.equals("")) {
			LogUtil.log("no postXml key, pass");
			return null;
		}

		// The cache lookup uses both the key and this neighbour and Wi-Fi string, so the same
		// serving cell with different surroundings can miss.
		StringBuilder sb = buildWifiParam();
		LocationInfo result = LocationCache.getInstance().getCached(key, sb);
		if (result == null) {
			// The key contains "#gps" only when a cell key was built while a GPS fix was present.
			// The fix itself then becomes the result, and requestLocation runs only for its
			// refresh and log side effects.
			if (key.indexOf("#gps") != -1) {// indexof是key在字符串中的索引
				LogUtil.log("get loc from gps");
				forceFlag = false;
				requestLocation();
				this.lastResult = buildGpsResult(gpsLocation);
			} else {
				forceFlag = false;
				// For example, on the 11th request forceFlag stays false, and from the 12th on it
				// is true, so a blocking system network fix is taken first.
				if (requestCount > 10)
					forceFlag = true;

				String postXml = requestLocation();// 请求定位服务
				// Comparing the encrypted request with the previous one avoids a network query
				// when nothing has changed since the last call.
				if (postXml.equals(this.lastPostXml) && this.lastResult != null) {
					LogUtil.log("block same postXml");
					lastRequestTime = LogUtil.now();
					return this.lastResult;
				}
				this.lastPostXml = postXml;
				LogUtil.log("get loc from locationService");
				LocationInfo loc = queryLocation(postXml);
				// A new result replaces the old one only if LogUtil.isBetterResult prefers it, so
				// a failed query returning null can keep the previous position.
				if (LogUtil.isBetterResult(loc, this.lastResult)) {
					this.lastResult = loc;
				}
			}
		} else {
			// Even on a cache hit, a full query is made once a previous request exists and more
			// than 5 minutes have passed since lastForceTime. That field is only changed through
			// setLastForceTime.
			if (isForceNeeded()) {
				LogUtil.log("force loc");
				LogUtil.log("get loc from locationService");
				forceFlag = true;

				String postXml = requestLocation();
				if (postXml.equals(this.lastPostXml) && this.lastResult != null) {
					LogUtil.log("block same postXml");
					lastRequestTime = LogUtil.now();
					return this.lastResult;
				}
				this.lastPostXml = postXml;
				this.lastResult = queryLocation(postXml);
			} else {
				// With onceLocation set, requestLocation is still called on a cache hit so the
				// cell and Wi-Fi refresh and the log writing still happen.
				if (LocationConfig.onceLocation) {
					forceFlag = false;
					requestLocation();
				}
				this.lastResult = result;
			}
		}

		// The result is stored under the same key and parameters used for the lookup, which can
		// also be null.
		LocationCache.getInstance().putCached(key, this.lastResult, sb);
		sb.delete(0, sb.length());
		lastRequestTime = LogUtil.now();
		return this.lastResult;
	}

	@Override
	public void setApiKey(String key) {
		// The key must split on "##" into exactly three parts: user, password and token, as in
		// "u##p##t". String.split drops trailing empty parts, so "u##p##" yields two parts and is
		// rejected.
		if (key == null || key.indexOf("##") == -1) {
			LogUtil.log("illegal auth, error 1");
		} else {
			String[] arr = key.split("##");
			if (arr.length != 3) {
				LogUtil.log("illegal auth, error 2");
			} else {
				LocationConfig.authUser = arr[0];
				LocationConfig.authPassword = arr[1];
				LocationConfig.authToken = arr[2];
			}
		}
	}

	@Override
	public void stop() {
		LogUtil.log("destroy locationService");
		// Unregistering can throw if the receiver is not registered. The receiver reference is
		// cleared either way.
		try {
			context.unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			LogUtil.log("unregister broadcast rece fail");
		} finally {
			wifiReceiver = null;
		}
		stopGpsUpdates();
		stopNetUpdates();
		stopGpsStatus();

		try {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		LocationCache.getInstance().clear();

		locating = false;
		lastRequestTime = 0;
		cellInfos.clear();
		cdmaInfos.clear();
		gsmSignal = -113;
		clearWifi();
		lastPostXml = null;
		lastResult = null;
		resetGps();
		gpsStatus = null;

		// 以下为立即释放目的
		context = null;
		telephonyManager = null;
		locationManager = null;
		gpsListener = null;
		gpsStatusListener = null;

		// After the singleton is cleared, getInstance builds a new object, and that object needs
		// init before use.
		instance = null;
		System.gc();
	}

	private void initWifi() {
		wifiManager = (WifiManager) LogUtil.getSystemService(context, Context.WIFI_SERVICE);
		// An initial scan is started so results can arrive through the receiver before the first
		// request.
		scanWifi();

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The receiver keeps wifiResults current, clears Wi-Fi state when Wi-Fi goes down, and
		// refreshes cell and Wi-Fi when the screen turns on.
		context.registerReceiver(wifiReceiver, filter);
	}

	private void initTelephony() {
		connectivityManager = (ConnectivityManager) LogUtil.getSystemService(context,
				Context.CONNECTIVITY_SERVICE);
		// An immediate cell update is requested, and cellForceTime is stamped so the next forced
		// refresh in requestLocation comes 60 seconds later.
		CellLocation.requestLocationUpdate();
		cellForceTime = LogUtil.now();
		telephonyManager = (TelephonyManager) LogUtil.getSystemService(context,
				Context.TELEPHONY_SERVICE);

		phoneListener = new CellStateListener(this);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	@SuppressWarnings("deprecation")
	private void startGps() {
		if (!LogUtil.isGpsProviderAvailable(locationManager))
			return;
		stopGpsStatus();
		gpsStatusListener = new GpsStatusCallback(this);
		try {
			locationManager.addGpsStatusListener(gpsStatusListener);
		} catch (RuntimeException e) {
			// Platforms without the GpsStatus API throw here. Gps fixes still arrive through
			// gpsListener; only the satellite signal sum stays 0.
			LogUtil.logError(e);
			gpsStatusListener = null;
		}
	}

	/**
	 * Synchronized with getLocation and buildPostXml, so the cell lists are not rebuilt while a
	 * request is reading them. A GSM location is only handled if the telephony manager is still
	 * present, because neighbour lookup needs it.
	 */
	synchronized void handleCellLocation(CellLocation cellLocation) {
		int cellType = LogUtil.getCellType(cellLocation, context);
		switch (cellType) {
		case 1:
			LogUtil.log("cell loc type is gsm");
			if (cellLocation != null && telephonyManager != null) {
				handleGsmCell(cellLocation);
			}
			break;
		case 2:
			LogUtil.log("cell loc type is cdma");
			if (cellLocation != null) {
				handleCdmaCell(cellLocation);
			}
			break;
		default:
			LogUtil.log("cell loc type is ", cellType);
			break;
		}
	}

	private boolean isRequestBlocked(long lastRequestTime) {
		long now = LogUtil.now();
		// For example, a call 60 ms after the previous request is blocked, and one after 150 ms is
		// not.
		if (now - lastRequestTime < 100L) {
			LogUtil.log("block frequent postXml");
			return true;
		}
		return false;
	}

	/**
	 * 只在小区或gps变化时写log，两次写log之间至少间隔5秒
	 **/
	private boolean shouldWriteLog() {
		long now = LogUtil.now();
		long span = now - lastLogTime;

		boolean result = false;
		// A write needs a cell or GPS change and at least 5 seconds since the last write. The
		// changed flag is cleared on every call, so a change that arrives during the 5 second
		// window is dropped rather than kept for later.
		if (locationChanged) {
			result = true;
			LogUtil.log("cell or gps loc changed, write log");
		}

		if (span < 5000L) {
			result = false;
			LogUtil.log("block frequent write log");
		}

		locationChanged = false;
		return result;
	}

	/**
	 * buildPostKey的同时获取正确的cellType
	 */
	private String buildPostKey() {
		boolean airplaneMode = LogUtil.isAirplaneMode(context);
		// Airplane mode resets the cell type and empties both cell lists, so the key falls back to
		// Wi-Fi only.
		if (airplaneMode) {
			LogUtil.log("air plane mode on");
			cellType = 9;// 飞行模式无网络
			cellInfos.clear();
			cdmaInfos.clear();
		}
		String wifiKey = null;
		String postKey = "";

		// Part of the key records whether a GPS fix is currently held, which routes getLocation to
		// the GPS branch.
		String gpsFlag = LogUtil.hasLocation(gpsLocation) ? "gps" : "network";
		if (wifiManager.isWifiEnabled()) {
			wifiInfo = wifiManager.getConnectionInfo();
		} else {
			clearWifi();
		}

		// GSM key example: serving cell mcc 1, mnc 2, lac 300, cid 4000, a GPS fix and no Wi-Fi
		// gives "1#2#300#4000#gps#cell". A CDMA key has system, network and base station ids in
		// place of lac and cid. An empty cell list leaves the key empty.
		switch (cellType) {
		case 1:
			if (cellInfos.size() > 0) {
				GsmCellInfo firstCell = cellInfos.get(0);
				StringBuilder sb = new StringBuilder();
				sb.append(firstCell.getMcc()).append("#");
				sb.append(firstCell.getMnc()).append("#");
				sb.append(firstCell.getLac()).append("#");
				sb.append(firstCell.getCid()).append("#");
				sb.append(gpsFlag).append("#");
				// "cellwifi" is used whenever the phone is connected to an access point or any
				// scan result is held.
				wifiKey = isWifi(wifiInfo) || wifiResults.size() > 0 ? "cellwifi" : "cell";
				sb.append(wifiKey);
				postKey = sb.toString();
			}
			break;
		case 2:
			if (cdmaInfos.size() > 0) {
				CdmaCellInfo firstCell = cdmaInfos.get(0);
				StringBuilder sb = new StringBuilder();
				sb.append(firstCell.getMcc()).append("#");
				sb.append(firstCell.getMnc()).append("#");
				sb.append(firstCell.getSystemId()).append("#");
				sb.append(firstCell.getNetworkId()).append("#");
				sb.append(firstCell.getBaseStationId()).append("#");
				sb.append(gpsFlag).append("#");
				wifiKey = isWifi(wifiInfo) || wifiResults.size() > 0 ? "cellwifi" : "cell";
				sb.append(wifiKey);
				postKey = sb.toString();
			}
			break;
		// With no known cell type, the key is "#wifi" if Wi-Fi data exists, and empty otherwise.
		case 9:
			LogUtil.log("cell type unknown");
			wifiKey = isWifi(wifiInfo) || wifiResults.size() > 0 ? "#wifi" : "";
			postKey = wifiKey;
			break;
		}
		return postKey;
	}

	/**
	 * A connection whose BSSID is null or all zeros does not count as connected to an access
	 * point.
	 */
	private boolean isWifi(WifiInfo wifiInfo) {
		return wifiInfo != null && wifiInfo.getBSSID() != null
				&& !wifiInfo.getBSSID().equals("00:00:00:00:00:00");
	}

	/**
	 * Builds a '#'-separated string from the GSM neighbours (mnc|lac|cid, skipping the serving
	 * cell) followed by each scan result as "bssid,nb". The connected access point is marked
	 * ",access" instead, or appended on its own if it is missing from the scan. Example: one
	 * neighbour and one scanned access point give "#2|300|4001#aa,nb", and the leading '#' is then
	 * removed.
	 */
	private StringBuilder buildWifiParam() {
		boolean airplaneMode = LogUtil.isAirplaneMode(context);
		if (airplaneMode) {
			cellType = 9;
			cellInfos.clear();
			cdmaInfos.clear();
		}

		StringBuilder sb = new StringBuilder(700);
		switch (cellType) {
		case 1:
			for (int i = 0; i < cellInfos.size(); i++) {
				if (i == 0)
					continue;
				GsmCellInfo cellInfo = cellInfos.get(i);
				sb.append("#").append(cellInfo.getMnc())
						.append("|").append(cellInfo.getLac())
						.append("|").append(cellInfo.getCid());
			}
			break;
		default:
			break;
		}

		// The MAC address is read once from the connection info and kept. An empty value is stored
		// as null so a later call tries again.
		if (macAddress == null || macAddress.length() < 1) {
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
				if (macAddress == null || macAddress.length() < 1) {
					macAddress = null;
				}
			}
		}

		if (wifiManager.isWifiEnabled()) {
			int flag = 0;
			String mac = "";
			if (isWifi(wifiInfo)) {
				mac = wifiInfo.getBSSID();
			}
			List<ScanResult> scanResults = wifiResults;
			for (int i = 0; i < scanResults.size(); i++) {
				ScanResult result = scanResults.get(i);
				String kind = "nb";
				if (mac.equals(result.BSSID)) {
					kind = "access";
					flag = 1;
				}
				sb.append(String.format("#%s,%s", result.BSSID, kind));
			}
			if (flag == 0 && mac.length() > 0) {
				sb.append("#").append(mac);
				sb.append(",access");
			}
		} else {
			clearWifi();
		}

		// Every segment starts with '#', so dropping the first character leaves separators only
		// between segments.
		if (sb.length() > 0) {
			sb.deleteCharAt(0);
		}

		return sb;
	}

	/**
	 * Builds the request object and has the engine turn it into JSON. When a log record is passed,
	 * the GPS fix, hashed identifiers, cells and Wi-Fi are also recorded into it. Synchronized
	 * with the other request-building methods because it reads the cell lists and Wi-Fi fields.
	 */
	private synchronized String buildPostXml(LogRecord2 writeLogRecord) {
		String cellType = "0";
		String gpsFlag = "0";
		String gpsLon = "0";
		String gpsLat = "0";
		String netFlag = "";
		String carrier = "";// 运营商id
		String gpsAccu = "0";

		LocationConfig.deviceId = com.qualelin.map.api.location.util.DeviceInfo.getDeviceId();
		LocationConfig.subscriberId = com.qualelin.map.api.location.util.DeviceInfo.getSubscriberId();
		LocationConfig.phoneNumber = com.qualelin.map.api.location.util.DeviceInfo.getPhoneNumber();

		String netLon = "";
		String netLat = "";

		// The request uses cell type "1" for CDMA and "0" for everything else, including GSM.
		if (this.cellType == 2) {
			cellType = "1";
		}

		// GPS coordinates are only sent if the fix is not expired and its longitude is positive,
		// formatted to 6 decimals for position and 1 for accuracy. An expired fix is cleared here.
		if (!isGpsExpired()) {
			if (writeLogRecord != null) {
				writeLogRecord.recordGps(gpsLocation, gpsSnr);
			}
			if (gpsLocation.getLongitude() > 0) {
				gpsFlag = "1";
				gpsLon = LogRecord2.format(gpsLocation.getLongitude(), "#.000000");
				gpsLat = LogRecord2.format(gpsLocation.getLatitude(), "#.000000");
				gpsAccu = LogRecord2.format(gpsLocation.getAccuracy(), "#.0");
			}
		} else {
			LogUtil.log("gps loc expired, reset it");
			resetGps();
		}

		// startNetLocation blocks for about 2.5 seconds while a system network fix may arrive.
		// Until one does, netLocation stays freshly created.
		if (forceFlag) {
			startNetLocation();
		}
		netLon = String.valueOf(netLocation.getLongitude());
		netLat = String.valueOf(netLocation.getLatitude());

		if (telephonyManager != null) {
			if (LocationConfig.deviceId == null || LocationConfig.deviceId.equals("")) {
				LocationConfig.deviceId = telephonyManager.getDeviceId();
				if (LocationConfig.deviceId == null)
					LocationConfig.deviceId = "";
			}
			if (LocationConfig.subscriberId == null || LocationConfig.subscriberId.equals("")) {
				LocationConfig.subscriberId = telephonyManager.getSubscriberId();
				if (LocationConfig.subscriberId == null)
					LocationConfig.subscriberId = "";
			}
			if (LocationConfig.phoneNumber == null || LocationConfig.phoneNumber.equals("")) {
				LocationConfig.phoneNumber = telephonyManager.getLine1Number();
				if (LocationConfig.phoneNumber == null)
					LocationConfig.phoneNumber = "";
			}
		}

		// With no active network, the connection info is dropped, and carrier and network flag
		// stay empty. Otherwise the flag is "2" when connected to an access point and "1" when
		// Wi-Fi is on but not connected.
		if (NetworkUtil.getNetworkType(connectivityManager.getActiveNetworkInfo()) == -1) {
			wifiInfo = null;
		} else {
			carrier = NetworkUtil.getCarrierName(telephonyManager);
			if (wifiManager.isWifiEnabled()) {
				netFlag = isWifi(wifiInfo) ? "2" : "1";
			} else {
				clearWifi();
			}
		}

		com.qualelin.map.location.model.DeviceInfo deviceInfo = new com.qualelin.map.location.model.DeviceInfo();
		deviceInfo.setGpsFlag(gpsFlag);
		deviceInfo.setLongitude(gpsLon);
		deviceInfo.setLatitude(gpsLat);
		deviceInfo.setAccuracy(gpsAccu);
		deviceInfo.setNetLongitude(netLon);
		deviceInfo.setNetLatitude(netLat);
		deviceInfo.setAuthUser(LocationConfig.authUser);
		deviceInfo.setAuthPassword(LocationConfig.authPassword);
		deviceInfo.setAuthToken(LocationConfig.authToken);
		deviceInfo.setVersion("1.0.0.20160317");
		deviceInfo.setDeviceId(LocationConfig.deviceId);
		deviceInfo.setSubscriberId(LocationConfig.subscriberId);
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setCellType(Integer.parseInt(cellType));

		deviceInfo.setSdkVersion(com.qualelin.map.api.location.util.DeviceInfo.getSdkVersion());
		deviceInfo.setDeviceName(com.qualelin.map.api.location.util.DeviceInfo.getDeviceName());
		deviceInfo.setManufacturer(com.qualelin.map.api.location.util.DeviceInfo.getManufacturer());
		deviceInfo.setModel(com.qualelin.map.api.location.util.DeviceInfo.getModel());

		RadioInfo radioInfo = new RadioInfo();
		radioInfo.setPhoneNumber(LocationConfig.phoneNumber);
		radioInfo.setCarrier(carrier);
		radioInfo.setNetworkType(netFlag);

		CellData cellData = new CellData();
		List<CellData> neighbors = new ArrayList<CellData>();
		if (writeLogRecord != null) {
			writeLogRecord.hashedDeviceId = hashHelper.hash(LocationConfig.deviceId);
			writeLogRecord.hashedSubscriberId = hashHelper.hash(LocationConfig.subscriberId);
			writeLogRecord.hashedMac = hashHelper.hash(macAddress);
		}
		// Only the first entry becomes the serving cell. CDMA adds base station coordinates but no
		// neighbours, and GSM adds every later entry as a neighbour with lac, cid and signal.
		if (cellInfos.size() > 0 || cdmaInfos.size() > 0) {
			switch (this.cellType) {
			case 2:
				if (writeLogRecord != null) {
					writeLogRecord.recordCdma(cdmaInfos);
				}

				CdmaCellInfo firstCdma = cdmaInfos.get(0);
				cellData.setMcc(Short.parseShort(firstCdma.getMcc()));
				cellData.setMnc((short) firstCdma.getSystemId());
				cellData.setLac(firstCdma.getNetworkId());
				cellData.setCid(firstCdma.getBaseStationId());
				cellData.setSignal((short) firstCdma.getSignal());
				cellData.setLat(firstCdma.getLatitude());
				cellData.setLon(firstCdma.getLongitude());

				break;
			case 1:
				if (writeLogRecord != null) {
					writeLogRecord.recordCells(cellInfos);
				}

				GsmCellInfo firstCell = cellInfos.get(0);
				// Mcc and mnc are parsed to short with -1 as the fallback value.
				cellData.setMcc(LogUtil.toShort(firstCell.getMcc(), (short) -1));
				cellData.setMnc(LogUtil.toShort(firstCell.getMnc(), (short) -1));
				cellData.setLac(firstCell.getLac());
				cellData.setCid(firstCell.getCid());
				cellData.setSignal((short) firstCell.getSignal());

				for (int i = 0; i < cellInfos.size(); i++) {
					if (i == 0)
						continue;
					GsmCellInfo cellInfo = cellInfos.get(i);
					CellData neighbor = new CellData();
					neighbor.setLac(cellInfo.getLac());
					neighbor.setCid(cellInfo.getCid());
					neighbor.setSignal((short) cellInfo.getSignal());
					neighbors.add(neighbor);
				}
				break;
			default:
				break;
			}
		}
		WifiData wifiData = new WifiData();
		List<WifiData> wifis = new ArrayList<WifiData>();

		// The connected access point goes into wifiData. Every scan result, including the
		// connected one, goes into the list.
		if (wifiManager.isWifiEnabled()) {
			List<ScanResult> scanResults = wifiResults;
			if (writeLogRecord != null) {
				writeLogRecord.recordWifi(scanResults);
			}

			if (isWifi(wifiInfo)) {
				wifiData.setMac(wifiInfo.getBSSID());
				wifiData.setSignal((short) wifiInfo.getRssi());
				wifiData.setSsid(wifiInfo.getSSID());
			}

			for (int i = 0; i < scanResults.size(); i++) {
				ScanResult wifi = scanResults.get(i);
				WifiData wifiD = new WifiData();
				wifiD.setMac(wifi.BSSID);
				wifiD.setSignal((short) wifi.level);
				wifiD.setSsid(wifi.SSID);
				wifis.add(wifiD);
			}

		} else {
			clearWifi();
		}

		radioInfo.setCellData(cellData);
		radioInfo.setNeighbors(neighbors);
		radioInfo.setWifi(wifiData);
		radioInfo.setWifiList(wifis);

		LocationRequest request = new LocationRequest();
		request.setRadioInfo(radioInfo);
		request.setDeviceInfo(deviceInfo);
		request.setVersion("1.0");

		return engine.buildRequestJson(request);
	}

	@SuppressLint("UseSparseArrays")
	private void sortWifiByLevel(List<ScanResult> scanResults) {
		// Filters and sorts the scan result list in place. The receiver runs this before
		// publishing the list.
		if (scanResults == null || scanResults.size() < 1)
			return;

		LogUtil.log("set wifi order");
		// A list, not a map keyed by level, so access points with equal levels are all kept.
		List<ScanResult> kept = new ArrayList<ScanResult>();

		ScanResult result;
		for (int i = 0; i < scanResults.size(); i++) {
			result = scanResults.get(i);
			// Results whose strength falls in the lowest of 20 levels are dropped. The survivors
			// have '*' in the SSID replaced by '.', and a null SSID becomes "null".
			if (!isSignalStrong(result.level))
				continue;

			if (result.SSID != null) {
				result.SSID = result.SSID.replace("*", ".");
			} else {
				result.SSID = "null";
			}
			kept.add(result);
			// The check uses the input index, so no more than the first 31 input entries are
			// considered, whatever number are kept.
			if (i > 29)
				break;
		}

		// Sorted strongest first: levels -60, -45 and -80 come out as -45, -60, -80.
		Collections.sort(kept, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				return b.level - a.level;
			}
		});
		// The caller's list is overwritten so the sorted contents are what gets published.
		scanResults.clear();
		scanResults.addAll(kept);

		kept.clear();
	}

	/**
	 * Uses 20 levels, so only level 0 counts as weak.
	 */
	private boolean isSignalStrong(int rssi) {
		int min = 1;
		int level = WifiManager.calculateSignalLevel(rssi, 20);
		return level >= min;
	}

	/**
	 * Before building, this refreshes the cell location if 60 seconds have passed since the last
	 * forced refresh, and starts a Wi-Fi scan if 20 seconds have passed since the last one. It
	 * writes a log record only when shouldWriteLog allows it, and returns the engine-encrypted
	 * request that getLocation compares and sends.
	 */
	private synchronized String requestLocation() {
		if (isCellRefreshNeeded()) {
			CellLocation.requestLocationUpdate();
			cellForceTime = LogUtil.now();
			LogUtil.log("force update cell loc");
		}
		if (isWifiScanNeeded()) {
			scanWifi();
		}

		String postXml;
		if (shouldWriteLog()) {
			LogUtil.log("write log");
			LogRecord2 writeLogRecord = new LogRecord2();
			postXml = buildPostXml(writeLogRecord);

			LogManager2.getInstance().write(writeLogRecord, context);
			writeLogRecord.finish();

			lastLogTime = LogUtil.now();
		} else {
			LogUtil.log("not write log");
			postXml = buildPostXml(null);
		}
		// 请求内容含鉴权信息，只记录长度
		LogUtil.log("pre locationService postXml length:", postXml.length());
		return engine.encryptRequest(postXml);
	}

	private boolean isCellRefreshNeeded() {
		// Never true before cellForceTime has been set by initTelephony, nor in airplane mode.
		return !LogUtil.isAirplaneMode(context) && cellForceTime != 0
				&& LogUtil.now() - cellForceTime >= 60000L;
	}

	private boolean isWifiScanNeeded() {
		return wifiManager.isWifiEnabled() && wifiScanTime != 0
				&& LogUtil.now() - wifiScanTime >= 20000L;
	}

	/**
	 * Rounds the fix to 6 decimals for coordinates and 1 decimal for accuracy, speed and bearing,
	 * and marks the address as "gps" so isResultValid applies its accuracy rule. Returns null if
	 * the result fails validation.
	 */
	private LocationInfo buildGpsResult(Location gpsLocation) {
		LocationInfo loc = new LocationInfo();
		loc.setAddress("gps");
		loc.setLongitude(Double.valueOf(LogRecord2.format(gpsLocation.getLongitude(),
				"#.000000")));
		loc.setLatitude(Double.valueOf(LogRecord2.format(gpsLocation.getLatitude(),
				"#.000000")));
		loc.setAccuracy(Float.valueOf(LogRecord2.format(gpsLocation.getAccuracy(),
				"#.0")));
		loc.setSpeed(Float.valueOf(LogRecord2.format(gpsLocation.getSpeed(), "#.0")));
		loc.setBearing(Float.valueOf(LogRecord2.format(gpsLocation.getBearing(),
				"#.0")));
		loc.setTime(LogUtil.now());
		if (!isResultValid(loc)) {
			LogUtil.log("gps loc not correct");
			return null;
		}
		return loc;
	}

	private LocationInfo queryLocation(String request) throws IOException, JSONException {
		// An invalid server result becomes null, which getLocation caches and which isBetterResult
		// then judges.
		LocationInfo result = engine.requestLocation(request);
		return !isResultValid(result) ? null : result;
	}

	public boolean isResultValid(LocationInfo loc) {
		if (loc == null) {
			return false;
		}
		// Results with district "5" or "6", or with a longitude below 1, are rejected.
		if (loc.getDistrict().equals("5") || loc.getDistrict().equals("6")) {
			return false;
		}
		if (loc.getLongitude() < 1) {
			return false;
		}

		// A GPS result with accuracy above 500 is rejected only when Wi-Fi is on and scan results
		// exist. With no Wi-Fi data, it is accepted.
		if (loc.getAddress().equals("gps") && loc.getAccuracy() > 500) {
			if (wifiManager.isWifiEnabled() && wifiResults.size() > 0) {
				LogUtil.log("gps accu is too low");
				return false;
			}
		}
		return true;
	}

	private boolean isGpsExpired() {
		long now = LogUtil.now();
		long span = now - gpsTime;
		// A gpsTime of 0 means no fix has been received since the last reset, which counts as not
		// expired. Otherwise the fix expires if the manager is missing, the provider is off, or
		// more than 20 seconds have passed.
		if (gpsTime != 0) {
			if (locationManager == null) {
				return true;
			}
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return true;
			}
			if (span > 20000L) {
				return true;
			}
		}
		return false;
	}

	private boolean isForceNeeded() {
		return lastRequestTime != 0 && LogUtil.now() - lastForceTime > 300000L;
	}

	/**
	 * Only the serving cell entry of the current type takes the new value. The CDMA entry also
	 * takes the converted GSM strength.
	 */
	void onSignalStrength(SignalStrength sst) {
		this.gsmSignal = LogUtil.convertSignal(sst.getGsmSignalStrength());

		switch (this.cellType) {
		case 1:
			if (cellInfos.size() > 0) {
				cellInfos.get(0).setSignal(this.gsmSignal);
			}
			break;
		case 2:
			if (cdmaInfos.size() > 0) {
				cdmaInfos.get(0).setSignal(this.gsmSignal);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	private void startGpsUpdates() {
		// No listener is registered without a GPS provider. Any previous listener is removed
		// first, so repeated calls never leave two registered.
		if (!LogUtil.isGpsProviderAvailable(locationManager)) {
			LogUtil.log("no gps provider");
			return;
		}
		stopGpsUpdates();
		gpsListener = new GpsListener(this);

		locationManager.sendExtraCommand(locationManager.GPS_PROVIDER, "force_xtra_injection", null);
		// Updates every 400 ms with no minimum distance, delivered on the main looper.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400L,
				0.0F, gpsListener, Looper.getMainLooper());
	}

	/**
	 * The fix is reset before the listener is removed, and the reference is cleared even if
	 * removal throws.
	 */
	private void stopGpsUpdates() {
		resetGps();
		try {
			if (gpsListener != null) {
				locationManager.removeUpdates(gpsListener);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		} finally {
			gpsListener = null;
		}
	}

	private void stopNetUpdates() {
		// A fresh empty Location replaces the old one, so a stale network fix is not sent after
		// stopping.
		netLocation = new Location("network");
		try {
			if (netListener != null) {
				locationManager.removeUpdates(netListener);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		} finally {
			netListener = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void stopGpsStatus() {
		// The SNR sum is zeroed first, so no old satellite sum remains after the listener is gone.
		gpsSnr = 0;
		try {
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		} finally {
			gpsStatusListener = null;
		}
	}

	// 此方法响应gps状态变更,并计算卫星数量及信号强度
	@SuppressWarnings("deprecation")
	void onGpsStatusEvent(int event) {
		// Events are ignored when GPS is off. Satellite status is processed at most once every 3
		// seconds, summing the SNR of up to maxSatellites + 1 satellites into gpsSnr.
		if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		Iterator<GpsSatellite> it;
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			break;
		case GpsStatus.GPS_EVENT_STARTED:
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			LogUtil.log("gps event stopped");
			resetGps();
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if (isGpsEventBlocked()) {
				LogUtil.log("gps event fren, block");
				break;
			}

			gpsEventTime = LogUtil.now();
			LogUtil.log("gps event satellite status");

			// The sum restarts from 0 on each processed event, so it reflects only the latest
			// satellite list.
			gpsSnr = 0;
			gpsStatus = locationManager.getGpsStatus(null);
			int maxSatellites = gpsStatus.getMaxSatellites();

			it = gpsStatus.getSatellites().iterator();
			int count = 0;
			while (it.hasNext() && count <= maxSatellites) {
				gpsSnr = gpsSnr + it.next().getSnr();
				count++;
			}
			LogUtil.log(count, "/", maxSatellites, " satellites");
			LogUtil.log("gps signal ", gpsSnr);
			break;
		}
	}

	private boolean isGpsEventBlocked() {
		long now = LogUtil.now();
		long span = now - gpsEventTime;
		if (gpsEventTime != 0 && span < 3000L) {
			return true;
		}
		return false;
	}

	/**
	 * The serving cell takes mcc and mnc from the telephony manager, lac and cid from the
	 * location, and the latest stored signal.
	 */
	private GsmCellInfo buildGsmCell(CellLocation location) {
		GsmCellLocation gsmLocation = (GsmCellLocation) location;
		String[] mccMnc = LogUtil.getMccMnc(telephonyManager);
		GsmCellInfo first = new GsmCellInfo();
		first.setMcc(mccMnc[0]);
		first.setMnc(mccMnc[1]);
		first.setLac(gsmLocation.getLac());
		first.setCid(gsmLocation.getCid());
		first.setSignal(gsmSignal);
		return first;
	}

	/**
	 * Neighbours take the same mcc and mnc as the serving cell, and their signal comes from their
	 * own converted RSSI.
	 */
	private GsmCellInfo buildNeighborCell(NeighboringCellInfo info) {
		String[] mccMnc = LogUtil.getMccMnc(telephonyManager);
		GsmCellInfo neighbor = new GsmCellInfo();
		neighbor.setMcc(mccMnc[0]);
		neighbor.setMnc(mccMnc[1]);
		neighbor.setLac(info.getLac());
		neighbor.setCid(info.getCid());
		neighbor.setSignal(LogUtil.convertSignal(info.getRssi()));
		return neighbor;
	}

	private void handleGsmCell(CellLocation location) {
		GsmCellLocation gsmLocation = (GsmCellLocation) location;
		// A lac of 0 is ignored and the previous cell list stays in place.
		if (gsmLocation.getLac() == 0) {
			return;
		}
		List<NeighboringCellInfo> infos = telephonyManager.getNeighboringCellInfo();
		// Newer platforms return null instead of a list.
		if (infos == null) {
			infos = new ArrayList<NeighboringCellInfo>();
		}
		this.cellType = 1;
		cellInfos.clear();
		cellInfos.add(buildGsmCell(location));
		for (NeighboringCellInfo info : infos) {
			// Neighbours with a cid above 65534 are skipped, for example 65535.
			if (info.getCid() > 65534) {
				continue;
			}
			cellInfos.add(buildNeighborCell(info));
		}
	}

	/**
	 * The CDMA list always holds exactly one entry after this, with the base station coordinates
	 * reported by the location.
	 */
	private void handleCdmaCell(CellLocation location) {
		CdmaCellLocation cdmaCell = (android.telephony.cdma.CdmaCellLocation) location;
		this.cellType = 2;
		cdmaInfos.clear();

		String[] mccMnc = LogUtil.getMccMnc(telephonyManager);
		CdmaCellInfo first = new CdmaCellInfo();
		first.setMcc(mccMnc[0]);
		first.setMnc(mccMnc[1]);
		first.setSystemId(cdmaCell.getSystemId());
		first.setNetworkId(cdmaCell.getNetworkId());
		first.setBaseStationId(cdmaCell.getBaseStationId());

		first.setSignal(gsmSignal);
		first.setLatitude(cdmaCell.getBaseStationLatitude());
		first.setLongitude(cdmaCell.getBaseStationLongitude());
		cdmaInfos.add(first);
	}

	private void clearWifi() {
		// A new list is assigned rather than clearing the old one, so a reader already iterating
		// its copied reference is not affected.
		wifiResults = new ArrayList<ScanResult>();
		wifiInfo = null;
	}

	/**
	 * The Location object is reset in place. It is not replaced, so any reference held to it sees
	 * the cleared values.
	 */
	final void resetGps() {
		gpsLocation.reset();
		gpsSnr = 0;
		gpsTime = 0;
	}

	private void scanWifi() {
		// The scan time is only stamped when Wi-Fi is enabled, so isWifiScanNeeded stays false
		// until a scan has been started.
		if (wifiManager.isWifiEnabled()) {
			wifiManager.startScan();
			wifiScanTime = LogUtil.now();
			LogUtil.log("force scan wifis");
		}
	}

	/**
	 * Registers for network fixes, sleeps 2.5 seconds on the calling thread so NetListener can
	 * fill netLocation, then removes the listener. Returns early if no network provider exists or
	 * it is disabled.
	 */
	@SuppressWarnings("deprecation")
	private void startNetLocation() {
		netLocation = new Location("network");
		if (locationManager == null)
			locationManager = (LocationManager) LogUtil.getSystemService(context,
					Context.LOCATION_SERVICE);
		if (!LogUtil.isNetProviderAvailable(locationManager)) {
			LogUtil.log("no net provider found");
			return;
		}
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			LogUtil.log("net provider disabled");
			return;
		}

		// This only logs. The request continues without Wi-Fi data.
		if (!wifiManager.isWifiEnabled() || wifiResults.size() == 0) {
			LogUtil.log("sys net loc only in wifis mode");
		}

		LogUtil.log("get sys net loc");
		if (netListener == null) {
			netListener = new NetListener(this);
		}
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				1000L, 10.0F, netListener, Looper.getMainLooper());
		try {
			Thread.sleep(2500L);
		} catch (InterruptedException e) {
			LogUtil.logError(e);
		}

		if (locationManager != null) {
			locationManager.removeUpdates(netListener);
		}
	}

	public void setLastForceTime(long lastForceTime) {
		this.lastForceTime = lastForceTime;
	}
	
	private com.qualelin.map.location.service.LocationService2 engine;
	
	@Override
	public String getApiKey() {
		return "1.0.0.20160317";
	}

	/**
	 * Runs on the main thread. Scan results are sorted and filtered before being published as a
	 * new list, Wi-Fi going down or an unknown state clears Wi-Fi data, and the screen turning on
	 * triggers a cell refresh and a scan.
	 */
	private class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				List<ScanResult> scanResults = wifiManager.getScanResults();
				if (scanResults == null) {
					scanResults = new ArrayList<ScanResult>();
				}

				sortWifiByLevel(scanResults);
				LogUtil.log("found ", scanResults.size(), " wifis");
				// The sorted list is assigned only once it is complete, so readers never see it
				// half filtered.
				wifiResults = scanResults;
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int state = wifiManager.getWifiState();
				switch (state) {
				case WifiManager.WIFI_STATE_DISABLING:
					clearWifi();
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					clearWifi();
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					clearWifi();
					break;
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				CellLocation.requestLocationUpdate();
				scanWifi();
				LogUtil.log("screen on");
			}
		}
	}
}
