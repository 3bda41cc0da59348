/*
 * Runs a background location poller and pushes each result to remote clients. Clients register
 * through the binder with a desired interval. The smallest interval, clamped, becomes
 * ServerSettings.minTime, which paces a self-reposting task on a dedicated handler thread. Each
 * run asks the LocationClient for a fix, turns a usable one into JSON, and broadcasts that string
 * (or null) to every registered callback. Setup happens in onCreate only while the static client
 * is unset, and onDestroy tears down the thread, the callbacks and the client.
 */
package com.qualelin.map.location.serviceserver;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.util.SparseArray;

import com.qualelin.map.location.LocationClient;
import com.qualelin.map.location.LocationClientFactory;
import com.qualelin.map.location.LocationInfo;
import com.qualelin.map.location.util.LogUtil;

import org.json.JSONObject;

public class ServiceServer extends Service
{
  /**
   * Static, so a later service instance finds it already set and skips setup; onDestroy clears it
   * so setup can run again.
   */
  static LocationClient locationClient = null;// 定位客户端实例
  static Handler workHandler = null; // 异步工作handler
  private Location lastLocation = null; //最后一次位置
  Runnable locationTask = null; // 定位任务
  private int requestCount = 0; // 位置计数器
  private int bindCount = 0; // 绑定服务次数
  RemoteCallbackList<ICallBack> callbacks = new RemoteCallbackList<ICallBack>(); // 回调列表
  /**
   * Keyed by each callback binder's hashCode, plus a fixed entry under key 0 that onCreate seeds
   * with 300000 ms and that stays until onDestroy. Writes are guarded by the service's monitor.
   */
  SparseArray<Long> callbackIntervals = new SparseArray<Long>(); // 回调最小时间间隔
  /**
   * These methods run on binder threads, not on the handler thread, which is why shared interval
   * state goes through the service's monitor.
   */
  private IServiceServer.ServiceServerStub binder = new IServiceServer.ServiceServerStub() {
    public void requestUpdates(long minTime, ICallBack callBack) {
      if (callBack == null) {
        return;
      }
      // register returns false for a binder already in the list, so a repeated request keeps its
      // first interval but still restarts the timer below.
      if (ServiceServer.this.callbacks.register(callBack)) {
          ServiceServer.locationClient.setNeedAddress(true);
        int hash = callBack.asBinder().hashCode();
          LogUtil.log(new Object[]{"server|register callback ", Integer.valueOf(hash)});
        synchronized (ServiceServer.this) {
          ServiceServer.this.callbackIntervals.put(hash, Long.valueOf(minTime));
        }
      }
      ServiceServer.this.updateMinTime();
      // Cancelling and reposting restarts polling, so the next fix comes one current minTime after
      // this call rather than on the old schedule.
      ServiceServer.workHandler.removeCallbacks(ServiceServer.this.locationTask, null);
      ServiceServer.workHandler.postDelayed(ServiceServer.this.locationTask, com.qualelin.map.location.serviceserver.ServerSettings.minTime);
    }

    public void removeUpdates(ICallBack callBack) {
      if (callBack == null) {
        return;
      }
      if (ServiceServer.this.callbacks.unregister(callBack)) {
        // Address lookup on the client is switched off once the last callback is gone.
        if (ServiceServer.this.callbacks.getRegisteredCallbackCount() == 0)
          ServiceServer.locationClient.setNeedAddress(false);
        int hash = callBack.asBinder().hashCode();
          LogUtil.log(new Object[]{"server|unregister callback ", Integer.valueOf(hash)});
        synchronized (ServiceServer.this) {
          ServiceServer.this.callbackIntervals.remove(hash);
        }
      }
      ServiceServer.this.updateMinTime();
      ServiceServer.workHandler.removeCallbacks(ServiceServer.this.locationTask, null);
      ServiceServer.workHandler.postDelayed(ServiceServer.this.locationTask, com.qualelin.map.location.serviceserver.ServerSettings.minTime);
    }

    public void useGps(boolean enabled)
    {
      if (ServiceServer.locationClient != null) {
        if (enabled)
          LogUtil.log(new Object[] { "server|use gps" });
        else {
          LogUtil.log(new Object[] { "server|not use gps" });
        }
        // The flag goes to setDebugMode, and nothing happens if the client has not been created
        // yet.
        ServiceServer.locationClient.setDebugMode(enabled);
      }
    }

    public void upZip(boolean enabled) {
      ServiceServer.locationClient.setOnceLocation(enabled);
    }
  };

  public IBinder onBind(Intent intent) {
    this.bindCount += 1;
    workHandler.sendEmptyMessage(1);
    LogUtil.log(new Object[]{ "server|on bind, contain ", Integer.valueOf(this.bindCount), " binds"});
    LogUtil.log(getApplicationContext(), "in debug mode, only for test");
    return this.binder;
  }

