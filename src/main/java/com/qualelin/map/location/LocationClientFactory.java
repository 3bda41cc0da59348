package com.qualelin.map.location;

/**
 * 定位客户端工厂，所有调用方共用同一个LocationService2实例。
 */
public class LocationClientFactory {

	public static LocationClient getInstance() {
		return LocationService2.getInstance();
	}

	public static LocationClient getClient() {
		return getInstance();
	}
}
