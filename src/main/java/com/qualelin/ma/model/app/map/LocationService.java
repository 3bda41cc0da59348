package com.qualelin.ma.model.app.map;

import android.content.Context;
import android.location.Location;

import com.qualelin.ma.model.app.mapview.ALDLocationService;
import com.qualelin.ma.model.app.mapview.event.OnLDLocationEvent;
import com.qualelin.ma.model.app.mapview.extend.LDLocationService;

/**
 * 用来监控持续定位的系统服务，保证后台公用一个
 */
public class LocationService {
    private ALDLocationService mALDLocationService;
    /**
     * A single instance per process, so every caller shares one location service and its
     * listeners.
     */
    private static volatile LocationService instance = null;
    private LocationService(Context context) {
        mALDLocationService = new LDLocationService(context);
    }
    
    /** 单例模式*/
    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            instance = new LocationService(context);
        }
        return instance;
    }
    /**
     * 注册定位事件监听
     */
    public void registerLocationEvent(OnLDLocationEvent onLDLocationEvent) {
        mALDLocationService.registerLocationEvent(onLDLocationEvent);
    }
    /**
     * 卸载定位事件监听
     */
    public boolean unregisterLocationEvent(String key) {
        return mALDLocationService.unregisterLocationEvent(key);
    }
    
    /**
     * 返回当前位置坐标
     * @param sourceType 坐标系类型
     * @return 经纬度坐标
     */
    public double[] getLocation(String sourceType) {
        return mALDLocationService.getLocation(sourceType);
    }
    
    /**
     * 首次定位监控
     */
    public boolean runOnFirstFix(Runnable runnable) {
        return mALDLocationService.runOnFirstFix(runnable);
    }
    
    /** 直接返回最后一个定位点 */
    public Location getLastLocation() {
        return mALDLocationService.getLastLocation();
    }
}