  public void onCreate()
  {
    if (locationClient == null) {
      // Seeding key 0 with 300000 ms gives updateMinTime a value even before any client registers.
      // With no clients, polling therefore runs every 5 minutes.
      this.callbackIntervals.put(0, 300000L);
      locationClient = LocationClientFactory.getClient();
      locationClient.init(getApplicationContext());
      locationClient.setNeedAddress(true);
      locationClient.setDebugMode(false);
      locationClient.setApiKey("YOUR_API_KEY");

      // All polling runs on this one thread, so location requests do not block binder threads or
      // the main thread.
      HandlerThread handlerThread = new HandlerThread("serviceserver");
      handlerThread.start();
      workHandler = new WorkHandler(handlerThread.getLooper());
      updateMinTime();
      this.locationTask = new Runnable()
      {
        // The task reposts itself after each run using whatever minTime holds at that moment, so
        // interval changes apply from the next cycle. The null check stops the loop once onDestroy
        // has cleared the handler.
        public void run()
        {
          ServiceServer.this.requestLocation();
          if (ServiceServer.workHandler != null)
            ServiceServer.workHandler.postDelayed(this, com.qualelin.map.location.serviceserver.ServerSettings.minTime);
        }
      };
      // The first poll waits ServerSettings.startDelay instead of minTime.
      workHandler.postDelayed(this.locationTask, com.qualelin.map.location.serviceserver.ServerSettings.startDelay);
      this.bindCount = 0;
    }
      LogUtil.log(new Object[] { "server|on create with lib version ", locationClient.getApiKey() });
  }

  public void onDestroy() {
      LogUtil.log(new Object[] { "server|on destroy" });
    // The pending task is removed before the looper quits, and nulling workHandler makes a run
    // already in progress skip its repost.
    workHandler.removeCallbacks(this.locationTask, null);
    workHandler.getLooper().quit();
    workHandler = null;
    this.locationTask = null;
    // kill unregisters every callback and makes later register calls fail.
    this.callbacks.kill();
    this.callbackIntervals.clear();
    locationClient.stop();
    locationClient = null;
    super.onDestroy();
  }

  // Takes the smallest interval requested by the clients, kept within 500 ms .. 300 s.
  final synchronized void updateMinTime() {
    // Example: intervals {0: 300000, A: 1000, B: 200} give 200, which the clamp below raises to
    // 500. If only key 0 remains, the result is 300000.
    long oldMin = com.qualelin.map.location.serviceserver.ServerSettings.minTime;
    for (int i = 0; i < this.callbackIntervals.size(); i++) {
      int key = this.callbackIntervals.keyAt(i);
        long interval =  ((Long)this.callbackIntervals.get(key)).longValue();
      if (i == 0)
        com.qualelin.map.location.serviceserver.ServerSettings.minTime = interval;
      else if (interval < com.qualelin.map.location.serviceserver.ServerSettings.minTime) {
        com.qualelin.map.location.serviceserver.ServerSettings.minTime = interval;
      }
    }
    if (com.qualelin.map.location.serviceserver.ServerSettings.minTime < 500L)
      com.qualelin.map.location.serviceserver.ServerSettings.minTime = 500L;
    else if (com.qualelin.map.location.serviceserver.ServerSettings.minTime > 300000L) {
      com.qualelin.map.location.serviceserver.ServerSettings.minTime = 300000L;
    }

    // A changed interval cancels the queued task. Binder callers repost it, and when this runs
    // inside the task itself, the task's own repost picks up the new value.
    if (oldMin != com.qualelin.map.location.serviceserver.ServerSettings.minTime) {
      workHandler.removeCallbacks(this.locationTask, null);
        LogUtil.log(new Object[]{"server|set min time ", Long.valueOf(com.qualelin.map.location.serviceserver.ServerSettings.minTime), "ms"});
    }
  }

  /**
   * Synchronized on the service, the same monitor that guards callbackIntervals, so a poll and an
   * interval change from a binder call do not interleave.
   */
  final synchronized void requestLocation() {
    if (locationClient == null) {
      return;
    }
    this.requestCount += 1;
      LogUtil.log(new Object[] { "server|get loc#", Integer.valueOf(this.requestCount) });
    LocationInfo location = new LocationInfo();
    // If getLocation throws, the freshly constructed LocationInfo is passed on instead, and
    // handleLocation decides whether it is usable.
    try {
      location = locationClient.getLocation();
    } catch (Exception e) {
      LogUtil.log(e);
    }

    handleLocation(location);
  }

