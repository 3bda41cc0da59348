package com.qualelin.map.api.location;

import android.location.LocationListener;

/**
 * 定位监听：系统位置回调之外，还接收带地址信息的定位结果。
 */
public interface MapLocationListener extends LocationListener {

	/**
	 * 定位结果回调；出错时结果的getErrorInfo()不为null。
	 */
	public void onLocationChanged(MapLocation location);
}
