package com.qualelin.map.location.serviceserver;

/**
 * ServiceServer的轮询设置。
 */
public class ServerSettings {
	/** 当前轮询间隔，由updateMinTime重新计算 */
	public static long minTime = 300000L;
	/** 首次轮询延时 */
	public static long startDelay = 1000L;
}
