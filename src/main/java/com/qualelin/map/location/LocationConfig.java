package com.qualelin.map.location;

/**
 * 定位客户端的运行配置。
 */
public class LocationConfig {
	/** 是否开启gps；初始为false，第一次setDebugMode(true)才会启动gps */
	public static boolean useGps = false;
	/** 是否需要地址信息 */
	public static boolean useCache = false;
	/** 缓存命中时是否仍采集一次请求数据 */
	public static boolean onceLocation = false;

	/** 鉴权信息，由setApiKey("a##b##c")设置 */
	public static String authUser = "";
	public static String authPassword = "";
	public static String authToken = "";

	public static String deviceId = "";
	public static String subscriberId = "";
	public static String phoneNumber = "";

	/** 请求来源，作为外层"src"发送 */
	public static String source = "locsdk_android";
}