  private void handleLocation(LocationInfo location) {
    // A null result, an empty provider string or a latitude of exactly 0.0 all count as no fix.
    // Clients then get a null string, and lastLocation keeps its previous value.
    if (location == null)
      notifyClients((String)null);
    else if (location.getProvider().length() < 1) {
        LogUtil.log(new Object[] { "loc is not null, but provider illegal" });
      notifyClients((String)null);
    } else if (location.getLatitude() == 0.0D) {
        LogUtil.log(new Object[] { "loc is not null, but lat illegal" });
      notifyClients((String)null);
    } else {
      // The fix is copied into an android Location with the address fields in its extras.
      // adjustMinTime reads its provider and buildLocationJson reads the rest.
      this.lastLocation = new Location(location.getProvider());
      this.lastLocation.setLongitude(location.getLongitude());
      this.lastLocation.setLatitude(location.getLatitude());
      this.lastLocation.setAccuracy(location.getAccuracy());
      this.lastLocation.setSpeed(location.getSpeed());
      this.lastLocation.setBearing(location.getBearing());
      this.lastLocation.setTime(location.getTime());
      Bundle bundle = new Bundle();
      bundle.putString("type", location.getLocType());
      bundle.putString("retype", location.getDistrict());
      bundle.putString("citycode", location.getCityCode());
      bundle.putString("desc", location.getDescription());
      bundle.putString("adcode", location.getAdCode());
      this.lastLocation.setExtras(bundle);
      String str = buildLocationJson();
      notifyClients(str);
    }
  }

  private String buildLocationJson()
  {
    // Reads only lastLocation, so it must run after that field is set. If a put fails (JSONObject
    // rejects NaN or infinite numbers), the error is logged and the keys added so far are still
    // returned.
    JSONObject json = new JSONObject();
    try {
      json.put("provider", this.lastLocation.getProvider());
      json.put("longitude", this.lastLocation.getLongitude());
      json.put("latitude", this.lastLocation.getLatitude());
      json.put("accuracy", this.lastLocation.getAccuracy());
      json.put("speed", this.lastLocation.getSpeed());
      json.put("bearing", this.lastLocation.getBearing());
      json.put("time", this.lastLocation.getTime());
      Bundle extras = this.lastLocation.getExtras();
      json.put("type", extras.getString("type"));
      json.put("retype", extras.getString("retype"));
      json.put("citycode", extras.getString("citycode"));
      json.put("desc", extras.getString("desc"));
      json.put("adcode", extras.getString("adcode"));
    } catch (Exception e) {
        LogUtil.log(e);
    }
    return json.toString();
  }

  private synchronized void notifyClients(String desc)
  {
    if ((locationClient == null) || (this.callbacks == null)) {
      return;
    }
      // The interval is adjusted before broadcasting, based on the provider of the last good fix,
      // which can be older than the current result.
      adjustMinTime();
    // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
    // finishBroadcast. That pairing holds because each client call below catches its own
    // exception.
    int clientCount = this.callbacks.beginBroadcast();
      LogUtil.log(new Object[] { "server|notify ", Integer.valueOf(clientCount), " clients" });
    // With no listeners, address lookup is switched off until a client registers again.
    if (clientCount == 0) {
      if (locationClient == null) {
        return;
      }
        locationClient.setNeedAddress(false);
    }
    for (int i = 0; i < clientCount; i++)
      try {
          // A dead or failing client only logs an error, and the remaining clients are still
          // notified.
          this.callbacks.getBroadcastItem(i).onLocationChanged(desc);
      } catch (Exception e) {
          LogUtil.log(e);
      }
    this.callbacks.finishBroadcast();
  }

  private void adjustMinTime() {
      if (this.lastLocation == null) return;

      // Network fixes force at least 3000 ms, so 1000 becomes 3000 while larger values stay as
      // they are.
      if (this.lastLocation.getProvider().equals("network")) {
          if (com.qualelin.map.location.serviceserver.ServerSettings.minTime < 3000L) {
              LogUtil.log(new Object[]{"server|slow down net loc"});
              com.qualelin.map.location.serviceserver.ServerSettings.minTime = 3000L;
              LogUtil.log(new Object[]{"server|set min time ", Long.valueOf(com.qualelin.map.location.serviceserver.ServerSettings.minTime), "ms"});
          }
      }
      else if (this.lastLocation.getProvider().equals("gps")) {
          // A gps fix recomputes the interval from the clients' requests, which drops any 3000 ms
          // network floor. Other providers leave the interval unchanged.
          updateMinTime();
      }
  }

  public void onRebind(Intent intent)
  {
      LogUtil.log(new Object[] { "server|on rebind" });
    super.onRebind(intent);
  }

  public void onStart(Intent intent, int startId)
  {
      LogUtil.log(new Object[] { "server|on start with id ", String.valueOf(startId) });
  }

  public boolean onUnbind(Intent intent)
  {
    // The superclass returns false, so the system will not call onRebind for later binds.
    this.bindCount -= 1;
      LogUtil.log(new Object[] { "server|on unbind, contain ", Integer.valueOf(this.bindCount), " binds" });
    return super.onUnbind(intent);
  }

  /**
   * Used only to post and remove runnables. handleMessage has an empty body, so plain messages
   * such as the one sent in onBind have no effect.
   */
  private static class WorkHandler extends Handler
  {
    private WorkHandler()
    {
    }

    private WorkHandler(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message message)
    {
    }
  }
}
