package com.qualelin.ma.model.app.mapview;

import android.content.Context;
import android.location.Location;

import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.javatool.common.KVMap;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Base for location providers. Listeners are kept by key, and location updates are switched on
 * only while at least one listener is registered.
 */
public abstract class ALDLocationService {
    protected KVMap<String, OnLDLocationEvent> mLocationEventMap = new KVMap();
    protected volatile Location lastLocation = null;
    protected Queue<Runnable> mRunOnFirstFix = null;
    protected Context mContext;
    protected long lastLocationTime;
    protected boolean currentLocationEnable = false;

    /**
     * Location is enabled at once, before any listener registers. A failure is only logged, and
     * the object is still built.
     */
    protected ALDLocationService(Context context) {
        try {
            mContext = context;
            mRunOnFirstFix = new LinkedList();
            setLocationEnable(true, null);
            currentLocationEnable = true;
        } catch (Exception e) {
            AppLog.error(getClass(), "[LocationService] 出错：" + e.getMessage(), e);
        }
    }

    public void registerLocationEvent(OnLDLocationEvent onLocationEvent) {
        try {
            AppLog.test(getClass(), "------registerLocationEvent---" + onLocationEvent.getKey() + "------");
            // A duplicate key replaces the earlier listener. It is only logged.
            if (mLocationEventMap.containsKey(onLocationEvent.getKey()))
                AppLog.debug(getClass(), "关键字[" + onLocationEvent.getKey() + "]已存在！");
            mLocationEventMap.put(onLocationEvent.getKey(), onLocationEvent);
            // Turns location back on after the last unregister had switched it off.
            if (!currentLocationEnable) {
                setLocationEnable(true, null);
                currentLocationEnable = true;
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[registerLocationEvent] 出错：" + e.getMessage(), e);
        }
    }

    /**
     * Returns true only when the map is empty after removal and location is off. An unknown key
     * can still trigger this.
     */
    public boolean unregisterLocationEvent(String key) {
        boolean reById = false;
        try {
            AppLog.test(getClass(), "------unregisterLocationEvent---" + key + "------");
            mLocationEventMap.remove(key);
            if (mLocationEventMap.size() == 0) {
                if (currentLocationEnable) {
                    setLocationEnable(false, null);
                    currentLocationEnable = false;
                }
                reById = true;
                AppLog.test(getClass(), "------unregisterLocationEvent---释放资源------");
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[unregisterLocationEvent] 出错：" + e.getMessage(), e);
        }
        return reById;
    }

    /**
     * 首次执行溢查询位置信息
     */
    public boolean runOnFirstFix(Runnable r) {
        boolean result = false;
        // With a fix already present, r runs on the caller's thread and the method returns true.
        // Otherwise r is queued and false is returned.
        if (lastLocation != null) {
            r.run();
            result = true;
        } else {
            mRunOnFirstFix.offer(r);
        }
        return result;
    }

    /**
     * Null when there is no fix yet or no listener has this key. The listener converts the raw
     * location.
     */
    public double[] getLocation(String key) {
        double[] result = null;
        if (lastLocation != null) {
            OnLDLocationEvent event = mLocationEventMap.get(key);
            result = event == null ? null : event.transLocation(lastLocation);
        }
        return result;
    }

    /**
     * 获取最后位置信息
     *
     * @return Location
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    protected abstract void setLocationEnable(boolean enable, int[] steps);


}
